/*
 * Connects the unfollow dialog's holder to its views. The constructor finds the username, cancel
 * and ok text views under the given source view and stores them in the holder. unbind clears those
 * fields again. It may run only once, after binding.
 */
package com.dorvinix.doubledog.activity.navigation.ranking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class StarBankerNewbieUserListAdapter$DialogViewHolder_ViewBinding implements Unbinder {
  private StarBankerNewbieUserListAdapter.DialogViewHolder target;

  @UiThread
  public StarBankerNewbieUserListAdapter$DialogViewHolder_ViewBinding(
      StarBankerNewbieUserListAdapter.DialogViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source hierarchy or the view is not a
    // TextView. The quoted text names the field in that error.
    target.usernameView = Utils.findRequiredViewAsType(source, R.id.dialog_userid, "field 'usernameView'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
    target.okView = Utils.findRequiredViewAsType(source, R.id.ok, "field 'okView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StarBankerNewbieUserListAdapter.DialogViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameView = null;
    target.cancelView = null;
    target.okView = null;
  }
}
