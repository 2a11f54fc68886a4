/*
 * Holds one group conversation topic read by Gson, with counts, author details, flags and a list
 * of Doc entries taken from the keys named in each @SerializedName. Gson fills the private fields
 * by reflection. The class offers getters only, so its values are set during deserialization.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViewGroupConversationModel {

    /**
     * Primitive int, so a missing UserTypeID key yields 0 rather than null.
     */
    @Expose
    @SerializedName("UserTypeID")
    private int userTypeID;
    @Expose
    @SerializedName("AllowComments")
    private Boolean allowComments;
    /**
     * Boxed counts and flags are null when their key is absent; unboxing one, as in int n =
     * getNoOfLikes(), then throws NullPointerException.
     */
    @Expose
    @SerializedName("NoOfLikes")
    private Integer noOfLikes;
    @Expose
    @SerializedName("Code")
    private String code;
    @Expose
    @SerializedName("UserTypeName")
    private String userTypeName;
    @Expose
    @SerializedName("NoOfComments")
    private Integer noOfComments;
    @Expose
    @SerializedName("NoOfAttachments")
    private Integer noOfAttachments;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("SchoolConversationTopicID")
    private Integer schoolConversationTopicID;
    @Expose
    @SerializedName("CreatedBy")
    private Integer createdBy;
    @Expose
    @SerializedName("SchoolChatGroupID")
    private Integer schoolChatGroupID;
    @Expose
    @SerializedName("IsStudentLiked")
    private Boolean isStudentLiked;
    /**
     * Declared as Object, so Gson stores whatever untyped structure the JSON holds here, such as
     * maps or lists.
     */
    @Expose
    @SerializedName("Attachments")
    private Object attachments;
    /**
     * Primitive boolean, so an absent key reads as false.
     */
    @Expose
    @SerializedName("IsNotificationEnabled")
    private boolean isNotificationEnabled;
    @Expose
    @SerializedName("SchoolConversationTopicName")
    private String schoolConversationTopicName;
    @Expose
    @SerializedName("UserDetails")
    private String userDetails;
    @Expose
    @SerializedName("TopicDescription")
    private String topicDescription;
    @Expose
    @SerializedName("CreatedDate")
    private String createdDate;
    @Expose
    @SerializedName("Photo")
    private String photo;
    @Expose
    @SerializedName("docs")
    private List<Doc> docs = null;

    public int getUserTypeID() {
        return userTypeID;
    }

    public boolean isNotificationEnabled() {
        return isNotificationEnabled;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public Integer getNoOfComments() {
        return noOfComments;
    }

    public Integer getNoOfLikes() {
        return noOfLikes;
    }

    public Integer getSchoolConversationTopicID() {
        return schoolConversationTopicID;
    }

    public String getSchoolConversationTopicName() {
        return schoolConversationTopicName;
    }

    public String getTopicDescription() {
        return topicDescription;
    }

    public String getName() {
        return name;
    }

    public String getUserDetails() {
        return userDetails;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Returns the list itself, not a copy, so changes a caller makes are visible through this
     * object; it is null when the docs key is missing.
     */
    public List<Doc> getDocs() {
        return docs;
    }
}
