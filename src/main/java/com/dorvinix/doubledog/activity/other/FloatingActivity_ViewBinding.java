/*
 * Wires the four buttons of FloatingActivity to its single onClick method, which tells them apart
 * by view id. The one-argument constructor binds against the activity's decor view, so
 * setContentView must have run first. Otherwise the required views are not found and the lookup
 * throws. Each button is kept in a field so unbind can remove its click listener, and unbind
 * throws if it is called twice.
 */
package com.dorvinix.doubledog.activity.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class FloatingActivity_ViewBinding implements Unbinder {
  private FloatingActivity target;

  private View view2131231099;

  private View view2131231100;

  private View view2131231101;

  private View view2131231098;

  @UiThread
  public FloatingActivity_ViewBinding(FloatingActivity target) {
    // The decor view is the root of the window, so every view set through setContentView lies
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FloatingActivity_ViewBinding(final FloatingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the 'onClick' binding, if the layout
    // lacks this id.
    view = Utils.findRequiredView(source, R.id.flat_dare, "method 'onClick'");
    view2131231099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flat_items, "method 'onClick'");
    view2131231100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flat_shop, "method 'onClick'");
    view2131231101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flat_close, "method 'onClick'");
    view2131231098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // No target fields are cleared here because the activity has no bound fields, only click
    // handlers.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131231099.setOnClickListener(null);
    view2131231099 = null;
    view2131231100.setOnClickListener(null);
    view2131231100 = null;
    view2131231101.setOnClickListener(null);
    view2131231101 = null;
    view2131231098.setOnClickListener(null);
    view2131231098 = null;
  }
}
