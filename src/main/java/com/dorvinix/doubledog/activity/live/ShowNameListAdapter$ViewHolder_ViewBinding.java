/*
 * Fills the name, tip and parent views of a show-name row holder by id under the given row view,
 * and nulls them on unbind. The constructor throws if any view is missing or has the wrong type. A
 * second unbind throws because the target is already cleared.
 */
package com.dorvinix.doubledog.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class ShowNameListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShowNameListAdapter.ViewHolder target;

  @UiThread
  public ShowNameListAdapter$ViewHolder_ViewBinding(ShowNameListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Lookups search only under source, so the ids resolve within this row.
    target.darenameView = Utils.findRequiredViewAsType(source, R.id.darename, "field 'darenameView'", TextView.class);
    target.dareboneView = Utils.findRequiredViewAsType(source, R.id.darebone, "field 'dareboneView'", TextView.class);
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parentView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowNameListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.darenameView = null;
    target.dareboneView = null;
    target.parentView = null;
  }
}
