/*
 * Binds SignupProfileInfo's views to its fields and wires the listeners: editor actions on the
 * password field go to onPwdEditorAction, and clicks on terms, skip and next go to onClick. Each
 * listener's view is also kept in a field of this class so unbind can remove it. The next button
 * has no field on the activity and gets only its click listener. unbind may be called once and
 * clears every field it set.
 */
package com.dorvinix.doubledog.activity.credential;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class SignupProfileInfo_ViewBinding implements Unbinder {
  private SignupProfileInfo target;

  /**
   * Password field, kept to remove its editor-action listener on unbind.
   */
  private View view2131231254;

  /**
   * Next button; this is the only reference to it, since the activity has no field for it.
   */
  private View view2131231226;

  /**
   * Terms view, kept to remove its click listener.
   */
  private View view2131231426;

  /**
   * Skip view, kept to remove its click listener.
   */
  private View view2131231389;

  @UiThread
  public SignupProfileInfo_ViewBinding(SignupProfileInfo target) {
    // Uses the window's decor view as the lookup root, so setContentView must have run first, as
    // it does in onCreate before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupProfileInfo_ViewBinding(final SignupProfileInfo target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    // The three step panels are bound as plain View, since updateView only changes their
    // visibility.
    target.namePwdParentView = Utils.findRequiredView(source, R.id.namepwd_parent, "field 'namePwdParentView'");
    target.usernameParentView = Utils.findRequiredView(source, R.id.username_parent, "field 'usernameParentView'");
    target.photoParentView = Utils.findRequiredView(source, R.id.photo_parent, "field 'photoParentView'");
    target.fullnameView = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'fullnameView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.password, "field 'pwdView' and method 'onPwdEditorAction'");
    target.pwdView = Utils.castView(view, R.id.password, "field 'pwdView'", EditText.class);
    view2131231254 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Returns the activity's result, which tells the keyboard whether the action was consumed.
        return target.onPwdEditorAction(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.terms, "field 'termsView' and method 'onClick'");
    target.termsView = Utils.castView(view, R.id.terms, "field 'termsView'", TextView.class);
    view2131231426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.usernameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameView'", EditText.class);
    target.usernameErrorView = Utils.findRequiredViewAsType(source, R.id.username_error, "field 'usernameErrorView'", TextView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.photo, "field 'avatarView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.skip, "field 'skipView' and method 'onClick'");
    target.skipView = Utils.castView(view, R.id.skip, "field 'skipView'", TextView.class);
    view2131231389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Looked up only to attach the listener; a missing view still throws because the lookup is
    // required.
    view = Utils.findRequiredView(source, R.id.next, "method 'onClick'");
    view2131231226 = view;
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
    SignupProfileInfo target = this.target;
    // A second unbind throws here before touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and then the listeners breaks every reference between the views and the
    // activity, so neither keeps the other alive.
    target.titleView = null;
    target.namePwdParentView = null;
    target.usernameParentView = null;
    target.photoParentView = null;
    target.fullnameView = null;
    target.pwdView = null;
    target.termsView = null;
    target.usernameView = null;
    target.usernameErrorView = null;
    target.avatarView = null;
    target.skipView = null;

    ((TextView) view2131231254).setOnEditorActionListener(null);
    view2131231254 = null;
    view2131231426.setOnClickListener(null);
    view2131231426 = null;
    view2131231389.setOnClickListener(null);
    view2131231389 = null;
    view2131231226.setOnClickListener(null);
    view2131231226 = null;
  }
}
