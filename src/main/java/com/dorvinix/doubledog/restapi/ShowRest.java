package com.dorvinix.doubledog.restapi;

import com.dorvinix.doubledog.model.QueueNameDto;
import com.dorvinix.doubledog.model.ShowDto;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for shows. Every path starts with "/", so Retrofit resolves it against the
 * host root and drops any path segment of the base URL.
 */
public interface ShowRest {

    @POST("/show/close")
    Call<Void> closeAllShow();

    @POST("/show/cancel")
    Call<Void> cancelAllShow();

    /**
     * showId is boxed, and Retrofit refuses a null path value when it builds the request.
     */
    @POST("/show/close/{showId}")
    Call<Void> closeShow(@Path("showId") Long showId);

    @POST("/show/cancel/{showId}")
    Call<Void> cancelShow(@Path("showId") Long showId);

    @POST("/show/initiate")
    Call<Long> initiateShow(@Body Map<String, Object> psData);

    @GET("/show/list")
    Call<List<ShowDto>> listShows();

    @GET("/show/check/{showId}")
    Call<Boolean> checkShow(@Path("showId") Long showId);

    @POST("/show/tip/{showId}")
    Call<Void> tipShow(@Path("showId") Long showId, @Body Map<String, Object> psData);

    @GET("/show/keep-alive-streamer")
    Call<Void> keepStreamerAlive();

    @POST("/show/comment/{showId}")
    Call<Void> commentShow(@Path("showId") Long showId, @Body Map<String, Object> psData);

    @POST("/show/completeName/{showId}")
    Call<String> completeShowName(@Path("showId") Long showId, @Body Map<String, Object> psData);

    @POST("/show/addName/{showId}")
    Call<Void> suggestNewShowName(@Path("showId") Long showId, @Body Map<String, Object> psData);

    @POST("/show/acceptName/{showId}")
    Call<Void> acceptShowName(@Path("showId") Long showId, @Body Map<String, Object> psData);

    @POST("/show/rejectName/{showId}")
    Call<Void> rejectShowName(@Path("showId") Long showId, @Body Map<String, Object> psData);

    @POST("/show/activateName/{showId}")
    Call<Void> activeShowName(@Path("showId") Long showId, @Body Map<String, Object> psData);

    /**
     * Served under /user rather than /show. A null format is left out of the query string.
     */
    @GET("/user/subscribe-to-pusher")
    Call<QueueNameDto> getPusherChannel(@Query("format") String format);

    @POST("/show/leave/{showId}")
    Call<Void> leaveShow(@Path("showId") Long showId);

    @POST("/show/like/{showId}")
    Call<Void> likeShow(@Path("showId") Long showId);
}
