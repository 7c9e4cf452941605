/*
 * Declares the dare endpoints, built into DARE_REST. Each method takes its path from RestUrl,
 * fills {placeholders} from @Path arguments, appends @Query arguments to the query string and
 * sends @Body maps as JSON through the Gson converter. getCompletedDares and getLikedDares page
 * their results with start and count.
 */
package com.dorvinix.doubledog.restapi;

import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.DareNameDto;
import com.dorvinix.doubledog.model.DocumentDto;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DareRest {
    /**
     * Sent as multipart: one part named description from the given RequestBody, and the file part,
     * whose name and headers come from the MultipartBody.Part itself.
     */
    @Multipart
    @POST(RestUrl.UPLOAD_DOCUMENT)
    Call<DocumentDto> uploadDocument(@Part("description") RequestBody description,
                                     @Part MultipartBody.Part file);

    /**
     * A POST with three query parameters and a JSON body; the reply is read as a bare number into
     * a Long.
     */
    @POST(RestUrl.INITIATE)
    Call<Long> create(@Query("id") String id, @Query("groupId") long groupId, @Query("relatedTo") long relatedTo, @Body Map<String, Object> dareDto);

    /**
     * A POST that carries only query parameters and no body.
     */
    @POST(RestUrl.INITIATE_ACCEPTED)
    Call<DareDto> createAccepted(@Query("id") String id, @Query("nameId") long nameId);

    @POST(RestUrl.CANCEL_DARE)
    Call<DareDto> cancelDare(@Path("contractId") long contractId, @Body Map<String, Object> params);

    @POST(RestUrl.HIDE_DARE)
    Call<Void> hideContract(@Path("contractId") long contractId);

    /**
     * Both contractId and taskId are substituted into COMPLETE_TASK. taskId is a string, so
     * reserved characters in it are percent-encoded.
     */
    @POST(RestUrl.COMPLETE_TASK)
    Call<DareDto> completeTask(@Path("contractId") long contractId, @Path("taskId") String taskId, @Body Map<String, Object> params);

    @GET(RestUrl.GET_DARE)
    Call<DareDto> getDare(@Path("contractId") long contractId);

    @GET(RestUrl.COMPLETED_DARES)
    Call<List<DareDto>> getCompletedDares(@Query("key") String key, @Query("start") int start, @Query("count") int count);

    @GET(RestUrl.LIKED_DARES)
    Call<List<DareDto>> getLikedDares(@Path("userid") long userid, @Query("start") int start, @Query("count") int count);

    @GET(RestUrl.GET_ROULETTE_DARE)
    Call<DareDto> getRouletteDare(@Query("key") String key);

    @GET(RestUrl.GET_TRIAL_DARE)
    Call<DareDto> getTrialDare(@Query("key") String key);

    @POST(RestUrl.START_TIMER)
    Call<Void> startTimer(@Path("userId") long userId, @Path("contractId") long contractId);

    @POST(RestUrl.STOP_TIMER)
    Call<Void> stopTimer(@Path("contractId") long contractId);

    @POST(RestUrl.DARE_SEARCH)
    Call<List<DareNameDto>> searchDare(@Body Map<String, Object> dareNameSearchDto);

    @POST(RestUrl.FAVORITE_DARE_SEARCH)
    Call<List<String>> searchFavoriteDare(@Body Map<String, Object> favoriteDareNameSearchDto);

    /**
     * The dare name becomes a URL path segment, so spaces or other reserved characters in it are
     * percent-encoded.
     */
    @POST(RestUrl.FAVORITE_DARE)
    Call<Void> favoriteDare(@Path("name") String name);

    @POST(RestUrl.UNFAVORITE_DARE)
    Call<Void> unfavoriteDare(@Path("name") String name);

    @GET(RestUrl.DARE_NAME)
    Call<DareNameDto> getDareName(@Path("nameId") long nameId);

    @GET(RestUrl.TYPE_COUNTS)
    Call<Map<String, Long>> getTypeCounts(@Query("key") String key);

    @POST(RestUrl.DARE_NAME_STATUS)
    Call<String> getDareNameStatus(@Body Map<String, Object> body);
}
