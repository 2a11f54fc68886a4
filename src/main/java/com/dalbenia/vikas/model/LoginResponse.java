/*
 * The envelope of a login reply: a status code, a message, and the profile as a nested LoginModel.
 * getData returns null when the data key is absent or JSON null, so callers should check the
 * status before using it.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @Expose
    @SerializedName("Status")
    private int status;

    @Expose
    @SerializedName("Message")
    private String message;

    @Expose
    @SerializedName("data")
    private LoginModel data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public LoginModel getData() {
        return data;
    }
}
