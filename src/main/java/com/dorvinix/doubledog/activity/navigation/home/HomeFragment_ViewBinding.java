/*
 * Binds HomeFragment's views from an inflated layout and wires its two buttons, then releases
 * everything on unbind. The constructor looks up each view by id with the required-view helpers,
 * which throw instead of returning null when an id is missing or has the wrong type, and stores
 * the results in the fragment's fields. The shop and go_live views get debounced listeners that
 * forward to the fragment's own onClick. unbind may run only once after construction; it nulls the
 * fields and detaches both listeners.
 */
package com.dorvinix.doubledog.activity.navigation.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept so that unbind can detach the listener; the fragment itself holds no field for this view.
   */
  private View shopView;

  private View goLiveView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.bonesCountView = Utils.findRequiredViewAsType(source, R.id.bones_count, "field 'bonesCountView'", TextView.class);
    target.playValueView = Utils.findRequiredViewAsType(source, R.id.play_value, "field 'playValueView'", TextView.class);
    target.liveListView = Utils.findRequiredViewAsType(source, R.id.livelistview, "field 'liveListView'", RecyclerView.class);
    target.dareListView = Utils.findRequiredViewAsType(source, R.id.darelistview, "field 'dareListView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.shop, "method 'onClick'");
    shopView = view;
    // The debouncing listener ignores a repeat click that arrives before the next frame, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_live, "method 'onClick'");
    goLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind fails here rather than clearing fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bonesCountView = null;
    target.playValueView = null;
    target.liveListView = null;
    target.dareListView = null;
    target.emptyView = null;
    target.swipeRefreshLayout = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the view no
    // longer keeps the fragment reachable.
    shopView.setOnClickListener(null);
    shopView = null;
    goLiveView.setOnClickListener(null);
    goLiveView = null;
  }
}
