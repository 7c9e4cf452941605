/*
 * Binds the views of a single-dare screen from a layout tree into a DareActivity's fields, and
 * sends clicks on seven of them to the activity's one onClick method. The constructor performs all
 * lookups immediately and throws if any required id is missing or has the wrong type. unbind
 * reverses the work: it empties the activity's fields and detaches each listener through the view
 * references kept in this object, and it may run only once.
 */
package com.dorvinix.doubledog.activity.navigation.dare.dare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class DareActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and used as the flag that prevents a second unbind.
   */
  private DareActivity target;

  /**
   * Kept only so unbind can clear the listeners; the activity's own fields are nulled separately.
   */
  private View secondImageClickView;
  private View previewClickView;
  private View shareBtnClickView;
  private View extendTimeClickView;
  private View leftBtnClickView;
  private View centerBtnClickView;
  private View rightBtnClickView;

  @UiThread
  public DareActivity_ViewBinding(DareActivity target) {
    // The decor view is the search root, so setContentView must have run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DareActivity_ViewBinding(final DareActivity target, View source) {
    this.target = target;

    // Holds each clickable view between lookup, cast, storage for unbind and listener setup.
    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.second_image, "field 'secondImageView' and method 'onClick'");
    target.secondImageView = Utils.castView(view, R.id.second_image, "field 'secondImageView'", ImageView.class);
    secondImageClickView = view;
    // Forwards the click to target.onClick with the clicked view; the debouncing base class
    // ignores a click that follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View with no cast, so any view type with this id is accepted. It gets no
    // click handler here.
    target.blackCover = Utils.findRequiredView(source, R.id.black_cover, "field 'blackCover'");
    target.expandedImage = Utils.findRequiredViewAsType(source, R.id.expanded_image, "field 'expandedImage'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.preview, "field 'preview' and method 'onClick'");
    target.preview = Utils.castView(view, R.id.preview, "field 'preview'", ImageView.class);
    previewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.share_btn, "field 'shareBtn' and method 'onClick'");
    target.shareBtn = Utils.castView(view, R.id.share_btn, "field 'shareBtn'", TextView.class);
    shareBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dog = Utils.findRequiredViewAsType(source, R.id.dog, "field 'dog'", ImageView.class);
    target.chicken = Utils.findRequiredViewAsType(source, R.id.chicken, "field 'chicken'", ImageView.class);
    // resultText is filled from the view with id amount, so the field name and the layout id
    // differ.
    target.resultText = Utils.findRequiredViewAsType(source, R.id.amount, "field 'resultText'", TextView.class);
    target.expireTimeView = Utils.findRequiredViewAsType(source, R.id.expire_time, "field 'expireTimeView'", TextView.class);
    // Same pattern as the other clickable controls: the view becomes both a field and a click
    // source handled by the shared onClick.
    view = Utils.findRequiredView(source, R.id.extend_time, "field 'extendTimeView' and method 'onClick'");
    target.extendTimeView = Utils.castView(view, R.id.extend_time, "field 'extendTimeView'", TextView.class);
    extendTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dareView = Utils.findRequiredViewAsType(source, R.id.dare, "field 'dareView'", TextView.class);
    target.media = Utils.findRequiredViewAsType(source, R.id.media_view, "field 'media'", RelativeLayout.class);
    target.socialBar = Utils.findRequiredViewAsType(source, R.id.social_bar, "field 'socialBar'", LinearLayout.class);
    target.likeBtn = Utils.findRequiredViewAsType(source, R.id.like_btn, "field 'likeBtn'", ImageView.class);
    target.likeText = Utils.findRequiredViewAsType(source, R.id.like_text, "field 'likeText'", TextView.class);
    // The left, center and right buttons all reach the same onClick, so the activity has to branch
    // on the view id to tell them apart.
    view = Utils.findRequiredView(source, R.id.left_btn, "field 'leftBtn' and method 'onClick'");
    target.leftBtn = Utils.castView(view, R.id.left_btn, "field 'leftBtn'", TextView.class);
    leftBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.center_btn, "field 'centerBtn' and method 'onClick'");
    target.centerBtn = Utils.castView(view, R.id.center_btn, "field 'centerBtn'", TextView.class);
    centerBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'rightBtn' and method 'onClick'");
    target.rightBtn = Utils.castView(view, R.id.right_btn, "field 'rightBtn'", TextView.class);
    rightBtnClickView = view;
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
    // Checking and clearing target first makes a repeated unbind fail fast with
    // IllegalStateException.
    DareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.secondImageView = null;
    target.blackCover = null;
    target.expandedImage = null;
    target.container = null;
    target.preview = null;
    target.play = null;
    target.shareBtn = null;
    target.dog = null;
    target.chicken = null;
    target.resultText = null;
    target.expireTimeView = null;
    target.extendTimeView = null;
    target.dareView = null;
    target.media = null;
    target.socialBar = null;
    target.likeBtn = null;
    target.likeText = null;
    target.leftBtn = null;
    target.centerBtn = null;
    target.rightBtn = null;

    // Each listener is removed before its reference is dropped; otherwise the views would keep
    // listeners that capture the activity.
    secondImageClickView.setOnClickListener(null);
    secondImageClickView = null;
    previewClickView.setOnClickListener(null);
    previewClickView = null;
    shareBtnClickView.setOnClickListener(null);
    shareBtnClickView = null;
    extendTimeClickView.setOnClickListener(null);
    extendTimeClickView = null;
    leftBtnClickView.setOnClickListener(null);
    leftBtnClickView = null;
    centerBtnClickView.setOnClickListener(null);
    centerBtnClickView = null;
    rightBtnClickView.setOnClickListener(null);
    rightBtnClickView = null;
  }
}
