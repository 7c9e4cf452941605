/*
 * Binds RankFragment's views. It finds titleView by id and puts a debounced click listener on each
 * of the stars, bankers and newbies tiles, each forwarding the clicked view to
 * RankFragment.onClick. The three tile views are kept in fields so that unbind can remove their
 * listeners. unbind also clears the target and titleView.
 */
package com.dorvinix.doubledog.activity.navigation.ranking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class RankFragment_ViewBinding implements Unbinder {
  private RankFragment target;

  /**
   * Kept only so that unbind can detach the stars tile listener. view2131230841 and view2131231224
   * do the same for the bankers and newbies tiles.
   */
  private View view2131231404;

  private View view2131230841;

  private View view2131231224;

  @UiThread
  public RankFragment_ViewBinding(final RankFragment target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.stars_view, "method 'onClick'");
    view2131231404 = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks until the main thread has
    // handled the first one. A quick double tap therefore reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every tile routes to the same onClick, which switches on the view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bankers_view, "method 'onClick'");
    view2131230841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.newbies_view, "method 'onClick'");
    view2131231224 = view;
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
    RankFragment target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, titleView is null, so RankFragment must not touch it.
    target.titleView = null;

    view2131231404.setOnClickListener(null);
    view2131231404 = null;
    view2131230841.setOnClickListener(null);
    view2131230841 = null;
    view2131231224.setOnClickListener(null);
    view2131231224 = null;
  }
}
