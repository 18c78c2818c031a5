/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, which
 * ApiRetrofit.createActiveAPIClient turns into a working client. Methods marked @Tokenized take no
 * token argument. When one is called, ApiRetrofit's wrapping call adapter records the request's
 * identifier, and TokenInterceptor then adds the stored token as a query parameter for GET or as
 * an extra form field for POST. Other methods that send a token pass it as an explicit field or
 * part. Observable results are subscribed on RxJava's io scheduler.
 */
package com.cyvidex.network;

import com.cyvidex.network.response.LoginResponse;
import com.cyvidex.network.response.MediaResponse;
import com.cyvidex.network.response.ProfileResponse;
import com.cyvidex.network.response.SearchResultDto;
import com.cyvidex.network.webservice.ServiceCallResult;

import io.reactivex.Observable;
import io.reactivex.annotations.Nullable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AktiveAPI {

    /**
     * The token is appended to the URL as ?token=..., so no parameter is declared here. The same
     * holds for getMyVideos and getMyProfile.
     */
    @Tokenized
    @GET("getMyPhotos")
    Call<MediaResponse> getMyPhotos();

    @Tokenized
    @GET("getMyVideos")
    Call<MediaResponse> getMyVideos();

    /**
     * Sends the new account's details as a form body without any token, and Gson reads the
     * LoginResponse from the reply.
     */
    @FormUrlEncoded
    @POST("registerUser")
    Call<LoginResponse> registerUser(@Field("first_name") String first_name,
                                     @Field("last_name") String last_name,
                                     @Field("nick_name") String nick_name,
                                     @Field("email") String email,
                                     @Field("password") String password,
                                     @Field("country") String country,
                                     @Field("city") String city,
                                     @Field("phone_number") String phone_number);

    @Multipart
    @POST("uploadMedia")
    Call<ServiceCallResult> uploadMedia(@Part("token") RequestBody token,
                                        @Part("is_video") RequestBody isVideo,
                                        @Part("folder_id") RequestBody folderId,
                                        @Part MultipartBody.Part file,
                                        @Part @Nullable MultipartBody.Part thumbnail);

    @Tokenized
    @GET("getMyProfile")
    Call<ProfileResponse> getMyProfile();

    /**
     * Nothing is sent until the Observable is subscribed, and the RxJava2 adapter in ApiRetrofit
     * subscribes on the io scheduler. The token is passed explicitly.
     */
    @FormUrlEncoded
    @POST("changeUserCountry")
    Observable<ServiceCallResult> changeUserCountry(@Field("token") String token, @Field("country") String country);

    @FormUrlEncoded
    @POST("changeUserCity")
    Observable<ServiceCallResult> changeUserCity(@Field("token") String token, @Field("city") String city);

    /**
     * Because the path starts with a slash, Retrofit resolves it from the host root of
     * Constants.BASE_URL and drops any path the base URL has. The same applies to search,
     * blockUser, unblockUser and inviteUserToConnect.
     */
    @FormUrlEncoded
    @POST("/updateUserLocation")
    Call<ServiceCallResult> updateLocation(@Field("token")String token,
                                         @Field("latitude") double latitude,
                                         @Field("longitude") double longitude);

    @FormUrlEncoded
    @POST("setProfile")
    Observable<ServiceCallResult> setProfile(@Field("token") String token,
                                             @Field("nick_name") String nick_name,
                                             @Field("first_name") String first_name,
                                             @Field("last_name") String last_name,
                                             @Field("phone_number") String phone_number,
                                             @Field("email") String email,
                                             @Field("gender") int gender);

    @FormUrlEncoded
    @POST("loginUser")
    Call<LoginResponse> loginUser(@Field("email") String email,
                                  @Field("password") String password);

    /**
     * Takes the same fields as registerUser plus socialToken and an int socialMedia field, and
     * answers with a LoginResponse like loginUser.
     */
    @FormUrlEncoded
    @POST("loginWithSocialMediaUser")
    Call<LoginResponse> loginWithSocialMediaUser(@Field("first_name") String first_name,
                                                 @Field("last_name") String last_name,
                                                 @Field("nick_name") String nick_name,
                                                 @Field("email") String email,
                                                 @Field("password") String password,
                                                 @Field("country") String country,
                                                 @Field("city") String city,
                                                 @Field("phone_number") String phone_number,
                                                 @Field("socialToken") String socialToken,
                                                 @Field("socialMedia") int socialMedia);

    /**
     * Primitive filters and the latitude and longitude doubles are always sent, while Retrofit
     * leaves out a String field when it is null.
     */
    @FormUrlEncoded
    @POST("/search")
    Call<SearchResultDto> profileSearch(
            @Field("token") String token,
            @Field("search_query") String queryString,
            @Field("filter_distance") int distance,
            @Field("sport_list") String sportList,
            @Field("profficiency_level") int profficiency,
            @Field("gender") int gender,
            @Field("event_tournament") int maxEvents,
            @Field("latitude") double lat,
            @Field("longitude") double lng);

    @FormUrlEncoded
    @POST("/blockUser")
    Call<ServiceCallResult> blockUser(@Field("token") String token,
                                      @Field("blocked_id") long userId,
                                      @Field("report_level") int reportLevel);

    @FormUrlEncoded
    @POST("/unblockUser")
    Call<ServiceCallResult> unblockUser(@Field("token") String token,
                                        @Field("blocked_id") long userId);

    @FormUrlEncoded
    @POST("/inviteUserToConnect")
    Call<ServiceCallResult> inviteUserToConnect(@Field("token") String token,
                                                @Field("id") long userId);


    /**
     * For a tokenized POST, the interceptor appends &token=... to this form body, so the server
     * receives photo_id=...&token=....
     */
    @Tokenized
    @FormUrlEncoded
    @POST("deletePhoto")
    Call<ServiceCallResult> deletePhoto(@Field("photo_id") int photoId);

    @Tokenized
    @FormUrlEncoded
    @POST("changePassword")
    Call<ServiceCallResult> changePassword(@Field("oldPassword") String oldPassword,
                                           @Field("newPassword") String newPassword);

    @FormUrlEncoded
    @POST("forgotPassword")
    Call<ServiceCallResult> forgotPassword(@Field("email") String email);

    /**
     * The stored token is added to the form alongside the OTP code. If getToken returns null, an
     * empty token field is sent.
     */
    @Tokenized
    @FormUrlEncoded
    @POST("resetPassword")
    Call<ServiceCallResult> resetPassword(@Field("new_password") String newPassword,
                                          @Field("otp_code") String otpCode,
                                          @Field("email") String email);

    /**
     * The folder and media endpoints below all send one or two fields, plus the token that
     * TokenInterceptor appends.
     */
    @Tokenized
    @FormUrlEncoded
    @POST("createFolder")
    Call<ServiceCallResult> createFolder(@Field("folder_name") String folderName);

    @Tokenized
    @FormUrlEncoded
    @POST("editFolder")
    Call<ServiceCallResult> editFolder(@Field("folder_id") int folderId,
                                       @Field("folder_name") String folderName);

    @Tokenized
    @FormUrlEncoded
    @POST("deleteFolder")
    Call<ServiceCallResult> deleteFolder(@Field("folder_id") int folderId);

    @Tokenized
    @FormUrlEncoded
    @POST("makeFolderPrivate")
    Call<ServiceCallResult> makeFolderPrivate(@Field("folder_id") int folderId);

    @Tokenized
    @FormUrlEncoded
    @POST("makeFolderPublic")
    Call<ServiceCallResult> makeFolderPublic(@Field("folder_id") int folderId);

    @Tokenized
    @FormUrlEncoded
    @POST("makeMediaPrivate")
    Call<ServiceCallResult> makeMediaPrivate(@Field("media_id") int mediaId);

    @Tokenized
    @FormUrlEncoded
    @POST("makeMediaPublic")
    Call<ServiceCallResult> makeMediaPublic(@Field("media_id") int mediaId);
}
