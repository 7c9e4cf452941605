/*
 * Connects the tip-acceptance dialog holder to its layout. The constructor resolves seven required
 * views by id under the source view and assigns them to the holder: the name, the current tip, the
 * new amount, the minus and plus images, and the cancel and ok labels. unbind nulls them and drops
 * the target, and throws if called a second time.
 */
package com.dorvinix.doubledog.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class LivePlayerActivity$AcceptDialogHolder_ViewBinding implements Unbinder {
  private LivePlayerActivity.AcceptDialogHolder target;

  @UiThread
  public LivePlayerActivity$AcceptDialogHolder_ViewBinding(LivePlayerActivity.AcceptDialogHolder target, View source) {
    this.target = target;

    target.showNameView = Utils.findRequiredViewAsType(source, R.id.show_name, "field 'showNameView'", TextView.class);
    // Field names do not follow the ids here: current_tip fills oldBonesView, and below ok fills
    // acceptView.
    target.oldBonesView = Utils.findRequiredViewAsType(source, R.id.current_tip, "field 'oldBonesView'", TextView.class);
    target.newBonesView = Utils.findRequiredViewAsType(source, R.id.newbone, "field 'newBonesView'", TextView.class);
    target.decreaseBtn = Utils.findRequiredViewAsType(source, R.id.decrease_btn, "field 'decreaseBtn'", ImageView.class);
    target.increaseBtn = Utils.findRequiredViewAsType(source, R.id.increase_btn, "field 'increaseBtn'", ImageView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
    target.acceptView = Utils.findRequiredViewAsType(source, R.id.ok, "field 'acceptView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LivePlayerActivity.AcceptDialogHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind fails the null check above.
    this.target = null;

    target.showNameView = null;
    target.oldBonesView = null;
    target.newBonesView = null;
    target.decreaseBtn = null;
    target.increaseBtn = null;
    target.cancelView = null;
    target.acceptView = null;
  }
}
