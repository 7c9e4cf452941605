package com.dorvinix.doubledog.restapi;

import com.dorvinix.doubledog.model.NotificationDto;
import com.dorvinix.doubledog.model.RankDto;
import com.dorvinix.doubledog.model.UserDto;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserRest {

    @GET("/user/me")
    Call<UserDto> getUser();

    /**
     * This overloads the no-argument getUser. The userId selects another user's profile instead of
     * the caller's.
     */
    @GET("/user/them/{userId}")
    Call<UserDto> getUser(@Path("userId") long mUserId);

    /**
     * Null fields are left out of the form body, so passing null skips a value rather than
     * blanking it. The caller has to close the raw ResponseBody.
     */
    @FormUrlEncoded
    @POST("/user/update")
    Call<ResponseBody> updateUser(@Field("fullName") String fullName,
                                  @Field("username") String username,
                                  @Field("avatarUrl") String avatarUrl,
                                  @Field("appName") String appName,
                                  @Field("status") String mStatus);

    @FormUrlEncoded
    @POST("/user/disable")
    Call<Void> disableUser(@Field("feedback") String mFeedback);

    /**
     * The token goes in the path, URL-encoded. A null type is dropped from the query.
     */
    @PUT("/user/device_token/{token}")
    Call<Void> updateDeviceToken(@Path("token") String token, @Query("type") String deviceType);

    @Multipart
    @POST("/user/avatar/upload")
    Call<ResponseBody> uploadAvatar(@Part MultipartBody.Part psAvatar);

    @POST("/user/update/age")
    Call<Void> updateAge(@Body Map<String, Object> psData);

    @POST("/user/update/nsfw")
    Call<Boolean> updateNSFW(@Body Map<String, Object> psData);

    @GET("/relationship/followers/{userId}")
    Call<List<UserDto>> getFollowers(@Path("userId") long mUserId, @Query("start") int start, @Query("count") int count);

    @GET("/relationship/following/{userId}")
    Call<List<UserDto>> getFollowing(@Path("userId") long mUserId, @Query("start") int start, @Query("count") int count);

    @GET("/relationship/pending")
    Call<List<UserDto>> getPendingFollowers();

    @GET("/notification/list")
    Call<List<NotificationDto>> getNotification(@Query("start") int start, @Query("count") int count);

    @GET("/relationship/blocked")
    Call<List<UserDto>> getBlocked();

    /**
     * Retrofit binds path values by name, so the argument order does not have to match their order
     * in the URL.
     */
    @POST("/relationship/{action}/{userId}")
    Call<Void> updateRelationship(@Path("userId") long mUserId, @Path("action") String mAction);

    @POST("/relationship/block/{userId}")
    Call<Void> blockUser(@Path("userId") long mUserId);

    @GET("/user/new_users")
    Call<List<UserDto>> getNewUsers();

    @GET("/contract/recent_partners")
    Call<List<UserDto>> loadAllFriends(@Query("start") int start, @Query("count") int count);

    @POST("/feature/purchase/{method}")
    Call<Boolean> purchaseFeature(@Body Map<String, Object> psData, @Path("method") String method);

    @GET("/user/trending")
    Call<List<RankDto>> getTrendingUsers(@Query("start") int start, @Query("count") int count,
                                         @Query("level") String mLevel);

    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it relative to
     * the base URL's path.
     */
    @GET("contract/users/most_currency")
    Call<List<UserDto>> getMostCurrency(@Query("days") int days, @Query("currency") String mCurrency,
                                        @Query("start") int start, @Query("count") int count);

    @GET("/user/rank/{userId}")
    Call<RankDto> userRank(@Path("userId") long mUserId);

    @POST("/name/{action}/{nameId}")
    Call<Void> shareName(@Path("action") String mAction, @Path("nameId") long nameId);

    @POST("/user/update/status")
    Call<Void> updateStatus(@Body Map<String, Object> psData);

    @Multipart
    @POST("/signup/avatar/upload")
    Call<ResponseBody> signUpUploadAvatar(@Part MultipartBody.Part psAvatar);

    @POST("/user/search")
    Call<List<UserDto>> search(@Body Map<String, Object> psData);
}
