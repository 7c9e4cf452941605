/*
 * Binds the follower fragment's list, pending banner and count views from its layout into the
 * fragment's fields, and clears them again on unbind. Each lookup throws if its id is missing. The
 * banner is kept as a plain View, while the other two are checked against their classes.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class ProfileChildFollowerFragment_ViewBinding implements Unbinder {
  private ProfileChildFollowerFragment target;

  @UiThread
  public ProfileChildFollowerFragment_ViewBinding(ProfileChildFollowerFragment target,
      View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
    target.pendingParentView = Utils.findRequiredView(source, R.id.pending_parent, "field 'pendingParentView'");
    target.pendingFollowerCountView = Utils.findRequiredViewAsType(source, R.id.count, "field 'pendingFollowerCountView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileChildFollowerFragment target = this.target;
    // target is nulled on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.pendingParentView = null;
    target.pendingFollowerCountView = null;
  }
}
