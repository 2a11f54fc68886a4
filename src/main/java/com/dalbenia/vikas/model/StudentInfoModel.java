/*
 * Holds one student as read by Gson from the names in the @SerializedName tags. Every field has a
 * getter and none a setter, so values come only from parsing. A key missing from the JSON leaves a
 * String null, an int 0 and the boolean false. The fields cover the student and class, the
 * organisation, location and branch that enrol them, the academic year, the parent and guardian
 * contacts, a notice, and the school's social links.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One student (a sibling row or the profile), read by Gson. The enrollment id is kept as text;
 * FeeDue true means no blocking due. Status and Message carry a notice for this student
 * (Status 1: the student may still be opened after it).
 */
public class StudentInfoModel {

    /**
     * The enrollment id is text here, while DeleteSibling and SelectSibling take an int, so it
     * must be parsed before it is passed to them.
     */
    @Expose
    @SerializedName("StudentEnrollmentId")
    private String studentEnrollmentId;
    @Expose
    @SerializedName("FullName")
    private String fullName;
    @Expose
    @SerializedName("ClassName")
    private String className;
    @Expose
    @SerializedName("Section")
    private String section;
    @Expose
    @SerializedName("PhotoUpload")
    private String photoUpload;
    /**
     * Location, organisation and branch each come as an int id with a String name; the ids are the
     * values to compare.
     */
    @Expose
    @SerializedName("LocationID")
    private int locationId;
    @Expose
    @SerializedName("LocationName")
    private String locationName;
    @Expose
    @SerializedName("OrganisationID")
    private int organisationId;
    @Expose
    @SerializedName("OrganisationName")
    private String organisationName;
    /**
     * GUIDs are kept as text exactly as sent.
     */
    @Expose
    @SerializedName("OrganisationGUID")
    private String organisationGUID;
    @Expose
    @SerializedName("BranchID")
    private int branchId;
    @Expose
    @SerializedName("BranchName")
    private String branchName;
    @Expose
    @SerializedName("BranchAddress")
    private String branchAddress;
    @Expose
    @SerializedName("BranchGUID")
    private String branchGUID;
    /**
     * Website and social links are plain Strings; nothing here checks that they are valid URLs.
     */
    @Expose
    @SerializedName("BranchWebsiteURL")
    private String branchWebsiteURL;
    /**
     * AcademicYear is the text label and AcademicYearID the numeric id of the same year.
     */
    @Expose
    @SerializedName("AcademicYear")
    private String academicYear;
    @Expose
    @SerializedName("AcademicYearID")
    private int academicYearId;
    /**
     * Class and section are identified by ints, while ClassName and Section hold their shown text.
     */
    @Expose
    @SerializedName("ClassID")
    private int classId;
    @Expose
    @SerializedName("BranchSectionID")
    private int branchSectionId;
    /**
     * Enrollment and reference codes are text, kept apart from the text enrollment id.
     */
    @Expose
    @SerializedName("StudentEnrollmentCode")
    private String studentEnrollmentCode;
    @Expose
    @SerializedName("StudentReferencesCode")
    private String studentReferencesCode;
    /**
     * UserID and UserTypeID are ints, so Gson expects JSON numbers for them.
     */
    @Expose
    @SerializedName("UserID")
    private int userId;
    @Expose
    @SerializedName("UserTypeID")
    private int userTypeId;
    @Expose
    @SerializedName("StudentGUID")
    private String studentGUID;
    @Expose
    @SerializedName("Gender")
    private String gender;
    /**
     * Father, mother and guardian contacts are separate Strings; any one may be null when its key
     * is missing.
     */
    @Expose
    @SerializedName("FatherName")
    private String fatherName;
    @Expose
    @SerializedName("MotherName")
    private String motherName;
    @Expose
    @SerializedName("FatherPhone")
    private String fatherPhone;
    @Expose
    @SerializedName("MotherPhone")
    private String motherPhone;
    @Expose
    @SerializedName("FatherEmailID")
    private String fatherEmailID;
    @Expose
    @SerializedName("MotherEmailID")
    private String motherEmailID;
    @Expose
    @SerializedName("Address")
    private String address;
    /**
     * A response without FeeDue reads as false, as if the key had been sent with false.
     */
    @Expose
    @SerializedName("FeeDue")
    private boolean feeDue;
    /**
     * Status reads as 0 and Message as null when the notice keys are absent.
     */
    @Expose
    @SerializedName("Status")
    private int status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("FacebookURL")
    private String facebookURL;
    @Expose
    @SerializedName("LinkedInURL")
    private String linkedInURL;
    @Expose
    @SerializedName("InstagramURL")
    private String instagramURL;
    /**
     * The key is TumblrUrl, unlike the other link keys that end in URL. Gson matches names
     * case-sensitively, so each annotation must keep the exact spelling.
     */
    @Expose
    @SerializedName("TumblrUrl")
    private String tumblrUrl;
    @Expose
    @SerializedName("TwitterURL")
    private String twitterURL;
    @Expose
    @SerializedName("YouTubeURL")
    private String youTubeURL;
    @Expose
    @SerializedName("Email")
    private String email;
    @Expose
    @SerializedName("MobileNumber")
    private String mobileNumber;
    /**
     * Identity details such as Aadhaar number, date of birth and blood group are text, with no
     * format checked here.
     */
    @Expose
    @SerializedName("AadhaarNumber")
    private String aadhaarNumber;
    @Expose
    @SerializedName("DateOfBirth")
    private String dateOfBirth;
    @Expose
    @SerializedName("ClassGroupName")
    private String classGroupName;
    @Expose
    @SerializedName("BloodGroup")
    private String bloodGroup;
    /**
     * The guardian keys are spelled "Gurdian" except GuardianRelationship, and must stay as
     * written to match the JSON.
     */
    @Expose
    @SerializedName("GurdianName")
    private String gurdianName;
    @Expose
    @SerializedName("GuardianRelationship")
    private String guardianRelationship;
    @Expose
    @SerializedName("GurdianPhone")
    private String gurdianPhone;
    @Expose
    @SerializedName("GurdianEmailID")
    private String gurdianEmailID;
    @Expose
    @SerializedName("GurdianPhoto")
    private String gurdianPhoto;

