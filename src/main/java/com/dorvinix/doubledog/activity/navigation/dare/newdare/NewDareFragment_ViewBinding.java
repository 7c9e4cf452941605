/*
 * Connects NewDareFragment to its inflated layout. The constructor finds each view by id in
 * source, casts it to the field's type and stores it in the fragment, and unbind clears those
 * fields again. Five of the views also get a DebouncingOnClickListener that forwards to the
 * fragment's onClick. Each of those views is kept in a field of its own so unbind can detach its
 * listener. Binding and unbinding belong on the UI thread, and unbind may run only once per
 * binding.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class NewDareFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private NewDareFragment target;

  /**
   * Holds the second image view so unbind can remove its click listener; the four fields below do
   * the same for the friend row, dare row, amount row and send button.
   */
  private View view2131231359;

  private View view2131231366;

  private View view2131231364;

  private View view2131231363;

  private View view2131231367;

  @UiThread
  public NewDareFragment_ViewBinding(final NewDareFragment target, View source) {
    this.target = target;

    View view;
    // The quoted names only label the failure message when a required view is missing or has the
    // wrong type.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.second_image, "field 'secondImageView' and method 'onClick'");
    target.secondImageView = Utils.castView(view, R.id.second_image, "field 'secondImageView'", ImageView.class);
    view2131231359 = view;
    // The debouncing listener passes the click to the fragment's onClick, which tells the views
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dareRouletteTv = Utils.findRequiredViewAsType(source, R.id.dare_roulette_tv, "field 'dareRouletteTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_friend_lt, "field 'selectFriendLt' and method 'onClick'");
    target.selectFriendLt = Utils.castView(view, R.id.select_friend_lt, "field 'selectFriendLt'", LinearLayout.class);
    view2131231366 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.friendName = Utils.findRequiredViewAsType(source, R.id.friend_name, "field 'friendName'", TextView.class);
    target.friendPlus = Utils.findRequiredViewAsType(source, R.id.friend_plus, "field 'friendPlus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.select_dare_lt, "field 'selectDareLt' and method 'onClick'");
    target.selectDareLt = Utils.castView(view, R.id.select_dare_lt, "field 'selectDareLt'", LinearLayout.class);
    view2131231364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dareName = Utils.findRequiredViewAsType(source, R.id.dare_description, "field 'dareName'", TextView.class);
    target.darePlus = Utils.findRequiredViewAsType(source, R.id.dare_plus, "field 'darePlus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.select_amount_lt, "field 'selectAmountLt' and method 'onClick'");
    target.selectAmountLt = Utils.castView(view, R.id.select_amount_lt, "field 'selectAmountLt'", LinearLayout.class);
    view2131231363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.amountName = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amountName'", TextView.class);
    target.amountPlus = Utils.findRequiredViewAsType(source, R.id.amount_plus, "field 'amountPlus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.send_btn, "field 'send' and method 'onClick'");
    target.send = Utils.castView(view, R.id.send_btn, "field 'send'", TextView.class);
    view2131231367 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.liveGuideView = Utils.findRequiredViewAsType(source, R.id.live_guide, "field 'liveGuideView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewDareFragment target = this.target;
    // A second unbind throws instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, any fragment method that touches a bound view, such as selectDare, meets a
    // null reference until the fragment is bound again.
    target.titleView = null;
    target.secondImageView = null;
    target.dareRouletteTv = null;
    target.selectFriendLt = null;
    target.friendName = null;
    target.friendPlus = null;
    target.selectDareLt = null;
    target.dareName = null;
    target.darePlus = null;
    target.selectAmountLt = null;
    target.amountName = null;
    target.amountPlus = null;
    target.send = null;
    target.liveGuideView = null;

    // Each stored clickable view loses its listener, so later events no longer reach the fragment,
    // and the reference is dropped.
    view2131231359.setOnClickListener(null);
    view2131231359 = null;
    view2131231366.setOnClickListener(null);
    view2131231366 = null;
    view2131231364.setOnClickListener(null);
    view2131231364 = null;
    view2131231363.setOnClickListener(null);
    view2131231363 = null;
    view2131231367.setOnClickListener(null);
    view2131231367 = null;
  }
}
