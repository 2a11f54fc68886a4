/*
 * The user profile that Gson parses from a login reply. It covers user, enrollment, organisation
 * and branch ids, both parents' contact details, branch display data and several flags.
 * LoginResponse wraps it as its data object. Fields are read only through getters. Several fields
 * are declared after the getters, and Gson binds them by their keys whatever their position.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginModel {

    @Expose
    @SerializedName("UserID")
    private int userId;

    @Expose
    @SerializedName("MotherName")
    private String motherName;

    @Expose
    @SerializedName("FatherName")
    private String fatherName;

    @Expose
    @SerializedName("FatherPhone")
    private String fatherPhone;

    @Expose
    @SerializedName("MotherEmailID")
    private String motherEmail;

    @Expose
    @SerializedName("MotherPhone")
    private String motherPhone;

    /**
     * The enrollment id is a plain int, so 0 means the key was missing or the server sent 0.
     */
    @Expose
    @SerializedName("StudentEnrollmentID")
    private int studentEnrollmentId;

    @Expose
    @SerializedName("OrganisationName")
    private String orgName;

    /**
     * Gson binds this boolean by its serialized key and not by the getter name. The JSON value
     * must be true/false or the string "true"/"false".
     */
    @Expose
    @SerializedName("IsOTPSecurityEnabled")
    private boolean isOTPSecurityEnabled;

    @Expose
    @SerializedName("BranchID")
    private int branchId;
    @Expose
    @SerializedName("OrganisationID")
    private int orgId;

    @Expose
    @SerializedName("UserTypeID")
    private int userTypeId;
    /**
     * The date is kept as the server's string and is not parsed.
     */
    @Expose
    @SerializedName("LastDate")
    private String lastDate;

    /**
     * Both mask flags are booleans, default to false when absent, and are read through isMaskEmail
     * and isMaskMobile.
     */
    @Expose
    @SerializedName("MaskEmail")
    private boolean maskEmail;
    @Expose
    @SerializedName("MaskMobile")
    private boolean maskMobile;

    public int getOrgId() {
        return orgId;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    /**
     * Returns fatherEmail, which is declared further down. Java allows a method to refer to a
     * field declared later in the class.
     */
    public String getFatherEmail() {
        return fatherEmail;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getMotherPhone() {
        return motherPhone;
    }

    public String getMotherEmail() {
        return motherEmail;
    }

    public int getStudentEnrollmentId() {
        return studentEnrollmentId;
    }

    public int getUserId() {
        return userId;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getBranchId() {
        return branchId;
    }

    public boolean isOTPSecurityEnabled() {
        return isOTPSecurityEnabled;
    }

    @Expose
    @SerializedName("FatherEmailID")
    private String fatherEmail;

    @Expose
    @SerializedName("BranchName")
    private String branchName;

    /**
     * This is an int, not a boolean, so the JSON value must be numeric and callers test the
     * number.
     */
    @Expose
    @SerializedName("ischangepwd")
    private int isChangePassword;

    /**
     * This stores the logo location as a raw string from the server and does not resolve it
     * against any base address.
     */
    @Expose
    @SerializedName("BranchLogo_App")
    private String branchLogoPath;

    public String getBranchLogoPath() {
        return branchLogoPath;
    }

    public int getIsChangePassword() {
        return isChangePassword;
    }

    public boolean isMaskMobile() {
        return maskMobile;
    }

    public boolean isMaskEmail() {
        return maskEmail;
    }
}
