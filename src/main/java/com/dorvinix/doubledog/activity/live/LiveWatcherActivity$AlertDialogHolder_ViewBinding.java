/*
 * Wires an AlertDialogHolder to the title, message and ok_btn TextViews found in a dialog's view
 * tree, then clears those fields on unbind. ButterKnife runs the constructor when the holder binds
 * itself, and unbind may run only once.
 */
package com.dorvinix.doubledog.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class LiveWatcherActivity$AlertDialogHolder_ViewBinding implements Unbinder {
  private LiveWatcherActivity.AlertDialogHolder target;

  @UiThread
  public LiveWatcherActivity$AlertDialogHolder_ViewBinding(LiveWatcherActivity.AlertDialogHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids fails during binding instead
    // of leaving a null field.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    target.confirmView = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'confirmView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag: after the first unbind it is null, so any further call
    // throws.
    LiveWatcherActivity.AlertDialogHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.messageView = null;
    target.confirmView = null;
  }
}
