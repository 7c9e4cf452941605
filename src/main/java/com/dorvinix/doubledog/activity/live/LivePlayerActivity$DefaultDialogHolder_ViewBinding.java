/*
 * Binds the shared two-button dialog holder used by the goal, cancel-dare and mark-complete
 * prompts. Title, message, cancel and ok labels are looked up by id under the source view and set
 * on the holder. unbind clears them once and throws if the bindings were already cleared.
 */
package com.dorvinix.doubledog.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class LivePlayerActivity$DefaultDialogHolder_ViewBinding implements Unbinder {
  private LivePlayerActivity.DefaultDialogHolder target;

  @UiThread
  public LivePlayerActivity$DefaultDialogHolder_ViewBinding(LivePlayerActivity.DefaultDialogHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids fails here rather than later
    // with a null field.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
    target.okView = Utils.findRequiredViewAsType(source, R.id.ok, "field 'okView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LivePlayerActivity.DefaultDialogHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.messageView = null;
    target.cancelView = null;
    target.okView = null;
  }
}
