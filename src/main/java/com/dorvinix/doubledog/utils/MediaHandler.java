/*
 * showImage records the thumbnail, startBounds and startScale, fades the cover in and moves the
 * expanded image from the thumbnail's place to the container's. collapse reverses this using the
 * stored values. The animating flag drops any showImage or collapse that arrives while either
 * animation runs. The thumbnail stays at alpha 0 from expansion until the end of collapse.
 */
package com.dorvinix.doubledog.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

/**
 * Zooms a thumbnail up to a full-size image over the container, on a black cover. A tap on the
 * expanded image zooms it back into the thumbnail.
 */
public class MediaHandler {
    private final Activity activity;
    private final LinearLayout container;
    private final View blackCover;
    private final ImageView expandedImage;
    /**
     * Duration in milliseconds shared by the cover fade and the image move, in both directions.
     */
    private final int animDuration;

    private ImageView thumbView;
    private final Rect startBounds = new Rect();
    private float startScale;
    private boolean animating;

    public MediaHandler(Activity activity, LinearLayout container, View blackCover, ImageView expandedImage, int animDuration) {
        this.activity = activity;
        this.container = container;
        this.blackCover = blackCover;
        this.expandedImage = expandedImage;
        this.animDuration = animDuration;

        expandedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });
    }

    public void showImage(ImageView thumb, String previewUrl, String fullUrl) {
        if (animating || activity.isDestroyed()) {
            return;
        }
        thumbView = thumb;

        // fullUrl is used when present and previewUrl otherwise. The preview is loaded as a Glide
        // thumbnail only when it differs, so the same URL is not requested twice.
        String url = TextUtils.isEmpty(fullUrl) ? previewUrl : fullUrl;
        if (!TextUtils.isEmpty(previewUrl) && !previewUrl.equals(url)) {
            Glide.with(activity).load(url).thumbnail(Glide.with(activity).load(previewUrl)).into(expandedImage);
        } else {
            Glide.with(activity).load(url).into(expandedImage);
        }

        // Bounds in the coordinates of the expanded image's parent, where its translation applies.
        int[] parentLocation = new int[2];
        ((View) expandedImage.getParent()).getLocationInWindow(parentLocation);
        int[] location = new int[2];
        thumb.getLocationInWindow(location);
        // Example: with the parent at window (0, 80) and a 100 by 100 thumbnail at (40, 200),
        // startBounds becomes (40, 120) to (140, 220).
        startBounds.set(location[0] - parentLocation[0], location[1] - parentLocation[1],
                location[0] - parentLocation[0] + thumb.getWidth(), location[1] - parentLocation[1] + thumb.getHeight());
        container.getLocationInWindow(location);
        Rect finalBounds = new Rect(location[0] - parentLocation[0], location[1] - parentLocation[1],
                location[0] - parentLocation[0] + container.getWidth(), location[1] - parentLocation[1] + container.getHeight());

        // Keep the aspect ratio of the thumbnail: scale by the tighter dimension.
        if (finalBounds.width() == 0 || finalBounds.height() == 0) {
            startScale = 0f;
        } else {
            // Example: a 100 by 100 thumbnail and a 1000 by 1600 container give min(0.1, 0.0625) =
            // 0.0625, so the image starts at 62.5 by 100 and fits inside the thumbnail's box. A
            // zero-size container gives a start scale of 0.
            startScale = Math.min((float) startBounds.width() / finalBounds.width(),
                    (float) startBounds.height() / finalBounds.height());
        }

        thumb.setAlpha(0f);
        blackCover.setAlpha(0f);
        blackCover.setVisibility(View.VISIBLE);
        expandedImage.setVisibility(View.VISIBLE);
        // With the pivot at the top-left corner, scaling grows from the point that translation
        // places, so the image's corner sits exactly on each bounds' left and top.
        expandedImage.setPivotX(0f);
        expandedImage.setPivotY(0f);
        expandedImage.setTranslationX(startBounds.left);
        expandedImage.setTranslationY(startBounds.top);
        expandedImage.setScaleX(startScale);
        expandedImage.setScaleY(startScale);

        // Set before the animations start and cleared only in onAnimationEnd, so taps during the
        // zoom are ignored.
        animating = true;
        blackCover.animate().alpha(1f).setDuration(animDuration).start();
        expandedImage.animate()
                .translationX(finalBounds.left)
                .translationY(finalBounds.top)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(animDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                    }
                })
                .start();
    }

    private void collapse() {
        if (animating) {
            return;
        }
        animating = true;
        blackCover.animate().alpha(0f).setDuration(animDuration).start();
        expandedImage.animate()
                .translationX(startBounds.left)
                .translationY(startBounds.top)
                .scaleX(startScale)
                .scaleY(startScale)
                .setDuration(animDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The views are hidden and the thumbnail restored only once the image has
                        // shrunk back over it, so the swap happens where the two overlap.
                        expandedImage.setVisibility(View.GONE);
                        blackCover.setVisibility(View.GONE);
                        if (thumbView != null) {
                            thumbView.setAlpha(1f);
                        }
                        animating = false;
                    }
                })
                .start();
    }
}
