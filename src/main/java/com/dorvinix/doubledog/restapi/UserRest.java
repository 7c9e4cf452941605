/*
 * Retrofit service for account and user-graph calls: profile reads and updates, avatars, device
 * tokens and settings, follow lists, blocking and relationship changes, notifications, rankings
 * and leaderboards, feature purchases and search. Nothing is sent until the returned Call is
 * executed or enqueued. Depending on the method, request data goes as form fields, as a map
 * serialized into the body, or as a multipart file part, and paged lists take start and count
 * query parameters.
 */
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

    /**
     * Two overloads: the one without an id uses the USER_ME route, and the one with an id puts
     * userId into the USER_THEM path.
     */
    @GET(RestUrl.USER_ME)
    Call<UserDto> getUser();

    @GET(RestUrl.USER_THEM)
    Call<UserDto> getUser(@Path("userId") long mUserId);

    /**
     * Retrofit leaves out any field whose argument is null, so passing null omits that field from
     * the form.
     */
    @FormUrlEncoded
    @POST(RestUrl.UPDATE_USER)
    Call<ResponseBody> updateUser(@Field("fullName") String fullName,
                                  @Field("username") String username,
                                  @Field("avatarUrl") String avatarUrl,
                                  @Field("appName") String appName,
                                  @Field("status") String mStatus);

    @FormUrlEncoded
    @POST(RestUrl.USER_DISABLE)
    Call<Void> disableUser(@Field("feedback") String mFeedback);

    /**
     * A PUT with the token as a path segment and the device type as a query parameter.
     */
    @PUT(RestUrl.UPDATE_DEVICE_TOKEN)
    Call<Void> updateDeviceToken(@Path("token") String token, @Query("type") String deviceType);

    @Multipart
    @POST(RestUrl.UPLOAD_AVATAR)
    Call<ResponseBody> uploadAvatar(@Part MultipartBody.Part psAvatar);

    @POST(RestUrl.UPDATE_AGE)
    Call<Void> updateAge(@Body Map<String, Object> psData);

    @POST(RestUrl.UPDATE_NSFW)
    Call<Boolean> updateNSFW(@Body Map<String, Object> psData);

    @GET(RestUrl.FOLLOWERS)
    Call<List<UserDto>> getFollowers(@Path("userId") long mUserId, @Query("start") int start, @Query("count") int count);

    @GET(RestUrl.FOLLOWING)
    Call<List<UserDto>> getFollowing(@Path("userId") long mUserId, @Query("start") int start, @Query("count") int count);

    @GET(RestUrl.PENDING_FOLLOWERS)
    Call<List<UserDto>> getPendingFollowers();

    @GET(RestUrl.GET_NOTIFICATION)
    Call<List<NotificationDto>> getNotification(@Query("start") int start, @Query("count") int count);

    @GET(RestUrl.BLOCKED)
    Call<List<UserDto>> getBlocked();

    /**
     * Both the user id and the action string go into the path, so the action must be one that the
     * route accepts.
     */
    @POST(RestUrl.UPDATE_RELATIONSHIP)
    Call<Void> updateRelationship(@Path("userId") long mUserId, @Path("action") String mAction);

    @POST(RestUrl.BLOCK_USER)
    Call<Void> blockUser(@Path("userId") long mUserId);

    @GET(RestUrl.NEW_USERS)
    Call<List<UserDto>> getNewUsers();

    @GET(RestUrl.ALL_FRIENDS)
    Call<List<UserDto>> loadAllFriends(@Query("start") int start, @Query("count") int count);

    /**
     * The method argument fills a path segment while the map becomes the body; the reply is read
     * as a Boolean.
     */
    @POST(RestUrl.FEATURE_PURCHASE)
    Call<Boolean> purchaseFeature(@Body Map<String, Object> psData, @Path("method") String method);

    @GET(RestUrl.TRENDING_USERS)
    Call<List<RankDto>> getTrendingUsers(@Query("start") int start, @Query("count") int count,
                                         @Query("level") String mLevel);

    /**
     * days and currency are sent as query parameters together with the start and count paging
     * pair.
     */
    @GET(RestUrl.MOST_CURRENCY)
    Call<List<UserDto>> getMostCurrency(@Query("days") int days, @Query("currency") String mCurrency,
                                        @Query("start") int start, @Query("count") int count);

    @GET(RestUrl.USER_RANK_ID)
    Call<RankDto> userRank(@Path("userId") long mUserId);

    @POST(RestUrl.SHARE_NAME)
    Call<Void> shareName(@Path("action") String mAction, @Path("nameId") long nameId);

    @POST(RestUrl.UPDATE_STATUS)
    Call<Void> updateStatus(@Body Map<String, Object> psData);

    /**
     * Same multipart shape as uploadAvatar, sent to the route used during sign-up.
     */
    @Multipart
    @POST(RestUrl.SIGNUP_UPLOAD_AVATAR)
    Call<ResponseBody> signUpUploadAvatar(@Part MultipartBody.Part psAvatar);

    /**
     * Search is a POST with the criteria map as the body, not a GET with query parameters.
     */
    @POST(RestUrl.USER_SEARCH)
    Call<List<UserDto>> search(@Body Map<String, Object> psData);
}
