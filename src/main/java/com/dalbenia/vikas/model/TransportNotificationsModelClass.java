/*
 * Gson fills both fields from the JSON keys CreatedDate and message; the date stays raw text, and
 * an absent key leaves its field null.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransportNotificationsModelClass {

    @Expose
    @SerializedName("CreatedDate")
    String date;
    @Expose
    @SerializedName("message")
    String message;

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}
