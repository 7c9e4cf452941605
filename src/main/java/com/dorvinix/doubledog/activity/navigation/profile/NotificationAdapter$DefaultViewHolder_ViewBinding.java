/*
 * Finds the default notification row's avatar, description and share image views by resource id
 * and stores them in the holder's fields. unbind sets them back to null. The constructor needs the
 * row's inflated view. unbind may run only once, because a second call finds the target already
 * null and throws.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotificationAdapter$DefaultViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.DefaultViewHolder target;

  @UiThread
  public NotificationAdapter$DefaultViewHolder_ViewBinding(NotificationAdapter.DefaultViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception that names the field when the id is missing or the view is
    // not of the given type.
    target.actoravatar = Utils.findRequiredViewAsType(source, R.id.actor_profile_img, "field 'actoravatar'", CircleImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.shareImage = Utils.findRequiredViewAsType(source, R.id.share_image, "field 'shareImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapter.DefaultViewHolder target = this.target;
    // This guard is what makes a second unbind fail instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actoravatar = null;
    target.description = null;
    target.shareImage = null;
  }
}
