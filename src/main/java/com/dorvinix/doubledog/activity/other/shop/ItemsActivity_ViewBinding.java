/*
 * Wires an ItemsActivity's RecyclerView, title and second title into its fields and makes the
 * second title clickable. Each tap calls the activity's no-argument onClick. unbind clears the
 * three fields and the listener, and it may run only once per instance.
 */
package com.dorvinix.doubledog.activity.other.shop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class ItemsActivity_ViewBinding implements Unbinder {
  private ItemsActivity target;

  /**
   * Holds the second title only so that unbind can detach its listener.
   */
  private View view7f0b015b;

  @UiThread
  public ItemsActivity_ViewBinding(ItemsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ItemsActivity_ViewBinding(final ItemsActivity target, View source) {
    this.target = target;

    View view;
    target.itemListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'itemListView'", RecyclerView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    // second_title is both a field and a click target, so it is looked up once, cast to TextView,
    // and then given the listener.
    view = Utils.findRequiredView(source, R.id.second_title, "field 'secondTitleView' and method 'onClick'");
    target.secondTitleView = Utils.castView(view, R.id.second_title, "field 'secondTitleView'", TextView.class);
    view7f0b015b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The activity's onClick takes no argument, so the tapped view is not passed on.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemListView = null;
    target.titleView = null;
    target.secondTitleView = null;

    // Removing the listener before dropping the reference stops the view from calling into a
    // cleared activity.
    view7f0b015b.setOnClickListener(null);
    view7f0b015b = null;
  }
}
