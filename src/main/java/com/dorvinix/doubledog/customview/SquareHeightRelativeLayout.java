/*
 * A RelativeLayout that passes its height spec as the width spec too, so children and the layout
 * are measured as if both sides were bound by the height.
 */
package com.dorvinix.doubledog.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareHeightRelativeLayout extends RelativeLayout
{
    public SquareHeightRelativeLayout(Context context)
    {
        super(context);
    }

    public SquareHeightRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareHeightRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width spec from the parent is ignored entirely.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
