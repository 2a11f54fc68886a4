/*
 * Builds and sends the app's SOAP requests. Each public method maps its Java arguments to named
 * request properties for one web-service operation and hands them to the private call(), which
 * posts them over HTTP to the service URL from resources. Every method returns the raw response
 * object and lets network or parsing exceptions reach the caller. SoapTask runs these methods from
 * call() off the main thread and reads the property named after the operation plus Result, e.g.
 * Save_AppReview is read as Save_AppReviewResult.
 */
package com.dalbenia.vikas.activity;

import android.content.Context;

import com.dalbenia.vikas.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapObjectProvider {

    /**
     * Used both as the namespace of the request element and, with the operation name appended, as
     * the SOAPAction value.
     */
    private static final String NAMESPACE = "http://tempuri.org/";

    // Sends one SOAP 1.1 operation to R.string.service_url; args are name, value pairs in order.
    // Returns the <Operation>Response object whose "<Operation>Result" the caller reads.
    private static SoapObject call(Context context, String operation, Object... args) throws Exception {
        // The request element is named after the operation within NAMESPACE, which identifies the
        // operation in the request body.
        SoapObject request = new SoapObject(NAMESPACE, operation);
        // Walks args two at a time: even slots are property names (cast to String) and odd slots
        // are their values, added in order. An odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < args.length; i += 2) {
            request.addProperty((String) args[i], args[i + 1]);
        }
        // This is a SOAP 1.1 envelope, and the dotNet flag makes ksoap2 serialize the request in
        // the form .NET web services expect.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // A new transport is created for each call, so calls share no connection state.
        HttpTransportSE transport = new HttpTransportSE(context.getString(R.string.service_url));
        // Blocks until the response arrives, so this must not run on the main thread; SoapTask
        // calls it from doInBackground.
        transport.call(NAMESPACE + operation, envelope);
        // bodyIn holds the parsed response body, and the cast assumes it is a SoapObject.
        return (SoapObject) envelope.bodyIn;
    }

    /**
     * Java method names differ from the operation names sent; for example, ParentLogin calls
     * CHK_Parentlogin_Latest, so callers must pass that name plus Result to SoapTask.
     */
    public static SoapObject ParentLogin(Context ctx, String userName, String password, String deviceId, String deviceToken, String deviceType, String appVersion, String packageName) throws Exception {
        return call(ctx, "CHK_Parentlogin_Latest", "UserName", userName, "Password", password, "DeviceID", deviceId, "DeviceToken", deviceToken, "DeviceType", deviceType, "AppVersion", appVersion, "PackageName", packageName);
    }

    public static SoapObject GetLanguagesToChange(Context ctx, int orgId, int studentEnrollmentId) throws Exception {
        return call(ctx, "Get_Languages", "OrganisationID", orgId, "StudentEnrollmentID", studentEnrollmentId);
    }

    public static SoapObject RemoveStudentSiblingAccount(Context ctx, int mainStudentEnrollmentId, int siblingStudentEnrollmentId) throws Exception {
        return call(ctx, "Remove_Student_SiblingAccount", "MainStudentEnrollmentID", mainStudentEnrollmentId, "SiblingStudentEnrollmentID", siblingStudentEnrollmentId);
    }

    public static SoapObject GetFavouriteMenuList(Context ctx, int orgId, int userTypeId, int branchId) throws Exception {
        return call(ctx, "Get_MobileApp_FavouriteMenuList", "OrganisationID", orgId, "UserTypeID", userTypeId, "BranchID", branchId);
    }

    public static SoapObject GetStudentBadgeCounts(Context ctx, int studentEnrollmentId, int academicYearId, int orgId) throws Exception {
        return call(ctx, "GET_StudentBadgeCounts", "StudentEnrollmentID", studentEnrollmentId, "AcademicYearID", academicYearId, "OrganisationID", orgId);
    }

    public static SoapObject GetBranchSettings(Context ctx, int branchId) throws Exception {
        return call(ctx, "Get_BranchSettings", "BranchID", branchId);
    }

    public static SoapObject updateProfileData(Context ctx, int studentEnrollmentId, String fatherPhone, String fatherEmail, String motherPhone, String motherEmail, int isFather, int userId) throws Exception {
        return call(ctx, "UpdateParentdetails_App", "StudentEnrollmentID", studentEnrollmentId, "FatherPhone", fatherPhone, "FatherEmail", fatherEmail, "MotherPhone", motherPhone, "MotherEmail", motherEmail, "IsFather", isFather, "UserID", userId);
    }

    public static SoapObject GetStudentEditSettings(Context ctx, int studentEnrollmentId, int orgId) throws Exception {
        return call(ctx, "Get_StudentEditSettings", "StudentEnrollmentID", studentEnrollmentId, "OrganisationID", orgId);
    }

    public static SoapObject GetAnnouncementsDetails(Context ctx, int announcementId, int userId) throws Exception {
        return call(ctx, "Get_AnnouncementMessageByID", "AnnouncementID", announcementId, "UserID", userId);
    }

    /**
     * Sends eight properties in this order, with the academic year and the current academic year
     * as separate values.
     */
    public static SoapObject GetSchoolStoreItemCategoriesByKit(Context ctx, int orgId, int branchId, int studentEnrollmentId, int classId, int academicYearId, int currentAcademicYearId, int assignedLevel, int schoolStoreItemGroupId) throws Exception {
        return call(ctx, "GET_SchoolStoreItemCategoriesByKit", "OrganisationID", orgId, "BranchID", branchId, "StudentEnrollmentID", studentEnrollmentId, "ClassID", classId, "AcademicYearID", academicYearId, "CurrentAcademicYearID", currentAcademicYearId, "AssignedLevel", assignedLevel, "SchoolStoreItemGroupID", schoolStoreItemGroupId);
    }

    /**
     * Operation names vary in case and prefix (GET_, Get_), and each must be sent exactly as
     * written.
     */
    public static SoapObject GetSchoolStoreNotifications(Context ctx, int studentEnrollmentId) throws Exception {
        return call(ctx, "GET_SMSToStudent_SchoolStore", "StudentEnrollmentID", studentEnrollmentId);
    }

    public static SoapObject GetServiceCategories(Context ctx, int orgId, int concernTypeCategoryId) throws Exception {
        return call(ctx, "Get_ServiceRequests_New", "OrganisationID", orgId, "ConcernTypeCategoryID", concernTypeCategoryId);
    }

    /**
     * The file travels as the string property FileData beside its FileName, and this method does
     * no encoding of its own.
     */
    public static SoapObject SaveServiceTicket(Context ctx, int userId, int studentEnrollmentId, int orgId, int branchId, int serviceRequestId, String serviceName, String description, int notifyUser, String fileName, String fileData) throws Exception {
        return call(ctx, "Save_ServiceTicket_New", "UserID", userId, "StudentEnrollmentID", studentEnrollmentId, "OrganisationID", orgId, "BranchID", branchId, "ServiceRequestID", serviceRequestId, "ServiceName", serviceName, "Description", description, "NotifyUser", notifyUser, "FileName", fileName, "FileData", fileData);
    }

    public static SoapObject GetSubjectChapters(Context ctx, int studentEnrollmentId, String subjectGUID) throws Exception {
        return call(ctx, "Get_SubjectChapters", "StudentEnrollmentID", studentEnrollmentId, "SubjectGUID", subjectGUID);
    }

    /**
     * Called by SchoolStoreHomeActivity with ids from shared preferences; the response carries
     * GET_SchoolStoreKitsResult.
     */
    public static SoapObject GetSchoolStoreKits(Context context, int orgId, int branchId, int studentEnrollmentId, int classId, int academicYearId) throws Exception {
        return call(context, "GET_SchoolStoreKits", "OrganisationID", orgId, "BranchID", branchId, "StudentEnrollmentID", studentEnrollmentId, "ClassID", classId, "AcademicYearID", academicYearId);
    }

    /**
     * Called by SchoolStoreCategoryItemsActivity, where the item group and subcategory ids come
     * from that screen's intent extras.
     */
    public static SoapObject GetSchoolStoreVendorCatItems(Context context, int studentEnrollmentId, int schoolStoreItemGroupId, int subCategoryId) throws Exception {
        return call(context, "GET_SchoolStoreVendorCatItems", "StudentEnrollmentID", studentEnrollmentId, "SchoolStoreItemGroupID", schoolStoreItemGroupId, "SchoolStoreSubCategoryID", subCategoryId);
    }


    /**
     * The old and new passwords go as plain string properties, and no checking is done here.
     */
    public static SoapObject ChangePassword(Context context, int userId, String oldPassword, String newPassword) throws Exception {
        return call(context, "Change_Password", "UserID", userId, "OldPassword", oldPassword, "NewPassword", newPassword);
    }

    public static SoapObject ForgotPassword(Context context, String userName) throws Exception {
        return call(context, "Forgot_Password", "UserName", userName);
    }

    public static SoapObject ForgotUsername(Context context, String mobileOrEmail) throws Exception {
        return call(context, "Forgot_Username", "MobileOrEmail", mobileOrEmail);
    }

    /**
     * The Add and Remove sibling calls take the same two ids under the same property names and
     * differ only in the operation.
     */
    public static SoapObject AddStudentSiblingAccount(Context context, int mainStudentEnrollmentId, int siblingStudentEnrollmentId) throws Exception {
        return call(context, "Add_Student_SiblingAccount", "MainStudentEnrollmentID", mainStudentEnrollmentId, "SiblingStudentEnrollmentID", siblingStudentEnrollmentId);
    }

    public static SoapObject SaveStudentEditProfile(Context context, int studentEnrollmentId, int userId, String columnsJson) throws Exception {
        return call(context, "Save_StudentEditProfile", "StudentEnrollmentID", studentEnrollmentId, "UserID", userId, "ColumnsJson", columnsJson);
    }

    public static SoapObject SendLoginOTP(Context context, int userId, String sendTo) throws Exception {
        return call(context, "Send_LoginOTP", "UserID", userId, "SendTo", sendTo);
    }

    /**
     * The OTP is sent as a string, so leading zeros are kept.
     */
    public static SoapObject VerifyLoginOTP(Context context, int userId, String otp) throws Exception {
        return call(context, "Verify_LoginOTP", "UserID", userId, "OTP", otp);
    }

    /**
     * Rating is already a whole star count when ReviewAndRatingActivity calls this.
     */
    public static SoapObject SaveAppReview(Context context, int userId, int studentEnrollmentId, int rating, String comment) throws Exception {
        return call(context, "Save_AppReview", "UserID", userId, "StudentEnrollmentID", studentEnrollmentId, "Rating", rating, "Comment", comment);
    }

    public static SoapObject GetNotifications(Context context, int studentEnrollmentId, int attendanceOnly) throws Exception {
        // attendanceOnly goes out under the property name Attendance.
        return call(context, "Get_StudentNotifications", "StudentEnrollmentID", studentEnrollmentId, "Attendance", attendanceOnly);
    }

    public static SoapObject GetTransportNotifications(Context context, int studentEnrollmentId) throws Exception {
        return call(context, "Get_TransportNotifications", "StudentEnrollmentID", studentEnrollmentId);
    }

    /**
     * Amount and PaymentLines are strings passed through exactly as SelectPaymentGateWayActivity
     * received them.
     */
    public static SoapObject ProcessFeePayment(Context context, int studentEnrollmentId, int academicYearId, String amount, String linesJson) throws Exception {
        return call(context, "Process_FeePayment", "StudentEnrollmentID", studentEnrollmentId, "AcademicYearID", academicYearId, "Amount", amount, "PaymentLines", linesJson);
    }
}
