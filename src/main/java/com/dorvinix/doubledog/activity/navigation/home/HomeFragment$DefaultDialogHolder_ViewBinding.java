/*
 * Fills the five view fields of a HomeFragment.DefaultDialogHolder from a dialog's view tree by
 * resource id, and nulls them again in unbind. The constructor binds everything at once, and
 * unbind may then be called exactly once.
 */
package com.dorvinix.doubledog.activity.navigation.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class HomeFragment$DefaultDialogHolder_ViewBinding implements Unbinder {
  private HomeFragment.DefaultDialogHolder target;

  @UiThread
  public HomeFragment$DefaultDialogHolder_ViewBinding(HomeFragment.DefaultDialogHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws when the id is absent from source or the view is not a TextView,
    // and the message names the field being bound.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    // The divider is kept as a plain View, so this lookup makes no type check.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
    target.okView = Utils.findRequiredViewAsType(source, R.id.ok, "field 'okView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment.DefaultDialogHolder target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.messageView = null;
    target.dividerView = null;
    target.cancelView = null;
    target.okView = null;
  }
}
