/*
 * Connects ConfirmationFragment's eight text views and one image view to their ids in the
 * confirmation layout, and routes taps on confirm_btn to the no-argument onClick(). unbind()
 * reverses this: it nulls every field and removes the button listener, so the fragment no longer
 * holds references to its views.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class ConfirmationFragment_ViewBinding implements Unbinder {
  private ConfirmationFragment target;

  private View view2131230931;

  @UiThread
  public ConfirmationFragment_ViewBinding(final ConfirmationFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // belongs to a different view type, so layout edits must keep these ids and types.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.dareTextView = Utils.findRequiredViewAsType(source, R.id.dare_text, "field 'dareTextView'", TextView.class);
    target.doubledareView = Utils.findRequiredViewAsType(source, R.id.double_dare, "field 'doubledareView'", TextView.class);
    target.questionView = Utils.findRequiredViewAsType(source, R.id.question, "field 'questionView'", TextView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
    target.earndoubleView = Utils.findRequiredViewAsType(source, R.id.earn_double, "field 'earndoubleView'", TextView.class);
    target.payTripleView = Utils.findRequiredViewAsType(source, R.id.pay_triple, "field 'payTripleView'", TextView.class);
    target.amountDareView = Utils.findRequiredViewAsType(source, R.id.amount_dare, "field 'amountDareView'", TextView.class);
    target.escrowView = Utils.findRequiredViewAsType(source, R.id.escrow, "field 'escrowView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onClick'");
    view2131230931 = view;
    // The debouncing listener drops taps that arrive in quick succession; this works on top of the
    // sent flag that confirm() uses to block duplicate requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmationFragment target = this.target;
    // Throws if unbind runs twice, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.dareTextView = null;
    target.doubledareView = null;
    target.questionView = null;
    target.avatarView = null;
    target.earndoubleView = null;
    target.payTripleView = null;
    target.amountDareView = null;
    target.escrowView = null;

    // Listener removal uses the stored button view, not the target.
    view2131230931.setOnClickListener(null);
    view2131230931 = null;
  }
}
