/*
 * Declares the five server calls that Retrofit turns into HTTP requests against the base address
 * given to ApiClient. Each path is relative, so it is appended to that base, which is why the base
 * must end in a slash. The login is a POST whose map becomes the JSON body. The other four are
 * GETs whose arguments become query parameters, and Retrofit leaves out any parameter passed as
 * null. Each method returns an unsent Call that the caller must enqueue or execute.
 */
package com.dalbenia.vikas.network;

import com.dalbenia.vikas.model.LoginResponse;
import com.dalbenia.vikas.model.ModuleModelClass;
import com.dalbenia.vikas.model.StudentInActiveMenusModel;
import com.dalbenia.vikas.model.StudentInfoModel;
import com.dalbenia.vikas.model.VikasFeeDuesModel;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The school server's REST calls. The login map goes as a JSON body, where Gson leaves out null
 * values such as a missing device_token.
 */
public interface ApiInterface {

    @POST("api/ParentLogin")
    Call<LoginResponse> GetParentLogin(@Body HashMap<String, String> map);

    /**
     * The two ids go as strings here, while the other calls take ints; either way they end up as
     * text in the query.
     */
    @GET("api/GetStudentSiblingAccounts")
    Call<ArrayList<StudentInfoModel>> getStudentSiblingAccounts(
            @Query("MainStudentEnrollmentID") String mainStudentEnrollmentId,
            @Query("UserID") String userId, @Query("Token") String token);

    @GET("api/GetStudentInActiveMenus")
    Call<ArrayList<StudentInActiveMenusModel>> GetStudentInActiveMenus(
            @Query("StudentEnrollmentID") int studentEnrollmentId, @Query("Token") String token);

    @GET("api/GetStudentProfile")
    Call<ArrayList<StudentInfoModel>> GetStudentProfile(@Query("UserID") int userId,
                                                        @Query("SecurityKey") String key);

    @GET("api/GetMenuList")
    Call<ArrayList<ModuleModelClass>> GetMenuList(@Query("OrganisationID") int orgId,
                                                  @Query("UserTypeID") int userTypeId,
                                                  @Query("BranchID") int branchId,
                                                  @Query("LanguageID") int languageId,
                                                  @Query("ApiKey") String apiKey);

    @GET("api/GetFeeDues")
    Call<ArrayList<VikasFeeDuesModel>> getFeeDues(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                  @Query("AcademicYearID") int academicYearId,
                                                  @Query("ClassID") int classId,
                                                  @Query("Type") int type,
                                                  @Query("ApiKey") String apiKey);
}
