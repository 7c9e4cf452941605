package com.dorvinix.doubledog.restapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a progress indicator on the calling Activity from construction until the response or
 * failure arrives. Subclasses call super in onResponse/onFailure so the indicator is hidden.
 * One indicator is shared by all pending calls of the same Activity. Without an Activity context
 * (null or application context) no indicator is shown.
 */
public class IndicatorCallback<T> implements Callback<T> {
    private static final String TAG = "IndicatorCallback";

    private static final Map<Activity, Indicator> indicators = new WeakHashMap<>();

    private static class Indicator {
        ProgressDialog dialog;
        int pending;
    }

    protected Context context;
    private Activity activity;
    private boolean finished;

    public IndicatorCallback(Context context) {
        this(context, true);
    }

    /**
     * showIndicator false runs the call without a visible indicator.
     */
    public IndicatorCallback(Context context, boolean showIndicator) {
        this.context = context;
        if (showIndicator) {
            show(null);
        }
    }

    public IndicatorCallback(Context context, String message) {
        this.context = context;
        show(message);
    }

    private void show(String message) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        activity = (Activity) context;
        Indicator indicator = indicators.get(activity);
        if (indicator == null) {
            indicator = new Indicator();
            indicator.dialog = new ProgressDialog(activity);
            indicator.dialog.setCanceledOnTouchOutside(false);
            indicators.put(activity, indicator);
        }
        if (message != null) {
            indicator.dialog.setMessage(message);
        }
        indicator.pending++;
        if (!indicator.dialog.isShowing()) {
            indicator.dialog.show();
        }
    }

    private void hide() {
        if (activity == null || finished) {
            return;
        }
        finished = true;
        Indicator indicator = indicators.get(activity);
        if (indicator == null) {
            return;
        }
        indicator.pending--;
        if (indicator.pending <= 0) {
            indicators.remove(activity);
            if (indicator.dialog.isShowing() && !activity.isDestroyed()) {
                try {
                    indicator.dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // The window was already detached.
                    Log.w(TAG, "indicator already detached", e);
                }
            }
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        hide();
        if (!response.isSuccessful()) {
            Log.w(TAG, call.request().method() + " " + call.request().url() + " -> " + response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        hide();
        if (!call.isCanceled()) {
            Log.e(TAG, call.request().method() + " " + call.request().url() + " failed", t);
        }
    }
}
