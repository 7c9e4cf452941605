/*
 * Gives SearchUsersFragment's listview the RecyclerView with id listview and throws when it is
 * absent. A single unbind call clears the field, and a second call throws an
 * IllegalStateException.
 */
package com.dorvinix.doubledog.activity.navigation.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class SearchUsersFragment_ViewBinding implements Unbinder {
  private SearchUsersFragment target;

  @UiThread
  public SearchUsersFragment_ViewBinding(SearchUsersFragment target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
  }
}
