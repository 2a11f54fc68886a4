package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notification text sent to the student, read by Gson. CreatedDate is kept as sent.
 */
public class NotificationsModel {

    @Expose
    @SerializedName("CreatedDate")
    private String createdDate;
    @Expose
    @SerializedName("SMSText")
    private String smsText;

    public String getCreatedDate() {
        return createdDate;
    }

    public String getSmsText() {
        return smsText;
    }
}
