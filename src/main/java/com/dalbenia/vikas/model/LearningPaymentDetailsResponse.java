/*
 * The two integer fields Gson reads from a payment-details reply. Both default to 0 when their
 * keys are missing.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LearningPaymentDetailsResponse {

    @Expose
    @SerializedName("Status")
    private int status;
    @Expose
    @SerializedName("Result")
    private int result;

    public int getStatus() {
        return status;
    }

    public int getResult() {
        return result;
    }
}
