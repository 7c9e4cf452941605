/*
 * Binds the preview image, the blur overlay and the row's root view for a share-preview row
 * holder, and clears all three on unbind.
 */
package com.dorvinix.doubledog.activity.navigation.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class SharePreviewListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SharePreviewListAdapter.ViewHolder target;

  @UiThread
  public SharePreviewListAdapter$ViewHolder_ViewBinding(SharePreviewListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.previewView = Utils.findRequiredViewAsType(source, R.id.preview, "field 'previewView'", ImageView.class);
    target.blurView = Utils.findRequiredViewAsType(source, R.id.blurparent, "field 'blurView'", RelativeLayout.class);
    // Bound as a plain View because the adapter only changes its layout height.
    target.parentView = Utils.findRequiredView(source, R.id.parent, "field 'parentView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SharePreviewListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewView = null;
    target.blurView = null;
    target.parentView = null;
  }
}
