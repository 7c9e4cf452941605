/*
 * Finds the avatar ImageView in a friend row and stores it in the holder's userprofileView field.
 * unbind nulls the field and throws IllegalStateException if it is called a second time.
 */
package com.dorvinix.doubledog.activity.navigation.dare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class DareFriendAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DareFriendAdapter.ViewHolder target;

  @UiThread
  public DareFriendAdapter$ViewHolder_ViewBinding(DareFriendAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The row layout must contain user_avatar as an ImageView, otherwise this lookup fails with an
    // error naming the field.
    target.userprofileView = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userprofileView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DareFriendAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userprofileView = null;
  }
}
