/*
 * Robolectric test of MyInstanceIDListenerService, which handles Firebase token refreshes.
 * recordDeviceTokenCalls swaps RetrofitSingleton.USER_REST for a dynamic proxy. Every UserRest
 * call goes on to the real client, while updateDeviceToken calls and their answers are noted in
 * sent and answered. The test then refreshes the token logged out and logged in: the token is
 * always stored in Hawk, but it reaches the backend only after login. After each test the user is
 * logged out.
 */
package com.dorvinix.doubledog.push;

import android.content.Intent;
import android.os.Looper;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.restapi.UserRest;
import com.dorvinix.doubledog.utils.SharedUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyInstanceIDListenerServiceTest {

    /** Tokens of the PUT /user/device_token/{token} calls the app makes, and "token status" of the answers. */
    private final List<String> sent = new ArrayList<>();
    /**
     * Answers are added from Retrofit callbacks while the test thread polls the size, so this list
     * is synchronized.
     */
    private final List<String> answered = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void tearDown() {
        // Logging out here keeps the next test from starting logged in.
        DoubleDogApplication.handleLogout();
    }

    private static void refreshToken() {
        // Starts the service with the token-refresh action, using flags 0 and start id 1.
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
    }

    /** Wraps the app's UserRest to note the backend's answers to updateDeviceToken. */
    @SuppressWarnings("unchecked")
    private void recordDeviceTokenCalls() {
        // The real client is captured first, since the field is then replaced by the proxy that
        // delegates to it.
        final UserRest real = RetrofitSingleton.USER_REST;
        RetrofitSingleton.USER_REST = (UserRest) Proxy.newProxyInstance(UserRest.class.getClassLoader(),
                new Class<?>[]{UserRest.class}, (proxy, method, args) -> {
                    final Object result = method.invoke(real, args);
                    // Calls other than updateDeviceToken pass through unchanged.
                    if (!"updateDeviceToken".equals(method.getName())) {
                        return result;
                    }
                    // The token argument is noted as soon as the call is created, before anything
                    // is sent.
                    sent.add((String) args[0]);
                    final Call<Void> call = (Call<Void>) result;
                    // The returned Call is wrapped too, and only enqueue is intercepted.
                    return Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class}, (p, m, a) -> {
                        if (!"enqueue".equals(m.getName())) {
                            return m.invoke(call, a);
                        }
                        final Callback<Void> app = (Callback<Void>) a[0];
                        call.enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> c, Response<Void> response) {
                                // Each answer is noted as the token and the HTTP code, e.g.
                                // "<token> 200", before the app's callback runs.
                                answered.add(args[0] + " " + response.code());
                                app.onResponse(c, response);
                            }

                            @Override
                            public void onFailure(Call<Void> c, Throwable t) {
                                // A failure is noted as the token and the throwable.
                                answered.add(args[0] + " " + t);
                                app.onFailure(c, t);
                            }
                        });
                        // enqueue returns void, so the proxy answers null.
                        return null;
                    });
                });
    }

    @Test
    public void aNewTokenIsStoredAndSentToTheBackendOnlyWhenLoggedIn() throws Exception {
        // The token the service will read on refresh is taken up front to compare against.
        String token = FirebaseInstanceId.getInstance().getToken();
        recordDeviceTokenCalls();

        refreshToken();
        shadowOf(Looper.getMainLooper()).idle();
        // Even when logged out, a refresh stores the token in Hawk under REGISTRATION_TOKEN
        // without contacting the backend.
        assertEquals(token, Hawk.get(SharedUtils.REGISTRATION_TOKEN));
        assertTrue(sent.isEmpty());

        TestSupport.login("aliceace", "alice123");
        // Login alone sends the stored token once.
        waitFor(() -> answered.size() == 1);
        refreshToken();
        waitFor(() -> answered.size() == 2);
        // Both the login call and the later refresh sent the same token, and both got HTTP 200.
        assertEquals(Collections.nCopies(2, token + " 200"), answered);
    }
}
