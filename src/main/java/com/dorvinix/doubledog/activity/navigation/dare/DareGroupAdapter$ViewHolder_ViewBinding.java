/*
 * Binds the row views of a DareGroupAdapter.ViewHolder. The constructor looks up each view in the
 * row layout by id and stores it in the matching holder field. unbind() clears all the same fields
 * and the held target. Every lookup is required, so a layout missing one of these ids fails when
 * the binding is built rather than later during a bind.
 */
package com.dorvinix.doubledog.activity.navigation.dare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.CircleView;

public class DareGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DareGroupAdapter.ViewHolder target;

  @UiThread
  public DareGroupAdapter$ViewHolder_ViewBinding(DareGroupAdapter.ViewHolder target, View source) {
    // The target is kept so that unbind() knows which holder to clear; it is nulled there to mark
    // the binding as used up.
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.group_description, "field 'description'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.group_time, "field 'time'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleView.class);
    target.profileImg = Utils.findRequiredViewAsType(source, R.id.profile_img, "field 'profileImg'", ImageView.class);
    target.firstProfileImg = Utils.findRequiredViewAsType(source, R.id.first_profile_img, "field 'firstProfileImg'", ImageView.class);
    target.secondProfileImg = Utils.findRequiredViewAsType(source, R.id.second_profile_img, "field 'secondProfileImg'", ImageView.class);
    target.time1 = Utils.findRequiredViewAsType(source, R.id.group_time1, "field 'time1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DareGroupAdapter.ViewHolder target = this.target;
    // A second unbind() call finds target already null and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so a later unbind() throws
    // even though the local copy is still in use here.
    this.target = null;

    target.name = null;
    target.description = null;
    target.time = null;
    target.indicator = null;
    target.profileImg = null;
    target.firstProfileImg = null;
    target.secondProfileImg = null;
    target.time1 = null;
  }
}
