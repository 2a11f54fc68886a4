package com.dalbenia.vikas.model;

import android.widget.ImageView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One student account as a selectable row. Built from the local profile table, or read by Gson
 * from a student row (same keys as StudentInfoModel). The selection and the row's check icon are
 * local state and transient.
 */
public class UserModelClass {

    @Expose
    @SerializedName("FullName")
    private String name;
    @Expose
    @SerializedName("ClassName")
    private String className;
    @Expose
    @SerializedName("Section")
    private String sectionName;
    @Expose
    @SerializedName("PhotoUpload")
    private String profilePicPath;
    @Expose
    @SerializedName("StudentEnrollmentId")
    private String studentEnrolmentId;
    @Expose
    @SerializedName("BranchName")
    private String branchName;
    @Expose
    @SerializedName("UserID")
    private String userId;
    @Expose
    @SerializedName("ClassID")
    private String classId;
    @Expose
    @SerializedName("BranchSectionID")
    private String branchSectionId;
    @Expose
    @SerializedName("AcademicYearID")
    private String academicYearId;
    @Expose
    @SerializedName("StudentEnrollmentCode")
    private String enrollmentCode;
    @Expose
    @SerializedName("OrganisationID")
    private String orgId;
    @Expose
    @SerializedName("LocationID")
    private String locId;
    @Expose
    @SerializedName("BranchID")
    private String branchId;
    @Expose
    @SerializedName("OrganisationName")
    private String organisationName;
    private String parentUserName;
    private String parentName;
    private String parentEmailId;
    private String parentMobile;

    private transient boolean selected;
    private transient ImageView mCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getProfilePicPath() {
        return profilePicPath;
    }

    public void setProfilePicPath(String profilePicPath) {
        this.profilePicPath = profilePicPath;
    }

    public String getStudentEnrolmentId() {
        return studentEnrolmentId;
    }

    public void setStudentEnrolmentId(String studentEnrolmentId) {
        this.studentEnrolmentId = studentEnrolmentId;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setBranchSectionId(String branchSectionId) {
        this.branchSectionId = branchSectionId;
    }

    public void setAcademicYearId(String academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setEnrollmentCode(String enrollmentCode) {
        this.enrollmentCode = enrollmentCode;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setLocId(String locId) {
        this.locId = locId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setOrganisationName(String organisationName) {
        this.organisationName = organisationName;
    }

    public void setParentUserName(String parentUserName) {
        this.parentUserName = parentUserName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentEmailId(String parentEmailId) {
        this.parentEmailId = parentEmailId;
    }

    public void setParentMobile(String parentMobile) {
        this.parentMobile = parentMobile;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ImageView getmCheck() {
        return mCheck;
    }

    public void setmCheck(ImageView mCheck) {
        this.mCheck = mCheck;
    }
}
