/*
 * Connects CategoryDareFragment's title and list fields to its layout and routes write_my_own_btn
 * taps to onClick(View). unbind() clears those fields and detaches the button listener.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class CategoryDareFragment_ViewBinding implements Unbinder {
  private CategoryDareFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same button view it was set on.
   */
  private View view2131231511;

  @UiThread
  public CategoryDareFragment_ViewBinding(final CategoryDareFragment target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.dareListView = Utils.findRequiredViewAsType(source, R.id.darelist, "field 'dareListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.write_my_own_btn, "method 'onClick'");
    view2131231511 = view;
    // DebouncingOnClickListener suppresses rapid repeated taps, so they do not each reach onClick.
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
    CategoryDareFragment target = this.target;
    // Calling unbind a second time throws instead of nulling an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.dareListView = null;

    view2131231511.setOnClickListener(null);
    view2131231511 = null;
  }
}
