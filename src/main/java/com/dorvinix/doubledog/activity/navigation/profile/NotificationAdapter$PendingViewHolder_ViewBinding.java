/*
 * Finds the pending-request row's avatar and counter text by resource id and stores them in its
 * holder. unbind nulls both fields and refuses to run a second time.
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

public class NotificationAdapter$PendingViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.PendingViewHolder target;

  @UiThread
  public NotificationAdapter$PendingViewHolder_ViewBinding(NotificationAdapter.PendingViewHolder target,
      View source) {
    this.target = target;

    target.actoravatar = Utils.findRequiredViewAsType(source, R.id.actor_profile_img, "field 'actoravatar'", CircleImageView.class);
    // The field is named pendingcoundView as it stands, and the error text quotes that same name.
    target.pendingcoundView = Utils.findRequiredViewAsType(source, R.id.pending_count, "field 'pendingcoundView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapter.PendingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actoravatar = null;
    target.pendingcoundView = null;
  }
}
