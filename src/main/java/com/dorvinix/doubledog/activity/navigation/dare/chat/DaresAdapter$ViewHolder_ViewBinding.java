/*
 * Fills the nine view fields of a dare list row holder from the row view and empties them on
 * unbind. The constructor must run before unbind, and unbind may be called only once; a second
 * call throws IllegalStateException.
 */
package com.dorvinix.doubledog.activity.navigation.dare.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.CircleView;

public class DaresAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null to mark the bindings as cleared.
   */
  private DaresAdapter.ViewHolder target;

  @UiThread
  public DaresAdapter$ViewHolder_ViewBinding(DaresAdapter.ViewHolder target, View source) {
    this.target = target;

    // colorView is a plain View, so it uses the untyped lookup; the other fields are also checked
    // against their declared widget type, and a missing id or wrong type throws.
    target.colorView = Utils.findRequiredView(source, R.id.color_indicator, "field 'colorView'");
    target.name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.group_description, "field 'description'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.group_time, "field 'time'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleView.class);
    target.profileImg = Utils.findRequiredViewAsType(source, R.id.profile_img, "field 'profileImg'", ImageView.class);
    target.firstProfileImg = Utils.findRequiredViewAsType(source, R.id.first_profile_img, "field 'firstProfileImg'", ImageView.class);
    target.secondProfileImg = Utils.findRequiredViewAsType(source, R.id.second_profile_img, "field 'secondProfileImg'", ImageView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
  }

  /**
   * Drops the references so the holder no longer keeps the row views.
   */
  @Override
  @CallSuper
  public void unbind() {
    DaresAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Reset before the fields so any later unbind reaches the check above.
    this.target = null;

    target.colorView = null;
    target.name = null;
    target.description = null;
    target.time = null;
    target.indicator = null;
    target.profileImg = null;
    target.firstProfileImg = null;
    target.secondProfileImg = null;
    target.amount = null;
  }
}
