/*
 * Gson fills one fee line from JSON by the names in the @SerializedName tags. Ids and the fine are
 * numbers, so a missing key reads as 0 or 0.0. Balance stays text and is the only field with a
 * setter.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One fee line of an installment, keyed like the fee-due lines of VikasFeeDueDetailsModel. The
 * balance is kept as text.
 */
public class FeeDueDetailsModelClass {

    @Expose
    @SerializedName("FeeAccountID")
    private int feeAccountId;
    @Expose
    @SerializedName("FineAmount")
    private double fineAmount;
    /**
     * The JSON key PType is kept under the name paymentTypeId and read through getPaymentTypeId.
     */
    @Expose
    @SerializedName("PType")
    private int paymentTypeId;
    @Expose
    @SerializedName("AssignFeeTypeID")
    private int assignFeeTypeId;
    /**
     * FeeInstallmentStudentID is an int like the other ids, so Gson expects a JSON number for it.
     */
    @Expose
    @SerializedName("FeeInstallmentStudentID")
    private int feeInstallmentStudentID;
    /**
     * Because the balance is a String, adding or comparing amounts means parsing it first.
     * setBalance lets a caller replace it after parsing.
     */
    @Expose
    @SerializedName("Balance")
    private String balance;
    @Expose
    @SerializedName("FeeType")
    private String feeType;
    @Expose
    @SerializedName("InstallmentName")
    private String installmentName;

    public int getFeeAccountId() {
        return feeAccountId;
    }

    public double getFineAmount() {
        return fineAmount;
    }

    public int getPaymentTypeId() {
        return paymentTypeId;
    }

    public int getAssignFeeTypeId() {
        return assignFeeTypeId;
    }

    public int getFeeInstallmentStudentID() {
        return feeInstallmentStudentID;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getInstallmentName() {
        return installmentName;
    }
}
