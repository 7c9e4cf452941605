/*
 * Fills the eight view fields of a HomeFragment.TipDialogHolder from a dialog's view tree, and
 * nulls them in unbind. Those fields are a title, a subtitle, five tip buttons and cancel. Each
 * tip field maps to one id from tip_100 down to tip_5, and HomeFragment wires each of them to a
 * tip of the same number of bones.
 */
package com.dorvinix.doubledog.activity.navigation.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class HomeFragment$TipDialogHolder_ViewBinding implements Unbinder {
  private HomeFragment.TipDialogHolder target;

  @UiThread
  public HomeFragment$TipDialogHolder_ViewBinding(HomeFragment.TipDialogHolder target, View source) {
    this.target = target;

    // Each required lookup throws when its id is missing from source or the view is not a
    // TextView, so this layout must contain all eight ids.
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
    HomeFragment.TipDialogHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind hits the check above and throws.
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
