/*
 * Declares the sign-in and account endpoints, built into CREDENTIAL_REST by RetrofitSingleton.
 * Four of the five send their arguments as form fields, while digitsFirebaseLogin posts a map that
 * the Gson converter writes as JSON.
 */
package com.dorvinix.doubledog.restapi;

import com.dorvinix.doubledog.enums.ResetPwdStatus;
import com.dorvinix.doubledog.model.AuthenticationDto;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CredentialRest {
    @FormUrlEncoded
    @POST(RestUrl.CHECK_USERNAME_EXIST)
    Call<Boolean> checkUsernameExist(@Field("username") String username);

    @POST(RestUrl.DIGITS_FIRBASE_LOGIN)
    Call<AuthenticationDto> digitsFirebaseLogin(@Body Map<String, Object> dto);

    /**
     * Each argument becomes a form field of the same name, and rememberMe is sent as the text true
     * or false. The interceptor in RetrofitSingleton adds X-AUTH-TOKEN only once
     * DoubleDogApplication.isLoggedin is set, so this request normally goes out without it.
     */
    @FormUrlEncoded
    @POST(RestUrl.LOGIN)
    Call<AuthenticationDto> login(@Field("user") String user,
                                  @Field("password") String password,
                                  @Field("token") String token,
                                  @Field("rememberMe") boolean rememberMe,
                                  @Field("appName") String appName);

    /**
     * The response body is parsed by Gson into a ResetPwdStatus value rather than read as text.
     */
    @FormUrlEncoded
    @POST(RestUrl.RESET_PASSWORD)
    Call<ResetPwdStatus> resetPassword(@Field("user") String user, @Field("appName") String appName);

    /**
     * Sends ten form fields. A null argument, such as an absent phone or avatarUrl, is left out of
     * the form instead of being sent empty.
     */
    @FormUrlEncoded
    @POST(RestUrl.SIGNUP)
    Call<AuthenticationDto> signUp(@Field("email") String email,
                                   @Field("phone") String phone,
                                   @Field("username") String username,
                                   @Field("password") String password,
                                   @Field("fullName") String fullName,
                                   @Field("token") String token,
                                   @Field("appName") String appName,
                                   @Field("avatarUrl") String avatarUrl,
                                   @Field("deviceType") String deviceType,
                                   @Field("needsVerify") boolean needsVerify);
}
