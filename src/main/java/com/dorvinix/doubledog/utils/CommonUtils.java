/*
 * Static helpers for connectivity, alerts, toasts, hiding the keyboard, compact number text and
 * looking up strings by name. isOnline, showToastmessage and getStringResByName read appContext,
 * so init must run before them. showAlert falls back to a toast without a live Activity, so that
 * path needs init too.
 */
package com.dorvinix.doubledog.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dorvinix.doubledog.R;

import java.util.Locale;

/**
 * Static helpers. Those without a Context argument use the application context given by init.
 */
public class CommonUtils {

    private static Context appContext;

    public static void init(Context context) {
        // Storing the application context rather than the one passed in keeps this static field
        // from holding an Activity.
        appContext = context.getApplicationContext();
    }

    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A dialog with the message and an OK button. Without a live Activity the message is toasted.
     */
    public static void showAlert(Context context, String message) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            showToastmessage(message);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void showToastmessage(final String message) {
        // A toast is made on the main thread. From any other thread it is posted to the main
        // looper and shows later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void hideSoftkeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 999 -> "999", 1500 -> "1.5K", 2000000 -> "2M".
     */
    public static String changeNumberFormat(int number) {
        if (Math.abs(number) < 1000) {
            return String.valueOf(number);
        }
        String[] suffixes = {"K", "M", "B"};
        double value = number;
        int index = -1;
        // The test uses the value rounded to one decimal, so a number never prints as "1000K". For
        // 1500 the loop runs once, giving 1.5 and "1.5K". For 999999 it gives 999.999, which
        // rounds to 1000.0, so it divides again to 0.999999 with index 1, and that formats as
        // "1.0" and then "1M". The index stops at "B".
        while (Math.abs(Math.round(value * 10) / 10.0) >= 1000 && index < suffixes.length - 1) {
            value /= 1000;
            index++;
        }
        String text = String.format(Locale.US, "%.1f", value);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + suffixes[index];
    }

    /**
     * The string resource with this name, or "" when there is none.
     */
    public static String getStringResByName(String name) {
        if (name == null) {
            return "";
        }
        // getIdentifier returns 0 when no string resource has this name, and that becomes "".
        int id = appContext.getResources().getIdentifier(name, "string", appContext.getPackageName());
        return id == 0 ? "" : appContext.getString(id);
    }
}
