/*
 * Connects ProfileFragment's annotated fields and its onClick handler to the views of an inflated
 * layout. The constructor looks up each required view and casts it to the field's type. It
 * attaches a debouncing listener that forwards clicks to target.onClick to the six clickable
 * views, and keeps those six views in fields. unbind later clears the fragment's view fields and
 * removes those listeners, and it may run only once.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.CustomViewPager;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  /**
   * Each of these six fields holds one clickable view, kept only so unbind can remove its
   * listener.
   */
  private View view2131231283;

  private View view2131231104;

  private View view2131231107;

  private View view2131231038;

  private View view2131231359;

  private View view2131231235;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.notificationView = Utils.findRequiredView(source, R.id.notification_view, "field 'notificationView'");
    // profile_img is both the avatar field and a click source, so it is cast into the field and
    // also stored for unbinding.
    view = Utils.findRequiredView(source, R.id.profile_img, "field 'avatar' and method 'onClick'");
    target.avatar = Utils.castView(view, R.id.profile_img, "field 'avatar'", ImageView.class);
    view2131231283 = view;
    // ButterKnife's debouncing listener drops a repeated click that arrives before the previous
    // one has been handled, so a quick double tap forwards one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.bones = Utils.findRequiredViewAsType(source, R.id.bones_qty, "field 'bones'", TextView.class);
    target.usd = Utils.findRequiredViewAsType(source, R.id.usd_qty, "field 'usd'", TextView.class);
    target.usdLbl = Utils.findRequiredViewAsType(source, R.id.usd_lbl, "field 'usdLbl'", TextView.class);
    target.bioEt = Utils.findRequiredViewAsType(source, R.id.bio_et, "field 'bioEt'", TextView.class);
    target.rank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rank'", TextView.class);
    view = Utils.findRequiredView(source, R.id.follower_count, "field 'followerCountView' and method 'onClick'");
    target.followerCountView = Utils.castView(view, R.id.follower_count, "field 'followerCountView'", TextView.class);
    view2131231104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.following_count, "field 'followingCountView' and method 'onClick'");
    target.followingCountView = Utils.castView(view, R.id.following_count, "field 'followingCountView'", TextView.class);
    view2131231107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
    // These three views are click sources only and have no field in the fragment.
    view = Utils.findRequiredView(source, R.id.edit_profile_btn, "method 'onClick'");
    view2131231038 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.second_image, "method 'onClick'");
    view2131231359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_parent, "method 'onClick'");
    view2131231235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // target is cleared first, so a second unbind call fails here instead of working on null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.notificationView = null;
    target.avatar = null;
    target.bones = null;
    target.usd = null;
    target.usdLbl = null;
    target.bioEt = null;
    target.rank = null;
    target.followerCountView = null;
    target.followingCountView = null;
    target.mTabLayout = null;
    target.viewPager = null;

    // Removing the listeners ends their references to the fragment through target.
    view2131231283.setOnClickListener(null);
    view2131231283 = null;
    view2131231104.setOnClickListener(null);
    view2131231104 = null;
    view2131231107.setOnClickListener(null);
    view2131231107 = null;
    view2131231038.setOnClickListener(null);
    view2131231038 = null;
    view2131231359.setOnClickListener(null);
    view2131231359 = null;
    view2131231235.setOnClickListener(null);
    view2131231235 = null;
  }
}