    public String getStudentEnrollmentId() {
        return studentEnrollmentId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getClassName() {
        return className;
    }

    public String getSection() {
        return section;
    }

    public String getPhotoUpload() {
        return photoUpload;
    }

    /**
     * Several getters, like getLocationID, differ in case from their fields; callers use the
     * getter names as written.
     */
    public int getLocationID() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public int getOrganisationID() {
        return organisationId;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public String getOrganisationGUID() {
        return organisationGUID;
    }

    public int getBranchID() {
        return branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getBranchAddress() {
        return branchAddress;
    }

    public String getBranchGUID() {
        return branchGUID;
    }

    public String getBranchWebsiteURL() {
        return branchWebsiteURL;
    }

    public String getAcademicYear() {
        return academicYear;
    }

    public int getAcademicYearID() {
        return academicYearId;
    }

    public int getClassID() {
        return classId;
    }

    public int getBranchSectionID() {
        return branchSectionId;
    }

    public String getStudentEnrollmentCode() {
        return studentEnrollmentCode;
    }

    public String getStudentReferencesCode() {
        return studentReferencesCode;
    }

    public int getUserID() {
        return userId;
    }

    public int getUserTypeID() {
        return userTypeId;
    }

    public String getStudentGUID() {
        return studentGUID;
    }

    public String getGender() {
        return gender;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    public String getMotherPhone() {
        return motherPhone;
    }

    public String getFatherEmailID() {
        return fatherEmailID;
    }

    public String getMotherEmailID() {
        return motherEmailID;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the raw flag, named with a get prefix rather than is.
     */
    public boolean getFeeDue() {
        return feeDue;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getFacebookURL() {
        return facebookURL;
    }

    public String getLinkedInURL() {
        return linkedInURL;
    }

    public String getInstagramURL() {
        return instagramURL;
    }

    public String getTumblrUrl() {
        return tumblrUrl;
    }

    public String getTwitterURL() {
        return twitterURL;
    }

    public String getYouTubeURL() {
        return youTubeURL;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getAadhaarNumber() {
        return aadhaarNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getClassGroupName() {
        return classGroupName;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getGurdianName() {
        return gurdianName;
    }

    public String getGuardianRelationship() {
        return guardianRelationship;
    }

    public String getGurdianPhone() {
        return gurdianPhone;
    }

    public String getGurdianEmailID() {
        return gurdianEmailID;
    }

    public String getGurdianPhoto() {
        return gurdianPhoto;
    }
}
