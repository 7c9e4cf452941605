/*
 * Binds the unfollow confirmation dialog holder's three TextViews to views found by id in the
 * given source view, and clears those fields again on unbind. ButterKnife's findRequiredViewAsType
 * fails with the quoted field name when an id is missing or has the wrong type.
 */
package com.dorvinix.doubledog.activity.navigation.profile.otherprofile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class OtherProfileActivity$ConvirmDialogViewHolder_ViewBinding implements Unbinder {
  private OtherProfileActivity.ConvirmDialogViewHolder target;

  @UiThread
  public OtherProfileActivity$ConvirmDialogViewHolder_ViewBinding(
      OtherProfileActivity.ConvirmDialogViewHolder target, View source) {
    this.target = target;

    target.usernameView = Utils.findRequiredViewAsType(source, R.id.dialog_userid, "field 'usernameView'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
    target.okView = Utils.findRequiredViewAsType(source, R.id.ok, "field 'okView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherProfileActivity.ConvirmDialogViewHolder target = this.target;
    // The first unbind nulls target, so a second call reaches this check and throws; each binding
    // can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameView = null;
    target.cancelView = null;
    target.okView = null;
  }
}
