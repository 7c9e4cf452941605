/*
 * Builds the Retrofit service proxies that the app calls through these static fields.
 * setApplication creates all nine at once from a shared OkHttpClient and Retrofit builder, and
 * until it runs every service field is null. The base URL is read from RestUrl.BASE_URL only once,
 * when this class initializes. So RestUrl.init() must come first, and later changes to BASE_URL
 * reach neither existing nor newly created services.
 */
package com.dorvinix.doubledog.restapi;

import com.dorvinix.doubledog.DoubleDogApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitSingleton {
    public static CredentialRest CREDENTIAL_REST;
    public static AppRest APP_REST;
    public static UserRest USER_REST;
    public static DareRest DARE_REST;
    public static SocialRest SOCIAL_REST;
    public static ShowRest SHOW_REST;
    public static TransactionRest TRANSACTION_REST;
    public static GroupRest GROUP_REST;
    public static ShopRest SHOP_REST;

    private static DoubleDogApplication application;

    /**
     * One client serves every service, with 60-second connect and read timeouts and an interceptor
     * that runs on each request.
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();

                    Request.Builder builder = original.newBuilder();
                    builder.addHeader("Accept", "text/plain,application/json;version=1");

                    // Login state is read on every request, so setting or clearing the flag and
                    // token takes effect on the next call without rebuilding the services.
                    if (DoubleDogApplication.isLoggedin) {
                        builder.addHeader("X-AUTH-TOKEN", DoubleDogApplication.authToken);
                    }

                    return chain.proceed(builder.build());
                }
            })
            .build();

    /**
     * Retrofit rejects an empty base URL, so loading this class before RestUrl.init() has run
     * throws during class initialization.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(RestUrl.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * Each call builds a new Retrofit from the shared builder, so every service shares the same
     * client and base URL.
     */
    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = builder.client(httpClient).build();
        return retrofit.create(serviceClass);
    }

    /**
     * Calling this again replaces every proxy, but they keep the base URL captured when the class
     * was loaded.
     */
    public static void setApplication(DoubleDogApplication application) {
        RetrofitSingleton.application = application;
        CREDENTIAL_REST = createService(CredentialRest.class);
        USER_REST = createService(UserRest.class);
        APP_REST = createService(AppRest.class);
        DARE_REST = createService(DareRest.class);
        SOCIAL_REST = createService(SocialRest.class);
        SHOW_REST = createService(ShowRest.class);
        TRANSACTION_REST = createService(TransactionRest.class);
        GROUP_REST = createService(GroupRest.class);
        SHOP_REST = createService(ShopRest.class);
    }
}
