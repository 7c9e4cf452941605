/*
 * Connects two buttons on an ItemMissingActivity, the visit-shop button and the close button, to
 * its onClick. No view fields are assigned; the stored views exist only so that unbind can detach
 * their listeners. A second unbind throws.
 */
package com.dorvinix.doubledog.activity.other.shop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class ItemMissingActivity_ViewBinding implements Unbinder {
  private ItemMissingActivity target;

  private View view7f0b01d6;

  private View view7f0b0132;

  @UiThread
  public ItemMissingActivity_ViewBinding(ItemMissingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ItemMissingActivity_ViewBinding(final ItemMissingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the source view, so both buttons must be in the
    // layout.
    view = Utils.findRequiredView(source, R.id.visitshopbtn, "method 'onClick'");
    view7f0b01d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same onClick with the tapped view, so the activity has to tell
        // them apart by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shop_close, "method 'onClick'");
    view7f0b0132 = view;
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
    ItemMissingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed before the references are dropped, so the buttons no longer call into
    // the activity.
    view7f0b01d6.setOnClickListener(null);
    view7f0b01d6 = null;
    view7f0b0132.setOnClickListener(null);
    view7f0b0132 = null;
  }
}
