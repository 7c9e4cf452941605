/*
 * Binds and releases the five views of a dare preview row's view holder. The constructor looks
 * each view up by id in the row and stores it on the holder, throwing if a view is absent or of
 * the wrong type. unbind nulls those fields again and works only once per binding.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class DarePreviewListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DarePreviewListAdapter.ViewHolder target;

  @UiThread
  public DarePreviewListAdapter$ViewHolder_ViewBinding(DarePreviewListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mCellView = Utils.findRequiredView(source, R.id.cell, "field 'mCellView'");
    target.mShareView = Utils.findRequiredView(source, R.id.share_view, "field 'mShareView'");
    target.mRemainingTimeView = Utils.findRequiredViewAsType(source, R.id.share_remaining_time, "field 'mRemainingTimeView'", TextView.class);
    target.previewView = Utils.findRequiredViewAsType(source, R.id.preview, "field 'previewView'", ImageView.class);
    target.parentView = Utils.findRequiredView(source, R.id.parent, "field 'parentView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DarePreviewListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and fails here rather than silently clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCellView = null;
    target.mShareView = null;
    target.mRemainingTimeView = null;
    target.previewView = null;
    target.parentView = null;
  }
}
