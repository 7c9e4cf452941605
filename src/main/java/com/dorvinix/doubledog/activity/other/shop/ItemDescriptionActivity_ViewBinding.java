/*
 * Wires an ItemDescriptionActivity's image, title, description and exchange views into its fields.
 * Both the exchange view and the close button send taps to the activity's onClick, which tells
 * them apart by view id. unbind clears the fields and both listeners, and a second call throws.
 */
package com.dorvinix.doubledog.activity.other.shop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class ItemDescriptionActivity_ViewBinding implements Unbinder {
  private ItemDescriptionActivity target;

  /**
   * These two fields hold the clickable views only so that unbind can remove their listeners.
   */
  private View view7f0b01a6;

  private View view7f0b0096;

  @UiThread
  public ItemDescriptionActivity_ViewBinding(ItemDescriptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ItemDescriptionActivity_ViewBinding(final ItemDescriptionActivity target, View source) {
    this.target = target;

    View view;
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.itemimage, "field 'itemImage'", ImageView.class);
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemDescription = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'itemDescription'", TextView.class);
    // item_exchange is both a field and a click target, so it is found once, cast to TextView, and
    // then given the listener.
    view = Utils.findRequiredView(source, R.id.item_exchange, "field 'exchangeView' and method 'onClick'");
    target.exchangeView = Utils.castView(view, R.id.item_exchange, "field 'exchangeView'", TextView.class);
    view7f0b01a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The close button has no field; only its listener is bound.
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    view7f0b0096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemDescriptionActivity target = this.target;
    // Calling unbind twice throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImage = null;
    target.itemTitle = null;
    target.itemDescription = null;
    target.exchangeView = null;

    // Detaching each listener keeps the views from holding the activity after unbind.
    view7f0b01a6.setOnClickListener(null);
    view7f0b01a6 = null;
    view7f0b0096.setOnClickListener(null);
    view7f0b0096 = null;
  }
}
