/*
 * Binds the title, message, cancel and ok TextViews of the yes/no dialog holder to views found by
 * id in the source view, and nulls them on unbind. The constructor fills every field before
 * returning, so the holder is usable right after construction.
 */
package com.dorvinix.doubledog.activity.navigation.profile.otherprofile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class OtherProfileActivity$DialogViewHolder_ViewBinding implements Unbinder {
  private OtherProfileActivity.DialogViewHolder target;

  @UiThread
  public OtherProfileActivity$DialogViewHolder_ViewBinding(OtherProfileActivity.DialogViewHolder target,
      View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelView'", TextView.class);
    target.okView = Utils.findRequiredViewAsType(source, R.id.ok, "field 'okView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherProfileActivity.DialogViewHolder target = this.target;
    // target is nulled before the fields, so any later unbind call fails here rather than clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.messageView = null;
    target.cancelView = null;
    target.okView = null;
  }
}
