package com.dorvinix.doubledog;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorvinix.doubledog.model.AuthenticationDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RestUrl;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.restapi.SocketConnection;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.SharedUtils;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds the session (token and current user, kept in Hawk across restarts), the REST services and
 * the realtime connection.
 */
public class DoubleDogApplication extends Application {
    private static final String TAG = "DoubleDogApplication";

    public static volatile boolean isLoggedin = false;
    public static volatile String authToken;
    public static UserDto currentUser;

    private static DoubleDogApplication instance;
    private static SocketConnection socketConnection;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // RetrofitSingleton reads BASE_URL when it loads, so the hosts are set first.
        RestUrl.init();
        Hawk.init(this).build();
        CommonUtils.init(this);
        RetrofitSingleton.setApplication(this);
        // LoginManager (welcome and share screens) needs the SDK set up; no init provider runs.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }

        restoreSession();

        // A connection left by an earlier Application instance in this process is closed, so only
        // this one delivers events.
        if (socketConnection != null) {
            socketConnection.disconnect();
        }
        socketConnection = new SocketConnection(this);
        if (isLoggedin) {
            socketConnection.openLiveConnection();
        }
    }

    private static void restoreSession() {
        authToken = Hawk.get(SharedUtils.AUTH_TOKEN);
        try {
            String json = Hawk.get(SharedUtils.CURRENT_USER);
            currentUser = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserDto.class);
        } catch (RuntimeException e) {
            Log.e(TAG, "stored user unreadable", e);
            currentUser = null;
        }
        isLoggedin = !TextUtils.isEmpty(authToken);
    }

    public static UserDto getCurrentUser() {
        return currentUser;
    }

    private static void storeUser(UserDto user) {
        currentUser = user;
        Hawk.put(SharedUtils.CURRENT_USER, new Gson().toJson(user));
    }

    /**
     * Fetches the current user again and tells the screens through a local "userBroadcast".
     */
    public static void loadUser() {
        if (!isLoggedin || !CommonUtils.isOnline()) {
            return;
        }
        final String token = authToken;
        RetrofitSingleton.USER_REST.getUser().enqueue(new IndicatorCallback<UserDto>(null, false) {
            @Override
            public void onResponse(Call<UserDto> call, Response<UserDto> response) {
                super.onResponse(call, response);
                // A reply that arrives after logout, or after another log-in, is dropped.
                if (response.isSuccessful() && response.body() != null && isLoggedin
                        && TextUtils.equals(token, authToken)) {
                    storeUser(response.body());
                    LocalBroadcastManager.getInstance(instance).sendBroadcast(new Intent("userBroadcast"));
                }
            }

            @Override
            public void onFailure(Call<UserDto> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    public static void handleLogin(AuthenticationDto dto) {
        if (dto == null || dto.mAccessToken == null || TextUtils.isEmpty(dto.mAccessToken.mToken)) {
            Log.e(TAG, "login reply without token");
            return;
        }
        authToken = dto.mAccessToken.mToken;
        isLoggedin = true;
        Hawk.put(SharedUtils.AUTH_TOKEN, authToken);
        if (dto.mUser != null) {
            storeUser(dto.mUser);
        }

        if (socketConnection != null) {
            socketConnection.openLiveConnection();
        }
        sendTokenToServer();
    }

    public static void handleLogout() {
        // The flag goes first: the request interceptor reads it before the token.
        isLoggedin = false;
        if (socketConnection != null) {
            socketConnection.disconnect();
        }
        authToken = null;
        currentUser = null;
        Hawk.delete(SharedUtils.AUTH_TOKEN);
        Hawk.delete(SharedUtils.CURRENT_USER);
    }

    /**
     * Registers the stored push token with the server for this device.
     */
    public static void sendTokenToServer() {
        String token = Hawk.get(SharedUtils.REGISTRATION_TOKEN);
        if (!isLoggedin || TextUtils.isEmpty(token)) {
            return;
        }
        RetrofitSingleton.USER_REST.updateDeviceToken(token, "ANDROID").enqueue(new IndicatorCallback<Void>(null, false) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                super.onResponse(call, response);
                if (!response.isSuccessful()) {
                    Log.e(TAG, "device token not accepted: " + response.code());
                }
            }
        });
    }
}
