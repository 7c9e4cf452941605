/*
 * Connects a shop grid cell's holder to its five views and releases them. The constructor looks up
 * the item icon, bones icon, title, amount text and amount container by id and assigns them to the
 * holder's package-private fields. unbind nulls each of them and the stored target, so the cell's
 * views are no longer referenced; a second unbind throws.
 */
package com.dorvinix.doubledog.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class ShopItemGridViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShopItemGridViewAdapter.ViewHolder target;

  @UiThread
  public ShopItemGridViewAdapter$ViewHolder_ViewBinding(ShopItemGridViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws with the field name if its id is absent or the view is not of the
    // requested class, so the cell layout must contain all five ids.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'mImageView'", ImageView.class);
    target.bonesIconView = Utils.findRequiredViewAsType(source, R.id.item_bones_icon, "field 'bonesIconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'titleView'", TextView.class);
    target.amountView = Utils.findRequiredViewAsType(source, R.id.item_bones_amout, "field 'amountView'", TextView.class);
    target.amountParent = Utils.findRequiredViewAsType(source, R.id.amount_parent, "field 'amountParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopItemGridViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target cleared, a repeated call fails the null check above.
    this.target = null;

    target.mImageView = null;
    target.bonesIconView = null;
    target.titleView = null;
    target.amountView = null;
    target.amountParent = null;
  }
}
