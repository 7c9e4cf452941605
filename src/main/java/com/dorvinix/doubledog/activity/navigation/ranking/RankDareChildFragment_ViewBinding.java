/*
 * Connects RankDareChildFragment to its layout. The constructor looks up the view with id
 * dare_list and stores it in the fragment's RecyclerView field, failing if that view is absent or
 * of another type. unbind clears the field again.
 */
package com.dorvinix.doubledog.activity.navigation.ranking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class RankDareChildFragment_ViewBinding implements Unbinder {
  private RankDareChildFragment target;

  @UiThread
  public RankDareChildFragment_ViewBinding(RankDareChildFragment target, View source) {
    this.target = target;

    target.dareListView = Utils.findRequiredViewAsType(source, R.id.dare_list, "field 'dareListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankDareChildFragment target = this.target;
    // unbind may run only once. A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dareListView = null;
  }
}
