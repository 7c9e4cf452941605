/*
 * Finds the username, cancel and OK text views of the unfollow confirmation by resource id and
 * stores them in the dialog holder. unbind releases them and can be called only once.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class NotificationAdapter$DialogViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.DialogViewHolder target;

  @UiThread
  public NotificationAdapter$DialogViewHolder_ViewBinding(NotificationAdapter.DialogViewHolder target,
      View source) {
    this.target = target;

    // The three ids must all exist in the view passed in, or the constructor throws before the
    // holder is usable.
    target.usernameView = Utils.findRequiredViewAsType(source, R.id.dialog_userid, "field 'usernameView'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
    target.okView = Utils.findRequiredViewAsType(source, R.id.ok, "field 'okView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapter.DialogViewHolder target = this.target;
    // A repeated unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameView = null;
    target.cancelView = null;
    target.okView = null;
  }
}
