/*
 * Fills OtherProfileChildProofFragment's swipe layout and grid fields from the fragment's inflated
 * view, and clears both fields again in unbind. ButterKnife.bind in the fragment's onCreateView
 * creates it.
 */
package com.dorvinix.doubledog.activity.navigation.profile.otherprofile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class OtherProfileChildProofFragment_ViewBinding implements Unbinder {
  private OtherProfileChildProofFragment target;

  @UiThread
  public OtherProfileChildProofFragment_ViewBinding(OtherProfileChildProofFragment target, View source) {
    this.target = target;

    // Both lookups throw if an id is missing or has another type. The layout must therefore hold a
    // SwipeRefreshLayout with id swipe and a RecyclerView with id listview.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherProfileChildProofFragment t = target;
    // A second unbind throws, since target is already null.
    if (t == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    t.swipeRefreshLayout = null;
    t.listView = null;
  }
}
