/*
 * Fills a list row holder's fields from its inflated row view and clears them again on unbind. The
 * constructor resolves seven views by ID. Six are cast to their widget type and the row container
 * is kept as a plain View. unbind drops the target reference first and then sets each field to
 * null, so it can run only once per binding.
 */
package com.dorvinix.doubledog.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class UserListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserListAdapter.ViewHolder target;

  @UiThread
  public UserListAdapter$ViewHolder_ViewBinding(UserListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once, naming the quoted field, if the ID is missing from the row layout
    // or the view has another type.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.profileView = Utils.findRequiredViewAsType(source, R.id.photo, "field 'profileView'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
    target.relateView = Utils.findRequiredViewAsType(source, R.id.relate, "field 'relateView'", ImageView.class);
    target.parentView = Utils.findRequiredView(source, R.id.parent, "field 'parentView'");
    target.approveView = Utils.findRequiredViewAsType(source, R.id.approve, "field 'approveView'", ImageView.class);
    target.rejectView = Utils.findRequiredViewAsType(source, R.id.reject, "field 'rejectView'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    UserListAdapter.ViewHolder target = this.target;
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
