/*
 * Connects UnlockActivity's annotated fields to views found in the activity's decor view, or in a
 * given root view. It routes clicks on the name row and both buttons to the activity's onClick.
 * Each required lookup throws if the id is missing or the view has the wrong type. The three
 * clickable views are kept so unbind() can detach their listeners. unbind() clears all fields and
 * may run only once.
 */
package com.dorvinix.doubledog.activity.navigation.dare.dare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class UnlockActivity_ViewBinding implements Unbinder {
  private UnlockActivity target;

  private View view2131231319;

  private View view2131231180;

  private View view2131230978;

  @UiThread
  public UnlockActivity_ViewBinding(UnlockActivity target) {
    // Uses the activity's whole window decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnlockActivity_ViewBinding(final UnlockActivity target, View source) {
    this.target = target;

    View view;
    target.elite = Utils.findRequiredViewAsType(source, R.id.elite_mode, "field 'elite'", TextView.class);
    target.realMoney = Utils.findRequiredViewAsType(source, R.id.real_money, "field 'realMoney'", TextView.class);
    target.rank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rank'", TextView.class);
    // One lookup both fills the field and provides the click target, so the listener is attached
    // to exactly the view the activity holds.
    view = Utils.findRequiredView(source, R.id.left_btn, "field 'ignoreBtn' and method 'onClick'");
    target.ignoreBtn = Utils.castView(view, R.id.left_btn, "field 'ignoreBtn'", TextView.class);
    view2131231180 = view;
    // DebouncingOnClickListener ignores clicks that arrive again before the previous one has been
    // handled, which limits duplicate submits from quick double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'acceptBtn' and method 'onClick'");
    target.acceptBtn = Utils.castView(view, R.id.right_btn, "field 'acceptBtn'", TextView.class);
    view2131231319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.inReview = Utils.findRequiredViewAsType(source, R.id.in_review, "field 'inReview'", TextView.class);
    target.dareNameView = Utils.findRequiredViewAsType(source, R.id.darenameview, "field 'dareNameView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.darenameparent, "field 'dareNameParent' and method 'onClick'");
    target.dareNameParent = Utils.castView(view, R.id.darenameparent, "field 'dareNameParent'", LinearLayout.class);
    view2131230978 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.who = Utils.findRequiredViewAsType(source, R.id.sent_dare, "field 'who'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockActivity target = this.target;
    // A second unbind() fails here because the target was already set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elite = null;
    target.realMoney = null;
    target.rank = null;
    target.ignoreBtn = null;
    target.acceptBtn = null;
    target.inReview = null;
    target.dareNameView = null;
    target.dareNameParent = null;
    target.amount = null;
    target.who = null;

    // The click listeners are removed as well as the fields, so the views no longer hold
    // references back to the activity.
    view2131231180.setOnClickListener(null);
    view2131231180 = null;
    view2131231319.setOnClickListener(null);
    view2131231319 = null;
    view2131230978.setOnClickListener(null);
    view2131230978 = null;
  }
}
