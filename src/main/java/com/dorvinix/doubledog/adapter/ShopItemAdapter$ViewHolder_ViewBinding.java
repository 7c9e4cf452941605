/*
 * Connects a shop list row's holder fields to the views in its layout, and later lets them go. The
 * constructor finds four views by id inside the row's view and writes them into the holder's
 * package-private fields. unbind clears those fields and the stored target so the holder stops
 * pointing at the views; a second call throws.
 */
package com.dorvinix.doubledog.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class ShopItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShopItemAdapter.ViewHolder target;

  @UiThread
  public ShopItemAdapter$ViewHolder_ViewBinding(ShopItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so a layout mismatch shows up as soon as the row is built.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'descriptionView'", TextView.class);
    target.itemImageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'itemImageView'", ImageView.class);
    target.amountView = Utils.findRequiredViewAsType(source, R.id.item_amount, "field 'amountView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeat call fail the null check above.
    this.target = null;

    target.titleView = null;
    target.descriptionView = null;
    target.itemImageView = null;
    target.amountView = null;
  }
}
