/*
 * requestedAtCount holds the item count at which the last accepted onLoadMore ran. Scrolling again
 * at that count does nothing, growth allows a new request, and a smaller count (a cleared list)
 * resets it to -1. The last visible position comes from a linear, staggered or any other layout
 * manager.
 */
package com.dorvinix.doubledog.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore when the list is scrolled to its last items. It asks once per item count:
 * a new request is made only after the list has grown or been reset.
 */
public abstract class BottomEndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 2;

    private int requestedAtCount = -1;

    /**
     * Returns whether a load was started.
     */
    public abstract boolean onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only scrolling toward the end counts, so the zero-delta onScrolled that RecyclerView
        // sends after a layout is ignored.
        if (dx <= 0 && dy <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int total = layoutManager.getItemCount();
        if (total < requestedAtCount) {
            requestedAtCount = -1;
        }
        if (total == 0 || total == requestedAtCount) {
            return;
        }
        // With 20 items this fires once the last visible position reaches 17, since 17 + 2 >= 19.
        if (lastVisiblePosition(layoutManager) + VISIBLE_THRESHOLD >= total - 1) {
            if (onLoadMore()) {
                // A false return leaves the count unrecorded, so the next scroll asks again.
                requestedAtCount = total;
            }
        }
    }

    private int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return layoutManager.getChildCount() > 0
                ? layoutManager.getPosition(layoutManager.getChildAt(layoutManager.getChildCount() - 1)) : -1;
    }
}
