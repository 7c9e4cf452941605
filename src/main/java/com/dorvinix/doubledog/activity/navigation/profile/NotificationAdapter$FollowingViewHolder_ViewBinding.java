/*
 * Finds the follow row's avatar, description and follow button by resource id and stores them in
 * the holder. unbind nulls those fields and throws if the bindings are already cleared.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotificationAdapter$FollowingViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.FollowingViewHolder target;

  @UiThread
  public NotificationAdapter$FollowingViewHolder_ViewBinding(NotificationAdapter.FollowingViewHolder target,
      View source) {
    this.target = target;

    target.actoravatar = Utils.findRequiredViewAsType(source, R.id.actor_profile_img, "field 'actoravatar'", CircleImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // The follow button is looked up as a TextView, so the layout's followbtn view has to be a
    // TextView or a subclass of it.
    target.followBtn = Utils.findRequiredViewAsType(source, R.id.followbtn, "field 'followBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapter.FollowingViewHolder target = this.target;
    // Clearing target first means that any later unbind hits the guard above it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actoravatar = null;
    target.description = null;
    target.followBtn = null;
  }
}
