/*
 * Binds a trending dare row holder to the dare name text, the follow icon, the VIP icon and the
 * row container, and releases them on unbind. A second unbind throws IllegalStateException.
 */
package com.dorvinix.doubledog.activity.navigation.ranking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class TrendingDareListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TrendingDareListAdapter.ViewHolder target;

  @UiThread
  public TrendingDareListAdapter$ViewHolder_ViewBinding(TrendingDareListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.darenameView = Utils.findRequiredViewAsType(source, R.id.darename, "field 'darenameView'", TextView.class);
    target.followdareView = Utils.findRequiredViewAsType(source, R.id.follow_dareview, "field 'followdareView'", ImageView.class);
    target.vipView = Utils.findRequiredViewAsType(source, R.id.vipview, "field 'vipView'", ImageView.class);
    // The parent id is cast to LinearLayout to match the holder's field type. The lookup throws if
    // the row layout uses another class.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.parent, "field 'mainView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrendingDareListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.darenameView = null;
    target.followdareView = null;
    target.vipView = null;
    target.mainView = null;
  }
}
