package com.dorvinix.doubledog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinix.doubledog.model.AuthenticationDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens under Robolectric: network answers come back on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (ten seconds at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until every request has been answered and its answer handled. */
    public static void settle() throws Exception {
        Dispatcher dispatcher = ((OkHttpClient) ReflectionHelpers.getStaticField(RetrofitSingleton.class, "httpClient")).dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        enableClicks();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * ButterKnife lets one click through until the main thread runs again; a test that ended right
     * after a click would leave clicks off for the next one, which a new process never sees.
     */
    public static void enableClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        enableClicks();
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The texts the view tree shows. */
    public static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** Logs in through the app's own REST service and session handling, as LoginActivity does. */
    public static void login(String user, String password) throws IOException {
        AuthenticationDto auth = RetrofitSingleton.CREDENTIAL_REST
                .login(user, password, null, true, "DOUBLE_DOG").execute().body();
        DoubleDogApplication.handleLogin(auth);
    }

    /** Another user's token, for acting on the backend beside the app. */
    public static String tokenOf(String user, String password) throws IOException {
        String body = "user=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        JsonObject auth = new JsonParser().parse(
                http("POST", "/login", null, "application/x-www-form-urlencoded", body)).getAsJsonObject();
        return auth.getAsJsonObject("accessToken").get("token").getAsString();
    }

    /** A JSON call to the stub backend as the user of the token (null: none); answers the body. */
    public static String http(String method, String path, String token, String json) throws IOException {
        return http(method, path, token, "application/json", json);
    }

    private static String http(String method, String path, String token, String type, String body)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection)
                new URL(System.getProperty("doubledog.backend") + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("X-AUTH-TOKEN", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        }
        if (code >= 400) {
            throw new IOException(method + " " + path + ": " + code + " " + bytes);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
