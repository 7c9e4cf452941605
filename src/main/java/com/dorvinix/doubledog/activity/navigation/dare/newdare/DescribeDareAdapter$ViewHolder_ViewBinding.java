/*
 * Binds the text_tv TextView and status ImageView of one dare row into the text and dareStatus
 * fields of DescribeDareAdapter.ViewHolder and nulls both on unbind; a missing id or wrong view
 * type throws while the holder is built.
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

public class DescribeDareAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DescribeDareAdapter.ViewHolder target;

  @UiThread
  public DescribeDareAdapter$ViewHolder_ViewBinding(DescribeDareAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'text'", TextView.class);
    target.dareStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'dareStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DescribeDareAdapter.ViewHolder target = this.target;
    // The first unbind sets target to null, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.dareStatus = null;
  }
}
