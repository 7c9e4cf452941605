/*
 * Wires a DefaultDialogHolder to a dialog's title, message, divider, cancel and ok views, then
 * clears them on unbind. The divider is fetched as a plain View and the other four as TextViews.
 * ButterKnife runs this when the holder binds itself to the dialog.
 */
package com.dorvinix.doubledog.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class LiveWatcherActivity$DefaultDialogHolder_ViewBinding implements Unbinder {
  private LiveWatcherActivity.DefaultDialogHolder target;

  @UiThread
  public LiveWatcherActivity$DefaultDialogHolder_ViewBinding(LiveWatcherActivity.DefaultDialogHolder target,
      View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    // No type is requested for the divider, so a view of any class with that id fits.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
    target.okView = Utils.findRequiredViewAsType(source, R.id.ok, "field 'okView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target marks the bindings as already cleared, so a second unbind throws instead of
    // clearing twice.
    LiveWatcherActivity.DefaultDialogHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.messageView = null;
    target.dividerView = null;
    target.cancelView = null;
    target.okView = null;
  }
}
