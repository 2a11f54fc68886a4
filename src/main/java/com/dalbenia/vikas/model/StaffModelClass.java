/*
 * Holds one staff row read by Gson from the names in the @SerializedName tags. All five fields are
 * Strings and have getters only.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One staff member a parent can message, with the unread message count as text.
 */
public class StaffModelClass {

    @Expose
    @SerializedName("StaffName")
    private String staffName;
    @Expose
    @SerializedName("Type")
    private String type;
    @Expose
    @SerializedName("SubjectName")
    private String subjectName;
    /**
     * The count is text, so a caller must parse it before a numeric test such as greater than
     * zero. It is null when the key is absent.
     */
    @Expose
    @SerializedName("MessageCount")
    private String messageCount;
    @Expose
    @SerializedName("PhotoUpload")
    private String photoUpload;

    /**
     * Callers read the name through getStaffname, which differs in case from the field.
     */
    public String getStaffname() {
        return staffName;
    }

    public String getType() {
        return type;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public String getPhotoUpload() {
        return photoUpload;
    }
}
