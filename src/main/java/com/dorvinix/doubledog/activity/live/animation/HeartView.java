package com.dorvinix.doubledog.activity.live.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Overlay that floats a heart (a like) or a bone (a tip) up from the bottom right corner for each
 * add() call. Each item is a spark moved by PhysicsEngine; it fades out over its life and is
 * dropped when it leaves the view or its life ends.
 */
public class HeartView extends View {

    /**
     * Life of one item in milliseconds.
     */
    private static final long LIFE_TIME = 3000;

    private final List<SparkBase> sparks = new ArrayList<>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private long lastFrameTime;

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Starts one more item: a bone when isBone is true, otherwise a heart.
     */
    public void add(boolean isBone) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float size = 28 * density;
        PointF start = new PointF(width - size * (1.5f + random.nextFloat()), height - size);
        // Pixels per second: straight up with a small sideways drift, so the item crosses the view
        // in about its life time.
        PointF velocity = new PointF((random.nextFloat() - 0.5f) * 60 * density, -height / (LIFE_TIME / 1000f) * 0.6f);
        int color = isBone ? Color.rgb(255, 248, 225) : Color.rgb(255, 64 + random.nextInt(64), 129);
        FloatingItem item = new FloatingItem(start, velocity, size, isBone, color);
        // Slight upward acceleration, so items speed up as they rise.
        item.gravity = -height * 0.15f;
        sparks.add(item);
        if (sparks.size() == 1) {
            lastFrameTime = SystemClock.uptimeMillis();
        }
        postInvalidateOnAnimation();
    }

    /**
     * Removes every item and ends the animation.
     */
    public void stop() {
        sparks.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sparks.isEmpty()) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastFrameTime;
        lastFrameTime = now;

        Iterator<SparkBase> iterator = sparks.iterator();
        while (iterator.hasNext()) {
            SparkBase spark = iterator.next();
            PhysicsEngine.move(spark, elapsed);
            if (spark.isExploding() || spark.mPosition.y < -64 * density) {
                iterator.remove();
                continue;
            }
            spark.draw(canvas, 0, 0, 1f, false);
        }
        if (!sparks.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sparks.clear();
    }

    /**
     * One heart or bone. Its alpha falls from full to zero over LIFE_TIME; once that has passed
     * it counts as exploded and is removed.
     */
    private class FloatingItem extends SparkBase {
        private final float size;
        private final boolean bone;
        private final int color;
        private final Path path = new Path();
        private final RectF rect = new RectF();

        FloatingItem(PointF initPos, PointF initVelocity, float size, boolean bone, int color) {
            super(initPos, initVelocity);
            this.size = size;
            this.bone = bone;
            this.color = color;
        }

        @Override
        public void draw(Canvas canvas, float left, float top, float zoom, boolean infEdge) {
            float age = (System.currentTimeMillis() - startTime) / (float) LIFE_TIME;
            int alpha = (int) (255 * Math.max(0f, 1f - age));
            float s = size * zoom;
            float cx = left + mPosition.x;
            float cy = top + mPosition.y;
            paint.setColor(color);
            paint.setAlpha(alpha);
            if (bone) {
                drawBone(canvas, cx, cy, s);
            } else {
                drawHeart(canvas, cx, cy, s);
            }
        }

        private void drawHeart(Canvas canvas, float cx, float cy, float s) {
            float half = s / 2f;
            path.reset();
            path.moveTo(cx, cy + half);
            path.cubicTo(cx - s, cy - half * 0.2f, cx - half, cy - s, cx, cy - half * 0.5f);
            path.cubicTo(cx + half, cy - s, cx + s, cy - half * 0.2f, cx, cy + half);
            path.close();
            canvas.drawPath(path, paint);
        }

        private void drawBone(Canvas canvas, float cx, float cy, float s) {
            float half = s / 2f;
            float knob = s / 5f;
            rect.set(cx - half, cy - knob / 1.5f, cx + half, cy + knob / 1.5f);
            canvas.drawRoundRect(rect, knob / 2f, knob / 2f, paint);
            canvas.drawCircle(cx - half, cy - knob * 0.7f, knob, paint);
            canvas.drawCircle(cx - half, cy + knob * 0.7f, knob, paint);
            canvas.drawCircle(cx + half, cy - knob * 0.7f, knob, paint);
            canvas.drawCircle(cx + half, cy + knob * 0.7f, knob, paint);
        }

        @Override
        public boolean isExploding() {
            return System.currentTimeMillis() - startTime >= LIFE_TIME;
        }
    }
}
