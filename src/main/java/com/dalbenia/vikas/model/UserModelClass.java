/*
 * Holds one student account as a row of a selectable list. A caller fills it through setters from
 * the local profile table; it has no JSON mapping. Only name, class, section, photo path and
 * enrollment id can be read back, and the other stored fields have setters only. Two transient
 * fields keep the row's selection and its check icon with the account.
 */
package com.dalbenia.vikas.model;

import android.widget.ImageView;

/**
 * One student account as a selectable row, filled from the local profile table. The selection and
 * the row's check icon are local state.
 */
public class UserModelClass {

    private String name;
    private String className;
    private String sectionName;
    private String profilePicPath;
    /**
     * The enrollment id is text, so two accounts are compared with equals, not ==.
     */
    private String studentEnrolmentId;
    private String branchName;
    /**
     * Ids here are Strings, while StudentInfoModel holds the same ids as ints, so copying between
     * them needs String.valueOf or parsing.
     */
    private String userId;
    private String classId;
    private String branchSectionId;
    private String academicYearId;
    private String enrollmentCode;
    private String orgId;
    private String locId;
    private String branchId;
    private String organisationName;
    /**
     * The parent's user name, name, e-mail and mobile are stored per account here and have no
     * getters in this class.
     */
    private String parentUserName;
    private String parentName;
    private String parentEmailId;
    private String parentMobile;

    /**
     * Not part of the table data; it starts false for every new object.
     */
    private transient boolean selected;
    /**
     * Holding the row's check view lets selection code change its icon directly. It is null until
     * a row sets it.
     */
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

    /**
     * Only the flag changes here; the icon in mCheck is left as it is, so a caller that changes
     * one must also update the other.
     */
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
