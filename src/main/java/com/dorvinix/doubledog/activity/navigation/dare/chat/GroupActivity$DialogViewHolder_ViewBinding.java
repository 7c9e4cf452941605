/*
 * Binds and unbinds the four TextViews of GroupActivity.DialogViewHolder. The constructor looks up
 * each view in source by id and stores it in the holder's field. unbind clears those fields and
 * can run only once per binding.
 */
package com.dorvinix.doubledog.activity.navigation.dare.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class GroupActivity$DialogViewHolder_ViewBinding implements Unbinder {
  private GroupActivity.DialogViewHolder target;

  @UiThread
  public GroupActivity$DialogViewHolder_ViewBinding(GroupActivity.DialogViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not a TextView. The quoted
    // string names the field in that error.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
    target.okView = Utils.findRequiredViewAsType(source, R.id.ok, "field 'okView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupActivity.DialogViewHolder target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.messageView = null;
    target.cancelView = null;
    target.okView = null;
  }
}
