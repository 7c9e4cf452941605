/*
 * Binds the confirmation alert holder's title, message and single confirm label by id under a
 * source view. It releases them in unbind, which clears the stored target first and throws on a
 * repeat call.
 */
package com.dorvinix.doubledog.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class LivePlayerActivity$AlertDialogHolder_ViewBinding implements Unbinder {
  private LivePlayerActivity.AlertDialogHolder target;

  @UiThread
  public LivePlayerActivity$AlertDialogHolder_ViewBinding(LivePlayerActivity.AlertDialogHolder target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    // The confirm field is matched to the ok_btn id, not the ok id the other dialog layouts use.
    target.confirmView = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'confirmView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LivePlayerActivity.AlertDialogHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.messageView = null;
    target.confirmView = null;
  }
}
