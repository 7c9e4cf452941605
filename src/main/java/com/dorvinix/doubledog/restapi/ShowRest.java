/*
 * Retrofit service for the show endpoints: ending or cancelling shows, starting, listing and
 * checking them, tipping, commenting, leaving and liking, handling show-name suggestions, a
 * streamer keep-alive, and the lookup of the realtime channel name. Each method only builds an
 * unexecuted Call from a RestUrl constant, and the caller runs it with execute or enqueue. A
 * showId argument is substituted into the URL path, and a map argument is serialized as the
 * request body by the Retrofit instance's converter.
 */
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

public interface ShowRest {

    /**
     * The all-show variants take no arguments; only the single-show variants below put a showId
     * into the URL.
     */
    @POST(RestUrl.CLOSE_ALL_SHOW)
    Call<Void> closeAllShow();

    @POST(RestUrl.CANCEL_ALL_SHOW)
    Call<Void> cancelAllShow();

    @POST(RestUrl.CLOSE_SHOW)
    Call<Void> closeShow(@Path("showId") Long showId);

    @POST(RestUrl.CANCEL_SHOW)
    Call<Void> cancelShow(@Path("showId") Long showId);

    /**
     * The map is sent as the body unchanged, so its keys must match what the endpoint expects; the
     * reply is read as a Long.
     */
    @POST(RestUrl.INITIATE_SHOW)
    Call<Long> initiateShow(@Body Map<String, Object> psData);

    @GET(RestUrl.LIST_SHOWS)
    Call<List<ShowDto>> listShows();

    /**
     * Resolves to the server's Boolean for the show; on an unsuccessful response Retrofit leaves
     * the body null.
     */
    @GET(RestUrl.CHECK_SHOW)
    Call<Boolean> checkShow(@Path("showId") Long showId);

    @POST(RestUrl.TIP_SHOW)
    Call<Void> tipShow(@Path("showId") Long showId, @Body Map<String, Object> psData);

    @GET(RestUrl.STREAMER_KEEP_ALIVE)
    Call<Void> keepStreamerAlive();

    @POST(RestUrl.COMMENT_SHOW)
    Call<Void> commentShow(@Path("showId") Long showId, @Body Map<String, Object> psData);

    @POST(RestUrl.COMPLETE_SHOWNAME)
    Call<String> completeShowName(@Path("showId") Long showId, @Body Map<String, Object> psData);

    @POST(RestUrl.ADD_SHOWNAME)
    Call<Void> suggestNewShowName(@Path("showId") Long showId, @Body Map<String, Object> psData);

    @POST(RestUrl.ACCEPT_SHOWNAME)
    Call<Void> acceptShowName(@Path("showId") Long showId, @Body Map<String, Object> psData);

    @POST(RestUrl.REJECT_SHOWNAME)
    Call<Void> rejectShowName(@Path("showId") Long showId, @Body Map<String, Object> psData);

    @POST(RestUrl.ACTIVATE_SHOWNAME)
    Call<Void> activeShowName(@Path("showId") Long showId, @Body Map<String, Object> psData);

    /**
     * The format value becomes a format query parameter; SocketConnection passes "Json" and
     * subscribes to the returned name.
     */
    @GET(RestUrl.PUSHER_GET_CHANNEL)
    Call<QueueNameDto> getPusherChannel(@Query("format") String format);

    @POST(RestUrl.LEAVE_SHOW)
    Call<Void> leaveShow(@Path("showId") Long showId);

    @POST(RestUrl.LIKE_SHOW)
    Call<Void> likeShow(@Path("showId") Long showId);
}
