/*
 * Connects the dare alert dialog's holder to its title, message, cancel and ok text views found
 * under the given source, and clears them on unbind. Each lookup throws if an id is absent or is
 * not a TextView, and unbind throws when called a second time.
 */
package com.dorvinix.doubledog.activity.navigation.ranking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class TrendingDareListAdapter$DialogViewHolder_ViewBinding implements Unbinder {
  private TrendingDareListAdapter.DialogViewHolder target;

  @UiThread
  public TrendingDareListAdapter$DialogViewHolder_ViewBinding(
      TrendingDareListAdapter.DialogViewHolder target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
    target.okView = Utils.findRequiredViewAsType(source, R.id.ok, "field 'okView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrendingDareListAdapter.DialogViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is nulled before the holder's views, so a second unbind stops at the null check
    // above.
    this.target = null;

    target.titleView = null;
    target.messageView = null;
    target.cancelView = null;
    target.okView = null;
  }
}
