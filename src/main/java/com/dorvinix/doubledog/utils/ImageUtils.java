package com.dorvinix.doubledog.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageUtils {

    /**
     * Loads url into the view. placeholderRes (-1 for none) shows while loading, on error and
     * when there is no url. Animation is off so circular image views draw correctly.
     */
    public static void setImage(Context context, ImageView view, int placeholderRes, String url) {
        if (context == null || view == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).clear(view);
            if (placeholderRes != -1) {
                view.setImageResource(placeholderRes);
            } else {
                view.setImageDrawable(null);
            }
            return;
        }
        RequestOptions options = new RequestOptions().dontAnimate();
        if (placeholderRes != -1) {
            options = options.placeholder(placeholderRes).error(placeholderRes);
        }
        Glide.with(context).load(url).apply(options).into(view);
    }
}
