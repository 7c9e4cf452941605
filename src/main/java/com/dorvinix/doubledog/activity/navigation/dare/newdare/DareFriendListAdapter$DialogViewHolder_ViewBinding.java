/*
 * Binds the three views of the unfollow confirmation dialog into the fields of a
 * DareFriendListAdapter.DialogViewHolder when constructed, and clears them again on unbind.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class DareFriendListAdapter$DialogViewHolder_ViewBinding implements Unbinder {
  private DareFriendListAdapter.DialogViewHolder target;

  @UiThread
  public DareFriendListAdapter$DialogViewHolder_ViewBinding(DareFriendListAdapter.DialogViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field from the quoted text, if the id is missing from the
    // dialog layout or the view is not a TextView, so unfollow_confirm_dialog must contain all
    // three ids.
    target.usernameView = Utils.findRequiredViewAsType(source, R.id.dialog_userid, "field 'usernameView'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
    target.okView = Utils.findRequiredViewAsType(source, R.id.ok, "field 'okView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DareFriendListAdapter.DialogViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameView = null;
    target.cancelView = null;
    target.okView = null;
  }
}
