/*
 * Connects EditProfileActivity's fields to its layout and wires the save button to its onClick
 * method. The one-argument constructor searches the window's decor view, and both constructors
 * throw if a view is missing or of the wrong type. unbind clears the fields and detaches the save
 * listener, and it works only once.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View saveBtnView;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameView'", EditText.class);
    target.bioView = Utils.findRequiredViewAsType(source, R.id.bio_et, "field 'bioView'", EditText.class);
    target.usernameView = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'usernameView'", EditText.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneView'", EditText.class);
    target.removeView = Utils.findRequiredViewAsType(source, R.id.remove_btn, "field 'removeView'", TextView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.photo, "field 'avatarView'", ImageView.class);
    target.editImageView = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'editImageView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.save_btn, "method 'onClick'");
    saveBtnView = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive before its posted
    // re-enable runs, so a double tap does not send two saves.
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
    EditProfileActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.nameView = null;
    target.bioView = null;
    target.usernameView = null;
    target.phoneView = null;
    target.removeView = null;
    target.avatarView = null;
    target.editImageView = null;

    // Removing the listener drops the button's reference to the activity.
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
