/*
 * Binds RankStatsDialogFragment's six display views and its close button. Each found view is
 * assigned to the fragment's field after a type check, and close-button clicks go to onClick.
 * unbind clears those fields and the button's listener so the fragment no longer holds the views.
 * A second unbind throws because target is already null.
 */
package com.dorvinix.doubledog.activity.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.RoundedStatsView;

import de.hdodenhof.circleimageview.CircleImageView;

public class RankStatsDialogFragment_ViewBinding implements Unbinder {
  private RankStatsDialogFragment target;

  private View view2131230908;

  @UiThread
  public RankStatsDialogFragment_ViewBinding(final RankStatsDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, if the id is missing
    // or the view is not of the given class.
    target.profileImg = Utils.findRequiredViewAsType(source, R.id.profile_img, "field 'profileImg'", CircleImageView.class);
    target.statsView = Utils.findRequiredViewAsType(source, R.id.rounded_stats_view, "field 'statsView'", RoundedStatsView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name'", TextView.class);
    target.pointsLastWeek = Utils.findRequiredViewAsType(source, R.id.points_last_week_tv, "field 'pointsLastWeek'", TextView.class);
    target.rankTv = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rankTv'", TextView.class);
    target.rankTitle = Utils.findRequiredViewAsType(source, R.id.rank_title, "field 'rankTitle'", TextView.class);
    // The close button has no fragment field and is kept only here, because unbind needs it to
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onClick'");
    view2131230908 = view;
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
    // The local copy lets the fragment's fields be cleared after this.target is nulled.
    RankStatsDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from keeping references to the views after unbinding.
    target.profileImg = null;
    target.statsView = null;
    target.name = null;
    target.pointsLastWeek = null;
    target.rankTv = null;
    target.rankTitle = null;

    view2131230908.setOnClickListener(null);
    view2131230908 = null;
  }
}
