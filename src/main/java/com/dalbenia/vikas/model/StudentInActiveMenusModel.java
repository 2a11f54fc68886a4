package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A menu the selected student may not open, with the message to show instead. Gson reads it from
 * the server and also writes it to and reads it from the "InActiveMenus" preference.
 */
public class StudentInActiveMenusModel {

    @Expose
    @SerializedName("MasterMobileAppMenuID")
    private int masterMobileAppMenuId;
    @Expose
    @SerializedName("Message")
    private String message;

    public int getMasterMobileAppMenuId() {
        return masterMobileAppMenuId;
    }

    public String getMessage() {
        return message;
    }
}
