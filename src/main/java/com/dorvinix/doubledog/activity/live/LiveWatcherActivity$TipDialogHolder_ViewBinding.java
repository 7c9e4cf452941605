/*
 * Wires a TipDialogHolder to the tip dialog's views and clears them on unbind: the title, the
 * subtitle, five fixed tip-amount buttons and the cancel view. ButterKnife runs the constructor
 * when the holder binds itself to the dialog, which happens after the dialog's content is set.
 */
package com.dorvinix.doubledog.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class LiveWatcherActivity$TipDialogHolder_ViewBinding implements Unbinder {
  private LiveWatcherActivity.TipDialogHolder target;

  @UiThread
  public LiveWatcherActivity$TipDialogHolder_ViewBinding(LiveWatcherActivity.TipDialogHolder target, View source) {
    this.target = target;

    // All eight lookups are required and typed, so a missing id, or a view that is not a TextView,
    // fails here rather than later in the click setup.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.subTitleView = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitleView'", TextView.class);
    target.tip100View = Utils.findRequiredViewAsType(source, R.id.tip_100, "field 'tip100View'", TextView.class);
    target.tip50View = Utils.findRequiredViewAsType(source, R.id.tip_50, "field 'tip50View'", TextView.class);
    target.tip25View = Utils.findRequiredViewAsType(source, R.id.tip_25, "field 'tip25View'", TextView.class);
    target.tip10View = Utils.findRequiredViewAsType(source, R.id.tip_10, "field 'tip10View'", TextView.class);
    target.tip5View = Utils.findRequiredViewAsType(source, R.id.tip_5, "field 'tip5View'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is dropped first, so a later call finds it null and throws. The holder's fields
    // become null and must not be used after unbind.
    LiveWatcherActivity.TipDialogHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.subTitleView = null;
    target.tip100View = null;
    target.tip50View = null;
    target.tip25View = null;
    target.tip10View = null;
    target.tip5View = null;
    target.cancelView = null;
  }
}
