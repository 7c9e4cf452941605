package com.dorvinix.doubledog.restapi;

import com.dorvinix.doubledog.model.DareNameDto;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.model.SocialProfileDto;
import com.dorvinix.doubledog.model.TrendingShareDto;
import com.dorvinix.doubledog.model.UserDto;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SocialRest {

    /**
     * Each map entry becomes one query parameter built from its value's toString(). Retrofit
     * rejects a null key or value.
     */
    @GET("/social/shares/trending-videos")
    Call<List<TrendingShareDto>> getSharesList(@QueryMap Map<String, Object> psData);

    @GET("/social/shares/curated-videos")
    Call<List<ShareDto>> getShareList(@Query("vip") boolean vip, @Query("start") int start, @Query("count") int count);

    @GET("/social/shares/list/{userId}")
    Call<List<ShareDto>> getShares(@Path("userId") long mUserId, @Query("start") int start,
                                   @Query("count") int count);

    @GET("/social/shares/list")
    Call<List<ShareDto>> getSharesFollowList(
            @Query("following") boolean following, @Query("start") int start, @Query("count") int count);

    @GET("/social/share/{shareId}")
    Call<ShareDto> getShare(@Path("shareId") long mShareId);

    @GET("/social/name/shares/list/{nameId}")
    Call<List<ShareDto>> getTrendingNameShares(@Path("nameId") long nameId, @Query("trending") String trending, @Query("start") int start,
                                               @Query("count") int count);

    /**
     * Each boolean is sent as "true" or "false", one field per network or feed flag. A null status
     * is left out of the form body.
     */
    @FormUrlEncoded
    @POST("/social/share")
    Call<List<ShareDto>> share(@Field("contractId") long mContractId, @Field("status") String status,
                               @Field("facebook") boolean facebook, @Field("twitter") boolean twitter,
                               @Field("instagram") boolean instagram, @Field("globalFeed") boolean globalFeed,
                               @Field("friendFeed") boolean friendFeed);

    @POST("/social/comment/{shareId}")
    Call<Void> comment(@Path("shareId") long mShareId, @Body Map<String, Object> psData);

    @POST("/social/unshare/{shareId}")
    Call<Void> unshare(@Path("shareId") long mShareId);

    /**
     * The name is URL-encoded into the path, so spaces or reserved characters in it reach the
     * server escaped.
     */
    @GET("/name/by-name/{dare}")
    Call<DareNameDto> getDareByName(@Path("dare") String dareName);

    @GET("/social/users_liked/{shareId}")
    Call<List<UserDto>> getLikes(@Path("shareId") long mShareId);

    @GET("/social/users/most_likes")
    Call<List<UserDto>> getMostLikes(@QueryMap Map<String, Object> psData);

    /**
     * action fills a path segment, so one method serves several /social actions. Retrofit
     * URL-encodes it.
     */
    @POST("/social/{action}/{shareId}")
    Call<Void> like(@Path("action") String mAction, @Path("shareId") long mShareId);

    /**
     * A null username, token or secret is left out of the form body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/social/twitter/add")
    Call<SocialProfileDto> addTwitter(@Field("sourceId") long mSourceId, @Field("username") String mUserName,
                                      @Field("token") String mToken, @Field("secret") String mSecret);

    @FormUrlEncoded
    @POST("/social/facebook/add")
    Call<SocialProfileDto> addFacebook(@Field("token") String mToken);
}
