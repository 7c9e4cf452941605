/*
 * Connects DareDetailActivity's bound fields to the views of its layout and sends taps on the
 * follow icon to onClick. The one-argument constructor searches the window's decor view. The
 * two-argument constructor does the lookups and the click wiring, and unbind reverses both.
 */
package com.dorvinix.doubledog.activity.navigation.dare.daredetail;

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

public class DareDetailActivity_ViewBinding implements Unbinder {
  private DareDetailActivity target;

  private View thirdImageView;

  @UiThread
  public DareDetailActivity_ViewBinding(DareDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DareDetailActivity_ViewBinding(final DareDetailActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.dareNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'dareNameView'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
    view = Utils.findRequiredView(source, R.id.third_image, "field 'thirdImageView' and method 'onClick'");
    target.thirdImageView = Utils.castView(view, R.id.third_image, "field 'thirdImageView'", ImageView.class);
    thirdImageView = view;
    // DebouncingOnClickListener holds back repeated taps that come in quick succession before it
    // forwards a tap to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DareDetailActivity target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.dareNameView = null;
    target.mTabLayout = null;
    target.viewPager = null;
    target.thirdImageView = null;

    thirdImageView.setOnClickListener(null);
    thirdImageView = null;
  }
}
