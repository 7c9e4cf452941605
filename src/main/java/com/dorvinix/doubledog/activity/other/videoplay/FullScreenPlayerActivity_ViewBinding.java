/*
 * Binds FullScreenPlayerActivity's views by resource id and wires its clicks, and unbind undoes
 * both. The constructor finds each required view, casts it to the field's type and stores it in
 * the target. For the five clickable ids it sets a DebouncingOnClickListener that forwards to the
 * target's onClick. Each clickable view is also kept in one of the view fields so that unbind can
 * remove its listener. unbind nulls every bound field and listener, and a second call throws.
 */
package com.dorvinix.doubledog.activity.other.videoplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.vendor.easyvideoplayer.EasyVideoPlayer;

public class FullScreenPlayerActivity_ViewBinding implements Unbinder {
  private FullScreenPlayerActivity target;

  private View view2131231285;

  private View view2131231183;

  private View view2131231473;

  private View view2131231213;

  private View view2131230926;

  @UiThread
  public FullScreenPlayerActivity_ViewBinding(FullScreenPlayerActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FullScreenPlayerActivity_ViewBinding(final FullScreenPlayerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.profile_photo, "field 'mAvatarView' and method 'onClick'");
    target.mAvatarView = Utils.castView(view, R.id.profile_photo, "field 'mAvatarView'", ImageView.class);
    view2131231285 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTxtLikeCount = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'mTxtLikeCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.like_button, "field 'mBtnLike' and method 'onClick'");
    target.mBtnLike = Utils.castView(view, R.id.like_button, "field 'mBtnLike'", ImageView.class);
    view2131231183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTxtCommentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'mTxtCommentCount'", TextView.class);
    target.mDareImgView = Utils.findRequiredViewAsType(source, R.id.static_imgview, "field 'mDareImgView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.txt_Dare, "field 'mTxtDare' and method 'onClick'");
    target.mTxtDare = Utils.castView(view, R.id.txt_Dare, "field 'mTxtDare'", TextView.class);
    view2131231473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.player = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'player'", EasyVideoPlayer.class);
    view = Utils.findRequiredView(source, R.id.more_button, "field 'moreBtn' and method 'onClick'");
    target.moreBtn = Utils.castView(view, R.id.more_button, "field 'moreBtn'", ImageView.class);
    view2131231213 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // comment_icon has no field in the activity, only the click handler, so the view is kept
    // solely for unbind.
    view = Utils.findRequiredView(source, R.id.comment_icon, "method 'onClick'");
    view2131230926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FullScreenPlayerActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarView = null;
    target.mTxtLikeCount = null;
    target.mBtnLike = null;
    target.mTxtCommentCount = null;
    target.mDareImgView = null;
    target.mTxtDare = null;
    target.player = null;
    target.moreBtn = null;

    // Listeners are removed from the saved views so that they no longer hold a reference to the
    // activity through target.
    view2131231285.setOnClickListener(null);
    view2131231285 = null;
    view2131231183.setOnClickListener(null);
    view2131231183 = null;
    view2131231473.setOnClickListener(null);
    view2131231473 = null;
    view2131231213.setOnClickListener(null);
    view2131231213 = null;
    view2131230926.setOnClickListener(null);
    view2131230926 = null;
  }
}
