/*
 * Binds the six views of one pending-user row into a PendingUsersAdapter.ViewHolder and later
 * clears them. The constructor looks up each id in the given source view and stores the result in
 * the matching holder field. Unbind nulls the same fields and works only once.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class PendingUsersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PendingUsersAdapter.ViewHolder target;

  @UiThread
  public PendingUsersAdapter$ViewHolder_ViewBinding(PendingUsersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class,
    // and the quoted field name is what that error message reports, so a layout missing any of
    // these ids fails here at bind time.
    target.usernameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameView'", TextView.class);
    target.fullnameView = Utils.findRequiredViewAsType(source, R.id.userfullname, "field 'fullnameView'", TextView.class);
    target.resultView = Utils.findRequiredViewAsType(source, R.id.pending_result, "field 'resultView'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.actor_profile_img, "field 'avatar'", ImageView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.pending_check, "field 'check'", ImageView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.pending_close, "field 'cancel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PendingUsersAdapter.ViewHolder target = this.target;
    // The first call nulls target, so a second call finds it null and throws instead of silently
    // clearing a holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameView = null;
    target.fullnameView = null;
    target.resultView = null;
    target.avatar = null;
    target.check = null;
    target.cancel = null;
  }
}
