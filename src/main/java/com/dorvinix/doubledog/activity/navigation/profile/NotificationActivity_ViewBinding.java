/*
 * Finds the title view and the notification list view under a root view and assigns them to the
 * activity's fields; unbind sets those fields back to null. Calling unbind a second time throws
 * IllegalStateException.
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

public class NotificationActivity_ViewBinding implements Unbinder {
  private NotificationActivity target;

  @UiThread
  public NotificationActivity_ViewBinding(NotificationActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.notificationListView = Utils.findRequiredViewAsType(source, R.id.notification_listview, "field 'notificationListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target is what makes a later unbind fail the check above.
    this.target = null;

    target.titleView = null;
    target.notificationListView = null;
  }
}
