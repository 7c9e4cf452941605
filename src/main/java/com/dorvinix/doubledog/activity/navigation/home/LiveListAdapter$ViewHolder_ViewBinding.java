/*
 * Binds and clears the single avatar ImageView of a live-list row holder; a missing user_avatar id
 * or a wrong view type fails at bind time, and calling unbind a second time throws.
 */
package com.dorvinix.doubledog.activity.navigation.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class LiveListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveListAdapter.ViewHolder target;

  @UiThread
  public LiveListAdapter$ViewHolder_ViewBinding(LiveListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.userprofileView = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userprofileView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userprofileView = null;
  }
}
