/*
 * Declares the app-wide endpoints as a Retrofit service interface. RetrofitSingleton builds it
 * into APP_REST, and each method's path comes from a RestUrl constant resolved against
 * RestUrl.BASE_URL. Nothing is sent until the caller executes or enqueues the returned Call.
 */
package com.dorvinix.doubledog.restapi;

import com.dorvinix.doubledog.model.CategoryDto;
import com.dorvinix.doubledog.model.GroupDto;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AppRest {
    @POST(RestUrl.SEND_INITIAL_DARES)
    Call<Void> sendInitialDares();

    @FormUrlEncoded
    @POST(RestUrl.FEEDBACK)
    Call<Void> sendFeedback(@Field("feedback") String feedback, @Field("device") String device);

    @POST(RestUrl.INITIAL_DARE)
    Call<GroupDto> initialDare();

    /**
     * Both arguments replace the {type} and {version} placeholders of CHECK_VERSION. The raw
     * ResponseBody bypasses the Gson converter, so the caller reads it and must close it.
     */
    @GET(RestUrl.CHECK_VERSION)
    Call<ResponseBody> checkVersion(@Path("type") String type, @Path("version") String version);

    @GET(RestUrl.CATEGORIES)
    Call<List<CategoryDto>> getCategories();

    @GET(RestUrl.DARES)
    Call<List<String>> getDares(@Query("category") String category);

    @GET(RestUrl.GOOGLE_PRODUCTS)
    Call<Map<String, Double>> getGoogleProducts();

    @GET(RestUrl.STRIPE_PRODUCTS)
    Call<List<Integer>> getStripeProducts();

    @POST(RestUrl.REPORT)
    Call<Void> report(@Path("shareId") long shareId, @Body Map<String, Object> reportDto);
}
