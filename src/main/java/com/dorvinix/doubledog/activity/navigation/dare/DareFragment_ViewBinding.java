/*
 * Connects DareFragment's friend and group RecyclerViews to views under a source view, and sends
 * debounced clicks on the send-dare view to the fragment's onClick. unbind nulls both list fields
 * and removes the click listener. A second unbind call throws IllegalStateException.
 */
package com.dorvinix.doubledog.activity.navigation.dare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class DareFragment_ViewBinding implements Unbinder {
  private DareFragment target;

  /**
   * Kept so that unbind can remove the listener it set on this view.
   */
  private View view2131296473;

  @UiThread
  public DareFragment_ViewBinding(final DareFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception if the id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.friendListView = Utils.findRequiredViewAsType(source, R.id.friend_list, "field 'friendListView'", RecyclerView.class);
    target.groupListView = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'groupListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.go_senddare, "method 'onClick'");
    view2131296473 = view;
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
    DareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendListView = null;
    target.groupListView = null;

    view2131296473.setOnClickListener(null);
    view2131296473 = null;
  }
}
