/*
 * Wires the withdrawal screen's views into a WithdrawalActivity's fields and sends taps on the
 * done button to its onClick. The constructor looks up each view by id under a source view and
 * stores it in the matching target field. unbind later clears those fields and removes the
 * listener. Each instance can be unbound only once.
 */
package com.dorvinix.doubledog.activity.other.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class WithdrawalActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null here means the bindings were already cleared.
   */
  private WithdrawalActivity target;

  /**
   * Kept only so that unbind can detach the done button's listener.
   */
  private View view7f0b0095;

  @UiThread
  public WithdrawalActivity_ViewBinding(WithdrawalActivity target) {
    // Searches from the window's decor view, so every id below must be somewhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawalActivity_ViewBinding(final WithdrawalActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.type_btns, "field 'radioGroup'", RadioGroup.class);
    target.paypalBtn = Utils.findRequiredViewAsType(source, R.id.paypal_btn, "field 'paypalBtn'", RadioButton.class);
    target.venmoBtn = Utils.findRequiredViewAsType(source, R.id.venmo_btn, "field 'venmoBtn'", RadioButton.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'email'", EditText.class);
    target.fullname = Utils.findRequiredViewAsType(source, R.id.fullname_et, "field 'fullname'", EditText.class);
    target.address1 = Utils.findRequiredViewAsType(source, R.id.address_1_et, "field 'address1'", EditText.class);
    target.address2 = Utils.findRequiredViewAsType(source, R.id.address_2_et, "field 'address2'", EditText.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city_et, "field 'city'", EditText.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state_et, "field 'state'", EditText.class);
    target.zip = Utils.findRequiredViewAsType(source, R.id.zipcode_et, "field 'zip'", EditText.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country_et, "field 'country'", EditText.class);
    target.options = Utils.findRequiredViewAsType(source, R.id.withdrawal_options, "field 'options'", TextView.class);
    target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
    target.fee = Utils.findRequiredViewAsType(source, R.id.fee, "field 'fee'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    // The done button gets no field of its own; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.done_btn, "method 'onClick'");
    view7f0b0095 = view;
    // The debouncing listener drops taps that arrive in quick succession, so a rapid double tap
    // reaches onClick once.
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
    WithdrawalActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.radioGroup = null;
    target.paypalBtn = null;
    target.venmoBtn = null;
    target.email = null;
    target.fullname = null;
    target.address1 = null;
    target.address2 = null;
    target.city = null;
    target.state = null;
    target.zip = null;
    target.country = null;
    target.options = null;
    target.balance = null;
    target.fee = null;
    target.total = null;

    // Removing the listener stops the button from keeping a reference to the activity after
    // unbind.
    view7f0b0095.setOnClickListener(null);
    view7f0b0095 = null;
  }
}
