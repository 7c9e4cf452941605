/*
 * Draws one filled disc inside the padded content box. Every constructor sets the paint up through
 * init, and setColor recolours it and asks for a redraw.
 */
package com.dorvinix.doubledog.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle, centred in the view's padded area, in the colour given by setColor.
 */
public class CircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
    }

    /**
     * hexColor like "#5ae0d7".
     */
    public void setColor(String hexColor) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so the old
        // colour stays and invalidate is never reached.
        paint.setColor(Color.parseColor(hexColor));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius is half the shorter side, so the disc touches the two nearer edges: a 100 by
        // 60 content box gives radius 30, centred at (50, 30) past the padding.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, paint);
    }
}
