/*
 * Connects a SelectDareAmountFragment to its inflated layout. The constructor looks up each
 * required view by id and stores the title, plus and minus buttons, amount, available and max
 * texts and the radio group in the fragment's fields. It also wires nine clickable views (plus,
 * minus, done and six amount_* views) to the fragment's single onClick. The binding keeps its own
 * reference to every clickable view so unbind can remove their listeners, including views the
 * fragment has no field for. The constructor runs first, on the UI thread; unbind may run only
 * once, and afterwards the fragment's bound fields are null.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class SelectDareAmountFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the null check there uses this to detect a second call.
   */
  private SelectDareAmountFragment target;

  /**
   * The binding holds the clickable views itself so unbind can clear their listeners later; for
   * the amount and done views this is their only reference.
   */
  private View plusBtnView;

  private View minusBtnView;

  private View amount10View;

  private View doneBtnView;

  private View amount50View;

  private View amount20View;

  private View amount5View;

  private View amount2View;

  private View amount100View;

  @UiThread
  public SelectDareAmountFragment_ViewBinding(final SelectDareAmountFragment target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.plus_btn, "field 'plusBtn' and method 'onClick'");
    target.plusBtn = view;
    plusBtnView = view;
    // Every clickable view forwards to the same target.onClick, so the fragment must tell them
    // apart by the clicked view, for example its id. The debouncing base class drops a click that
    // arrives before the previous click's re-enable has run on the main thread, and that state is
    // shared by all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.minus_btn, "field 'minusBtn' and method 'onClick'");
    target.minusBtn = view;
    minusBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.amountText = Utils.findRequiredViewAsType(source, R.id.amount_text, "field 'amountText'", TextView.class);
    target.availableText = Utils.findRequiredViewAsType(source, R.id.available, "field 'availableText'", TextView.class);
    target.maxText = Utils.findRequiredViewAsType(source, R.id.max, "field 'maxText'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.elitemode, "field 'radioGroup'", RadioGroup.class);
    // From here on the amount and done views are bound only for clicks; the fragment gets no field
    // for them.
    view = Utils.findRequiredView(source, R.id.amount_10, "method 'onClick'");
    amount10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.done_btn, "method 'onClick'");
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.amount_50, "method 'onClick'");
    amount50View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.amount_20, "method 'onClick'");
    amount20View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.amount_5, "method 'onClick'");
    amount5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.amount_2, "method 'onClick'");
    amount2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.amount_100, "method 'onClick'");
    amount100View = view;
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
    SelectDareAmountFragment target = this.target;
    // A second unbind throws instead of repeating the work, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.plusBtn = null;
    target.minusBtn = null;
    target.amountText = null;
    target.availableText = null;
    target.maxText = null;
    target.radioGroup = null;

    // Clearing the listeners releases the anonymous classes that captured target, so the views no
    // longer reference the fragment.
    plusBtnView.setOnClickListener(null);
    plusBtnView = null;
    minusBtnView.setOnClickListener(null);
    minusBtnView = null;
    amount10View.setOnClickListener(null);
    amount10View = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
    amount50View.setOnClickListener(null);
    amount50View = null;
    amount20View.setOnClickListener(null);
    amount20View = null;
    amount5View.setOnClickListener(null);
    amount5View = null;
    amount2View.setOnClickListener(null);
    amount2View = null;
    amount100View.setOnClickListener(null);
    amount100View = null;
  }
}
