/*
 * Binds the confirm dialog's holder to its three text views: the constructor looks up the
 * username, cancel and OK views in the source by ID and stores them in the holder's fields. unbind
 * later sets those fields to null so the holder no longer references the views.
 */
package com.dorvinix.doubledog.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class UserListAdapter$DialogViewHolder_ViewBinding implements Unbinder {
  private UserListAdapter.DialogViewHolder target;

  @UiThread
  public UserListAdapter$DialogViewHolder_ViewBinding(UserListAdapter.DialogViewHolder target,
      View source) {
    this.target = target;

    target.usernameView = Utils.findRequiredViewAsType(source, R.id.dialog_userid, "field 'usernameView'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
    target.okView = Utils.findRequiredViewAsType(source, R.id.ok, "field 'okView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    UserListAdapter.DialogViewHolder target = this.target;
    // A second unbind finds the target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameView = null;
    target.cancelView = null;
    target.okView = null;
  }
}
