/*
 * Links the default dialog's holder to the dialog's title, message, cancel and ok text views, and
 * releases them. The constructor finds each view by id under the given view and stores it in the
 * holder's package-private fields. unbind empties them along with the stored target and throws if
 * it is called again.
 */
package com.dorvinix.doubledog.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class ShopItemGridViewAdapter$DialogViewHolder_ViewBinding implements Unbinder {
  private ShopItemGridViewAdapter.DialogViewHolder target;

  @UiThread
  public ShopItemGridViewAdapter$DialogViewHolder_ViewBinding(ShopItemGridViewAdapter.DialogViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws at bind time, naming the field.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
    target.okView = Utils.findRequiredViewAsType(source, R.id.ok, "field 'okView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopItemGridViewAdapter.DialogViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes the check above reject any later call.
    this.target = null;

    target.titleView = null;
    target.messageView = null;
    target.cancelView = null;
    target.okView = null;
  }
}
