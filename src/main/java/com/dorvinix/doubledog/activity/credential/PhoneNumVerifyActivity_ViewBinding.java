/*
 * Binds the phone verification screen's views to fields of its activity, and sends clicks on the
 * next and resend buttons to the activity's onClick; unbind undoes both. The constructor finds
 * each view by id under a source view and stores it in the matching field. It fails if a view is
 * missing or has the wrong type. The two clickable views are also kept here so unbind can remove
 * their listeners, and unbind may run only once per binding.
 */
package com.dorvinix.doubledog.activity.credential;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;
import com.hbb20.CountryCodePicker;

public class PhoneNumVerifyActivity_ViewBinding implements Unbinder {
  private PhoneNumVerifyActivity target;

  /**
   * Next button, held only so unbind can detach the click listener set on it.
   */
  private View view2131231226;

  /**
   * Resend button, held for the same reason as the field above.
   */
  private View view2131231315;

  @UiThread
  public PhoneNumVerifyActivity_ViewBinding(PhoneNumVerifyActivity target) {
    // Searches the whole window hierarchy, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneNumVerifyActivity_ViewBinding(final PhoneNumVerifyActivity target, View source) {
    this.target = target;

    View view;
    target.ccp = Utils.findRequiredViewAsType(source, R.id.phonenumber_ccp, "field 'ccp'", CountryCodePicker.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'nextBtn' and method 'onClick'");
    target.nextBtn = Utils.castView(view, R.id.next, "field 'nextBtn'", TextView.class);
    view2131231226 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a fast double tap on next or resend reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.resend, "field 'resendBtn' and method 'onClick'");
    target.resendBtn = Utils.castView(view, R.id.resend, "field 'resendBtn'", TextView.class);
    view2131231315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phoneInputParent = Utils.findRequiredViewAsType(source, R.id.phoneinputview, "field 'phoneInputParent'", LinearLayout.class);
    target.phoneNumberInput = Utils.findRequiredViewAsType(source, R.id.phonenumber, "field 'phoneNumberInput'", EditText.class);
    target.phoneVerifyView = Utils.findRequiredViewAsType(source, R.id.phonenumber_verifycode, "field 'phoneVerifyView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneNumVerifyActivity target = this.target;
    // A second unbind fails here rather than calling setOnClickListener on view fields already set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ccp = null;
    target.nextBtn = null;
    target.resendBtn = null;
    target.phoneInputParent = null;
    target.phoneNumberInput = null;
    target.phoneVerifyView = null;

    // Removing the listeners matters because each anonymous listener holds the activity through
    // the captured target.
    view2131231226.setOnClickListener(null);
    view2131231226 = null;
    view2131231315.setOnClickListener(null);
    view2131231315 = null;
  }
}
