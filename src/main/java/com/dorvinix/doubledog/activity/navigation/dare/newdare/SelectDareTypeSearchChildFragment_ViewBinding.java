/*
 * Binds SelectDareTypeSearchChildFragment's listView to the RecyclerView with id listview and
 * throws an exception naming the field if the layout lacks it. unbind nulls that field and throws
 * if it is called a second time.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class SelectDareTypeSearchChildFragment_ViewBinding implements Unbinder {
  private SelectDareTypeSearchChildFragment target;

  @UiThread
  public SelectDareTypeSearchChildFragment_ViewBinding(SelectDareTypeSearchChildFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDareTypeSearchChildFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
