/*
 * Connects a SearchDareListAdapter row holder to its views: the constructor fills nameView and
 * parentView from the row layout, and unbind sets both back to null.
 */
package com.dorvinix.doubledog.activity.navigation.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class SearchDareListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchDareListAdapter.ViewHolder target;

  @UiThread
  public SearchDareListAdapter$ViewHolder_ViewBinding(SearchDareListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a name view that is not a TextView, throws with the field name in the
    // message.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.parentView = Utils.findRequiredView(source, R.id.parent, "field 'parentView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDareListAdapter.ViewHolder target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.parentView = null;
  }
}
