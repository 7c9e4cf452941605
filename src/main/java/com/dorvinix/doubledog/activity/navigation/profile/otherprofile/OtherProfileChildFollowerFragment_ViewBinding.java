/*
 * Puts the RecyclerView with id listview into OtherProfileChildFollowerFragment's listview field,
 * and the lookup throws with the field name if the view is absent. unbind clears the field once
 * and rejects any repeat call with an IllegalStateException.
 */
package com.dorvinix.doubledog.activity.navigation.profile.otherprofile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class OtherProfileChildFollowerFragment_ViewBinding implements Unbinder {
  private OtherProfileChildFollowerFragment target;

  @UiThread
  public OtherProfileChildFollowerFragment_ViewBinding(OtherProfileChildFollowerFragment target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherProfileChildFollowerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
  }
}
