/*
 * Fills the four view fields of a comment-row holder from its row view and clears them again. The
 * constructor looks up each id under the given source view and throws if any view is missing or
 * has the wrong type. Unbind nulls the holder's fields and throws if called a second time.
 */
package com.dorvinix.doubledog.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class ShowCommentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShowCommentListAdapter.ViewHolder target;

  @UiThread
  public ShowCommentListAdapter$ViewHolder_ViewBinding(ShowCommentListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Lookups search only under source, so ids such as parent and profile resolve within this one
    // row.
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parentView'", LinearLayout.class);
    target.profileView = Utils.findRequiredViewAsType(source, R.id.profile, "field 'profileView'", ImageView.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentView'", TextView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'userNameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowCommentListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentView = null;
    target.profileView = null;
    target.commentView = null;
    target.userNameView = null;
  }
}
