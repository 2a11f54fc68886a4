/*
 * One message, announcement or event entry, built in code through setters and package-level field
 * access rather than by Gson. It implements Serializable so it can be passed as a whole. Most
 * fields are package-private, so classes in this package can set them directly without a setter.
 * The attached view is transient, so a serialized copy arrives without it.
 */
package com.dalbenia.vikas.model;

import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class MessagesModelClass implements Serializable {

    /**
     * These fields have no access modifier, so code in the same package reads and writes them
     * directly.
     */
    String mId;

    String mHeading;
    String mDescription;

    /**
     * Serializing an instance also writes this list and videoOrImgList. That only works if
     * FilePathModelClass is itself Serializable.
     */
    private ArrayList<FilePathModelClass> fileList;

    public ArrayList<FilePathModelClass> getVideoOrImgList() {
        return videoOrImgList;
    }

    /**
     * Returned by its getter without copying. It is null unless code in this package assigns it.
     */
    private  ArrayList<FilePathModelClass> videoOrImgList;

    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }

    String month;
    String year;

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * Set and read only through setView and getView; toString and serialization leave it out.
     */
    transient View view;
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * The status is a plain int, so it is 0 until setStatus is called.
     */
    int status;
    String mDuration;

    String mDue;
    String mSubject;
    String mEventDate;
    String mFilepath;
    String mFilename;
    String mAnnoncefrom;
    String mFileStatus;
    String messageFrom;
    String messageTo;

    public String getReplyId() {
        return replyId;
    }

    String replyId;

    public String getMessageFrom() {
        return messageFrom;
    }

    public String getMessageTo() {
        return messageTo;
    }

    public String getFromId() {
        return fromId;
    }

    public String getToId() {
        return toId;
    }

    String fromId;
    String toId;

    /**
     * Returns mId. It is set through setIDs, which differs in capitalisation.
     */
    public String getIds() {
        return mId;
    }

    public void setIDs(String mId) {
        this.mId = mId;
    }

    public String getHeading() {
        return mHeading;
    }

    public void setHeading(String mHeading) {
        this.mHeading = mHeading;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    /**
     * Builds a fixed-order text of the scalar fields, writing null fields as "null". It leaves out
     * fileList and videoOrImgList.
     */
    @Override
    public String toString() {
        return "MessagesModelClass [mId=" + mId + ", mHeading=" + mHeading
                + ", mDescription=" + mDescription + ", mDuration=" + mDuration + ", mDue=" + mDue + ", mSubject=" + mSubject
                + ", mEventDate=" + mEventDate + ", mFilepath=" + mFilepath + ", mFilename=" + mFilename + ", mAnnoncefrom=" + mAnnoncefrom + ", mFileStatus=" + mFileStatus
                + ", messageFrom=" + messageFrom
                + ", messageTo=" + messageTo
                + ", fromId=" + fromId
                + ", toId=" + toId
                + ", replyId=" + replyId
                + ", month=" + month
                + ", year=" + year
                + ", status=" + status+ "]";
    }
}
