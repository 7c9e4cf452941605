/*
 * Binds the title, message and two button TextViews of a dialog layout for the share adapter's
 * dialog holder, and clears them on unbind.
 */
package com.dorvinix.doubledog.activity.navigation.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class SharePreviewListAdapter$DialogViewHolder_ViewBinding implements Unbinder {
  private SharePreviewListAdapter.DialogViewHolder target;

  @UiThread
  public SharePreviewListAdapter$DialogViewHolder_ViewBinding(SharePreviewListAdapter.DialogViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or is not a TextView, so the dialog layout must
    // contain all four.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
    target.okView = Utils.findRequiredViewAsType(source, R.id.ok, "field 'okView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SharePreviewListAdapter.DialogViewHolder target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.messageView = null;
    target.cancelView = null;
    target.okView = null;
  }
}
