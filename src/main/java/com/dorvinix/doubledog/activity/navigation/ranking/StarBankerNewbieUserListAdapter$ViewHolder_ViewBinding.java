/*
 * Connects a ranking row holder to its views. The constructor finds the name, photo, content and
 * follow-star views under the row and assigns them to the holder, and unbind detaches them. The
 * holder is bound once when it is created, and a second unbind call throws IllegalStateException.
 */
package com.dorvinix.doubledog.activity.navigation.ranking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class StarBankerNewbieUserListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StarBankerNewbieUserListAdapter.ViewHolder target;

  @UiThread
  public StarBankerNewbieUserListAdapter$ViewHolder_ViewBinding(
      StarBankerNewbieUserListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.profileView = Utils.findRequiredViewAsType(source, R.id.photo, "field 'profileView'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
    target.relateView = Utils.findRequiredViewAsType(source, R.id.relate, "field 'relateView'", ImageView.class);
    // The parent row uses the untyped lookup, so any View subclass is accepted. The adapter only
    // attaches a click listener to it.
    target.parentView = Utils.findRequiredView(source, R.id.parent, "field 'parentView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    StarBankerNewbieUserListAdapter.ViewHolder target = this.target;
    // Reading and nulling this.target before the views makes a repeated unbind fail at the null
    // check instead of touching a detached holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.profileView = null;
    target.contentView = null;
    target.relateView = null;
    target.parentView = null;
  }
}
