/*
 * Connects FollowRequestsActivity's title and list views to its layout, searching the decor view
 * when no source is given. unbind clears them again and fails if called twice.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class FollowRequestsActivity_ViewBinding implements Unbinder {
  private FollowRequestsActivity target;

  @UiThread
  public FollowRequestsActivity_ViewBinding(FollowRequestsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowRequestsActivity_ViewBinding(FollowRequestsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or if the view is not of the requested type.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.pendingListView = Utils.findRequiredViewAsType(source, R.id.pending_listview, "field 'pendingListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowRequestsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.pendingListView = null;
  }
}
