/*
 * Retrofit service for the social feed: share lists (trending, searched, per user, per name,
 * followed), single shares, likes and leaderboards, creating and removing shares, comments and
 * likes, and linking Twitter and Facebook accounts. Each method only builds a Call from a RestUrl
 * constant, and running it is up to the caller. Paged lists take start and count as query
 * parameters, while share creation and account linking send form-encoded fields instead of a body
 * map.
 */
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
     * Each map entry becomes its own query parameter using the value's string form; Retrofit
     * rejects a null key or value in the map.
     */
    @GET(RestUrl.TRENDING_SHARES)
    Call<List<TrendingShareDto>> getSharesList(@QueryMap Map<String, Object> psData);

    /**
     * vip is sent as the literal true or false, next to the start and count paging pair.
     */
    @GET(RestUrl.SEARCH_LIST)
    Call<List<ShareDto>> getShareList(@Query("vip") boolean vip, @Query("start") int start, @Query("count") int count);

    @GET(RestUrl.SHARES)
    Call<List<ShareDto>> getShares(@Path("userId") long mUserId, @Query("start") int start,
                                   @Query("count") int count);

    @GET(RestUrl.SHARES_LIST)
    Call<List<ShareDto>> getSharesFollowList(
            @Query("following") boolean following, @Query("start") int start, @Query("count") int count);

    @GET(RestUrl.GET_SHARE)
    Call<ShareDto> getShare(@Path("shareId") long mShareId);

    @GET(RestUrl.NAME_SHARES)
    Call<List<ShareDto>> getTrendingNameShares(@Path("nameId") long nameId, @Query("trending") String trending, @Query("start") int start,
                                               @Query("count") int count);

    /**
     * The channel flags are primitive booleans, so each one is always sent as true or false; a
     * null status is left out of the form, as Retrofit skips null fields.
     */
    @FormUrlEncoded
    @POST(RestUrl.SHARE)
    Call<List<ShareDto>> share(@Field("contractId") long mContractId, @Field("status") String status,
                               @Field("facebook") boolean facebook, @Field("twitter") boolean twitter,
                               @Field("instagram") boolean instagram, @Field("globalFeed") boolean globalFeed,
                               @Field("friendFeed") boolean friendFeed);

    @POST(RestUrl.COMMENT)
    Call<Void> comment(@Path("shareId") long mShareId, @Body Map<String, Object> psData);

    @POST(RestUrl.UNSHARE)
    Call<Void> unshare(@Path("shareId") long mShareId);

    /**
     * Retrofit URL-encodes the dare name into its path segment, so names with spaces or slashes
     * still form one segment.
     */
    @GET(RestUrl.SHARE_BYNAME)
    Call<DareNameDto> getDareByName(@Path("dare") String dareName);

    @GET(RestUrl.LIKES)
    Call<List<UserDto>> getLikes(@Path("shareId") long mShareId);

    @GET(RestUrl.MOST_LIKES)
    Call<List<UserDto>> getMostLikes(@QueryMap Map<String, Object> psData);

    /**
     * The action string goes into the path next to the share id, so one method serves each action
     * the route accepts.
     */
    @POST(RestUrl.LIKE)
    Call<Void> like(@Path("action") String mAction, @Path("shareId") long mShareId);

    /**
     * The source id, username, token and secret travel as form fields; the reply describes the
     * linked profile.
     */
    @FormUrlEncoded
    @POST(RestUrl.ADD_TWITTER)
    Call<SocialProfileDto> addTwitter(@Field("sourceId") long mSourceId, @Field("username") String mUserName,
                                      @Field("token") String mToken, @Field("secret") String mSecret);

    @FormUrlEncoded
    @POST(RestUrl.ADD_FACEBOOK)
    Call<SocialProfileDto> addFacebook(@Field("token") String mToken);
}
