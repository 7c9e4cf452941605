package com.dorvinix.doubledog.restapi;

import com.dorvinix.doubledog.model.PromoCodeResultDto;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TransactionRest {

    @POST("/transaction/payment_methods/stripe")
    Call<Boolean> depositStripe(@Body Map<String, Object> psData);

    @POST("/transaction/payment_methods/google")
    Call<Double> depositGoogle(@Body Map<String, Object> psData);

    @POST("/transaction/withdrawal")
    Call<Void> withdrawal(@Body Map<String, Object> psData);

    /**
     * The code is URL-encoded into the path, so characters such as spaces reach the server
     * escaped. A null code is rejected.
     */
    @POST("/transaction/redeem/{code}")
    Call<PromoCodeResultDto> redeemCode(@Path("code") String code);
}
