/*
 * Fills the seven view fields of one DareFriendListAdapter.ViewHolder from its row view when
 * ButterKnife.bind in the holder's constructor creates this object, and nulls them all on unbind.
 * Any lookup throws when its id is absent from item_defaultuser or has the wrong view type, so the
 * holder is never left half bound.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class DareFriendListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DareFriendListAdapter.ViewHolder target;

  @UiThread
  public DareFriendListAdapter$ViewHolder_ViewBinding(DareFriendListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.profileView = Utils.findRequiredViewAsType(source, R.id.photo, "field 'profileView'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
    target.relateView = Utils.findRequiredViewAsType(source, R.id.relate, "field 'relateView'", ImageView.class);
    // parentView is looked up without a type, so any View under R.id.parent is accepted, unlike
    // the ImageView and TextView checks on the other fields.
    target.parentView = Utils.findRequiredView(source, R.id.parent, "field 'parentView'");
    target.approveView = Utils.findRequiredViewAsType(source, R.id.approve, "field 'approveView'", ImageView.class);
    target.rejectView = Utils.findRequiredViewAsType(source, R.id.reject, "field 'rejectView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DareFriendListAdapter.ViewHolder target = this.target;
    // The local copy keeps the holder reachable while its fields are cleared; a second call sees
    // the null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.profileView = null;
    target.contentView = null;
    target.relateView = null;
    target.parentView = null;
    target.approveView = null;
    target.rejectView = null;
  }
}
