/*
 * Binds and releases the three text views of the accept, reject or cancel chooser dialog holder.
 * The constructor looks each one up by id under the given root view and stores it on the holder.
 * unbind clears the holder's fields and the stored target, so it can run only once per binding.
 */
package com.dorvinix.doubledog.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class LivePlayerActivity$AcceptChooseDialogHolder_ViewBinding implements Unbinder {
  private LivePlayerActivity.AcceptChooseDialogHolder target;

  @UiThread
  public LivePlayerActivity$AcceptChooseDialogHolder_ViewBinding(LivePlayerActivity.AcceptChooseDialogHolder target, View source) {
    this.target = target;

    target.acceptView = Utils.findRequiredViewAsType(source, R.id.accept, "field 'acceptView'", TextView.class);
    target.rejectView = Utils.findRequiredViewAsType(source, R.id.reject, "field 'rejectView'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LivePlayerActivity.AcceptChooseDialogHolder target = this.target;
    // A second unbind finds the target already null and throws, rather than clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.acceptView = null;
    target.rejectView = null;
    target.cancelView = null;
  }
}
