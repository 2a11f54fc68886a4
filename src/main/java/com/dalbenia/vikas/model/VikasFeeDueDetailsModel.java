/*
 * Holds one fee-due detail row for a fee type and installment, covering amounts, dates, tax codes,
 * and student and parent fields. Gson fills the private fields by reflection from the keys named
 * in each @SerializedName. Callers read a subset of them through getters, and there are no
 * setters. Every field is a boxed or reference type, so any key absent from the JSON leaves its
 * field null.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VikasFeeDueDetailsModel {

    @Expose
    @SerializedName("FatherPhone")
    private String fatherPhone;
    @Expose
    @SerializedName("PType")
    private Integer pType;
    @Expose
    @SerializedName("OccuranceID")
    private Integer occuranceID;
    @Expose
    @SerializedName("FeeInstallmentStudentID")
    private Integer feeInstallmentStudentID;
    /**
     * Dates such as DueDate, FromDate and EffectStartDate stay as unparsed strings, so any
     * formatting or comparison is left to callers.
     */
    @Expose
    @SerializedName("DueDate")
    private String dueDate;
    @Expose
    @SerializedName("FineStatus")
    private Boolean fineStatus;
    @Expose
    @SerializedName("FeeType")
    private String feeType;
    @Expose
    @SerializedName("FromDate")
    private String fromDate;
    @Expose
    @SerializedName("EffectStartDate")
    private String effectStartDate;
    @Expose
    @SerializedName("SalStatus")
    private String salStatus;
    @Expose
    @SerializedName("StudentEnrollmentID")
    private Integer studentEnrollmentID;
    @Expose
    @SerializedName("FeePlanName")
    private String feePlanName;
    @Expose
    @SerializedName("InstallmentName")
    private String installmentName;
    /**
     * Money values are Double, so sums carry binary rounding: for example, 0.1 + 0.2 gives
     * 0.30000000000000004 rather than 0.3.
     */
    @Expose
    @SerializedName("Paid")
    private Double paid;
    @Expose
    @SerializedName("FeeAccountID")
    private Integer feeAccountID;
    @Expose
    @SerializedName("FeePlanFeeTypeID")
    private Integer feePlanFeeTypeID;
    @Expose
    @SerializedName("FeeTypeAmmount")
    private Double feeTypeAmmount;
    @Expose
    @SerializedName("FeeAccountName")
    private String feeAccountName;
    @Expose
    @SerializedName("InstallmentID")
    private Integer installmentID;
    @Expose
    @SerializedName("FineAmount")
    private Double fineAmount;
    @Expose
    @SerializedName("StudentEnrollmentCode")
    private String studentEnrollmentCode;
    @Expose
    @SerializedName("DueDate1")
    private String dueDate1;
    @Expose
    @SerializedName("Concession")
    private Double concession;
    @Expose
    @SerializedName("TaxHeader")
    private String taxHeader;
    @Expose
    @SerializedName("FatherName")
    private String fatherName;
    /**
     * Fields whose names start with Is differ in type. IsServiceBased, IsAllowPartialPayment and
     * IsHSN are Integer, while IsTransportFee is Boolean, so each is compared using its own type.
     */
    @Expose
    @SerializedName("IsServiceBased")
    private Integer isServiceBased;
    @Expose
    @SerializedName("Sno")
    private Integer sno;
    @Expose
    @SerializedName("AssignFeeTypeID")
    private Integer assignFeeTypeID;
    @Expose
    @SerializedName("FeeTypeID")
    private Integer feeTypeID;
    @Expose
    @SerializedName("FeeDescription")
    private String feeDescription;
    @Expose
    @SerializedName("IsTransportFee")
    private Boolean isTransportFee;
    @Expose
    @SerializedName("HSN_SAC_Code")
    private String hSNSACCode;
    @Expose
    @SerializedName("chk1")
    private Boolean chk1;
    @Expose
    @SerializedName("IsAllowPartialPayment")
    private Integer isAllowPartialPayment;
    @Expose
    @SerializedName("Balance")
    private Double balance;
    @Expose
    @SerializedName("GST_Percentage")
    private Double gSTPercentage;
    @Expose
    @SerializedName("EffectEndDate")
    private String effectEndDate;
    @Expose
    @SerializedName("GSTCodeSettingID")
    private Integer gSTCodeSettingID;
    @Expose
    @SerializedName("IsHSN")
    private Integer isHSN;
    @Expose
    @SerializedName("ToDate")
    private String toDate;
    /**
     * Typed as Object, so Gson stores whatever JSON value arrives here, such as a string, without
     * converting it.
     */
    @Expose
    @SerializedName("PostponedDate")
    private Object postponedDate;
    @Expose
    @SerializedName("StudentName")
    private String studentName;
    @Expose
    @SerializedName("Priority")
    private Integer priority;

    public Integer getAssignFeeTypeID() {
        return assignFeeTypeID;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getInstallmentName() {
        return installmentName;
    }

    public Integer getFeeInstallmentStudentID() {
        return feeInstallmentStudentID;
    }

    public Integer getFeePlanFeeTypeID() {
        return feePlanFeeTypeID;
    }

    /**
     * Returns the boxed value; arithmetic such as getBalance() + getFineAmount() throws
     * NullPointerException if either key was absent.
     */
    public Double getBalance() {
        return balance;
    }

    public Double getFineAmount() {
        return fineAmount;
    }

    public Integer getFeeAccountID() {
        return feeAccountID;
    }

    /**
     * Spelled getPType for the field pType; it returns the raw Integer, which is null if PType was
     * missing.
     */
    public Integer getPType() {
        return pType;
    }

    /**
     * Returns the percentage exactly as received; no division by 100 or rounding happens here.
     */
    public Double getGSTPercentage() {
        return gSTPercentage;
    }

    public Integer getFeeTypeID() {
        return feeTypeID;
    }
}
