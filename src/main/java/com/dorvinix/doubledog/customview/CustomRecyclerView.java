package com.dorvinix.doubledog.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CustomRecyclerView extends RecyclerView
{
    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The incoming heightSpec is discarded, so the parent's height limit never applies; width
     * measuring is unchanged.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Measure with a large AT_MOST height so the list can grow to fit its items
        int height = MeasureSpec.makeMeasureSpec(131072, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, height);
    }
}
