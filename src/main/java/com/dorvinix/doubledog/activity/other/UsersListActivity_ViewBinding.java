/*
 * Binds the title, empty-state text and list views of UsersListActivity from a view hierarchy, and
 * clears them again. The one-argument constructor uses the activity window's decor view as that
 * hierarchy.
 */
package com.dorvinix.doubledog.activity.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class UsersListActivity_ViewBinding implements Unbinder {
    private UsersListActivity target;

    @UiThread
    public UsersListActivity_ViewBinding(UsersListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UsersListActivity_ViewBinding(UsersListActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted field
        // name appears in that error.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.noUsersText = Utils.findRequiredViewAsType(source, R.id.no_users_et, "field 'noUsersText'", TextView.class);
        target.usersListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'usersListView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UsersListActivity target = this.target;
        // A second unbind throws, because the first one clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.noUsersText = null;
        target.usersListView = null;
    }
}
