/*
 * Connects LoginActivity's bound fields and handlers to its views. The constructor finds each
 * required view under the given root, assigns the two EditText fields, and installs listeners that
 * forward editor actions and clicks to the activity's methods. Each bound view is kept in a field
 * so that unbind can detach its listener later. The one-argument constructor uses the window's
 * decor view as the root, so it only finds views once the content view is set.
 */
package com.dorvinix.doubledog.activity.credential;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Being null afterwards is how a second unbind is detected.
   */
  private LoginActivity target;

  private View view2131231198;

  private View view2131231197;

  private View view2131231299;

  private View view2131231387;

  private View view2131231110;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the quoted field and method, if the layout lacks the id; it
    // does not return null.
    view = Utils.findRequiredView(source, R.id.login_et, "field 'userEt' and method 'onLoginEditorAction'");
    target.userEt = Utils.castView(view, R.id.login_et, "field 'userEt'", EditText.class);
    view2131231197 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Returns the handler's boolean, so the activity decides whether the editor action is
        // consumed.
        return target.onLoginEditorAction(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.pwd_et, "field 'pwdEt' and method 'onPwdEditorAction'");
    target.pwdEt = Utils.castView(view, R.id.pwd_et, "field 'pwdEt'", EditText.class);
    view2131231299 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onPwdEditorAction(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_up_btn, "method 'onClick'");
    view2131231387 = view;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable has run on the main
    // thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // login_with_fb and forgot_pwd share the same onClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.login_with_fb, "method 'onClick'");
    view2131231198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_pwd, "method 'onClick'");
    view2131231110 = view;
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
    LoginActivity target = this.target;
    // A second unbind throws instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first, then each listener is removed from the same view it
    // was set on.
    target.userEt = null;
    target.pwdEt = null;

    ((TextView) view2131231197).setOnEditorActionListener(null);
    view2131231197 = null;
    ((TextView) view2131231299).setOnEditorActionListener(null);
    view2131231299 = null;
    view2131231387.setOnClickListener(null);
    view2131231387 = null;
    view2131231198.setOnClickListener(null);
    view2131231198 = null;
    view2131231110.setOnClickListener(null);
    view2131231110 = null;
  }
}
