/*
 * Connects SearchChildFragment to its layout: the constructor finds the swipe and listview views
 * in source and stores them in the fragment's fields, and unbind sets them back to null.
 */
package com.dorvinix.doubledog.activity.navigation.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class SearchChildFragment_ViewBinding implements Unbinder {
  private SearchChildFragment target;

  @UiThread
  public SearchChildFragment_ViewBinding(SearchChildFragment target, View source) {
    this.target = target;

    // Each lookup throws, with the field name in the message, if the id is missing or the view has
    // another type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchChildFragment target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.listView = null;
  }
}
