/*
 * Draws a square stats badge: a pie split into two half-discs for dares and wins, a white circle
 * in the middle showing the total, counts inside each half, and labels outside it. The setters
 * only store numbers, and the next onDraw reads them. onMeasure makes the view square, so every
 * drawing step can use the width alone. Each step takes the pie diameter, which is half the width,
 * and places text by arc index through getPosition.
 */
package com.dorvinix.doubledog.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorvinix.doubledog.R;

public class RoundedStatsView extends View
{
    /**
     * The arc index runs from 0 to TOTAL_ARCS - 1, and each arc sweeps 360 / TOTAL_ARCS degrees,
     * which is 180 here.
     */
    public static final int TOTAL_ARCS = 2;
    private int dares;
    private int wins;
    private int total;
    private int shares;
    private int reshares;
    private int likes;
    private int clones;
    /**
     * When true, the wins half is white instead of green.
     */
    private boolean puppy;

    public void setTotal(int total)
    {
        this.total = total;
    }

    public void setShares(int shares)
    {
        this.shares = shares;
    }

    public void setWins(int wins)
    {
        this.wins = wins;
    }

    public void setReshares(int reshares)
    {
        this.reshares = reshares;
    }

    public void setLikes(int likes)
    {
        this.likes = likes;
    }

    public void setClones(int clones)
    {
        this.clones = clones;
    }

    public void setDares(int dares)
    {
        this.dares = dares;
    }

    public void setPuppy(boolean puppy)
    {
        this.puppy = puppy;
    }

    private class Position
    {
        float x, y;

        public Position(float x, float y)
        {
            this.x = x;
            this.y = y;
        }

        public Position()
        {
        }
    }

    public RoundedStatsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void drawArc(Canvas canvas, RectF rectF, int i, int color)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(2);
        // Canvas angles start at three o'clock and run clockwise, so arc 0 (0 to 180 degrees) is
        // the bottom half and arc 1 (180 to 360 degrees) is the top half; useCenter true fills the
        // arc as a wedge.
        canvas.drawArc(rectF, i * (360 / TOTAL_ARCS), 360 / TOTAL_ARCS, true, paint);
    }


    private void drawCenter(Canvas canvas, float dimension, float width)
    {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        canvas.drawCircle(width / 2, width / 2, dimension * 0.2f, paint);
    }

    private void drawArcs(Canvas canvas, float dimension, float width)
    {
        // Centres an oval of diameter dimension in the square, e.g. width 400 and dimension 200
        // give bounds 100..300.
        float arcBounds = (width - dimension) / 2;
        RectF oval = new RectF(arcBounds, arcBounds, width - arcBounds, width - arcBounds);
        drawArc(canvas, oval, 0, ContextCompat.getColor(getContext(), R.color.legendPurple));
        drawArc(canvas, oval, 1, ContextCompat.getColor(getContext(), puppy ? R.color.white : R.color.legendGreen));
    }

    private Position getPosition(float dimension, float width, int arc)
    {
        Position position = new Position();
        // The point sits dimension/2 from the centre, straight below it for arc 0 (sin 0, cos 1)
        // and straight above it for arc 1 (cos pi = -1), so it lands inside the matching half;
        // offsets are truncated to int.
        position.x = width / 2 + (int) (dimension / 2 * Math.sin(arc * Math.PI));
        position.y = width / 2 + (int) (dimension / 2 * Math.cos(arc * Math.PI));
        return position;
    }

    private void drawLegendTexts(Canvas canvas, float dimension, float width)
    {
        // A radius of 1.35 × dimension / 2 puts the labels outside the pie: width 400 gives radius
        // 135 against a pie radius of 100, so the labels land at y 335 and y 65.
        float legendDimension = dimension * 1.35f;
        drawText(canvas, "Dares", legendDimension, width, 0, ContextCompat.getColor(getContext(), R.color.lightGray), 16);
        drawText(canvas, "Wins", legendDimension, width, 1, ContextCompat.getColor(getContext(), R.color.lightGray), 16);
    }

    private void drawTexts(Canvas canvas, float dimension, float width)
    {
        // A radius of 0.35 × width, e.g. 70 for width 400, sits between the centre circle (radius
        // 40) and the rim (100).
        float textDimension = dimension * 0.7f;
        int quarterTextFontSize = 24;
        drawText(canvas, dares + "", textDimension, width, 0, Color.WHITE, quarterTextFontSize);
        drawText(canvas, wins + "", textDimension, width, 1, Color.WHITE, quarterTextFontSize);
        drawText(canvas, total + "", width, Color.BLACK, 28);
    }

    private void drawText(Canvas canvas, String stats, float dimension, float width, int arc, int color, int fontSize)
    {

        Position position = getPosition(dimension, width, arc);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(fontSize);

        // Adding half the font size (integer division) pushes the baseline down so the text looks
        // roughly centred on the point.
        canvas.drawText(stats, position.x, position.y + fontSize / 2, paint);
    }

    private void drawText(Canvas canvas, String stats, float dimension, int color, int fontSize)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(fontSize);
        // Called with the view width, so this draws the total at the centre of the square.
        canvas.drawText(stats, dimension / 2, dimension / 2 + fontSize / 2, paint);
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        // Requires layout params to be set already; copying width into height also copies
        // constants such as MATCH_PARENT.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = params.width;
        setLayoutParams(getLayoutParams());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = getMeasuredWidth();
        // Uses the measured width for both sides, whatever height the parent offered.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float width = getWidth();
        float dimension = width * 0.5f;
        drawArcs(canvas, dimension, width);
        drawCenter(canvas, dimension, width);
        drawTexts(canvas, dimension, width);
        drawLegendTexts(canvas, dimension, width);
    }
}
