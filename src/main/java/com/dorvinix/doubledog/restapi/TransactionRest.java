/*
 * Retrofit service for money calls: two deposit routes, a withdrawal and promo-code redemption,
 * each sending a body map or a path code to a RestUrl route.
 */
package com.dorvinix.doubledog.restapi;

import com.dorvinix.doubledog.model.PromoCodeResultDto;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TransactionRest {

    @POST(RestUrl.DEPOSIT_STRIPE)
    Call<Boolean> depositStripe(@Body Map<String, Object> psData);

    /**
     * Unlike the Stripe route's Boolean, this reply is read as a Double.
     */
    @POST(RestUrl.DEPOSIT_GOOGLE)
    Call<Double> depositGoogle(@Body Map<String, Object> psData);

    @POST(RestUrl.WITHDRAWAL)
    Call<Void> withdrawal(@Body Map<String, Object> psData);

    /**
     * The code goes into the URL path, and the result object is returned rather than a flag.
     */
    @POST(RestUrl.REDEEM)
    Call<PromoCodeResultDto> redeemCode(@Path("code") String code);
}
