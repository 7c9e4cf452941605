/*
 * Connects the live-watching activity to its layout. It finds each required view by id, stores it
 * in the activity's fields, and sends six clickable views to the activity's one onClick handler.
 * The two-argument constructor searches a given root. The one-argument form searches the window's
 * decor view, so the activity's content must already be set. The six private view fields are kept
 * only so unbind can later detach their listeners. Unbind may run once, and after it the
 * activity's view fields are null.
 */
package com.dorvinix.doubledog.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.live.animation.HeartView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public class LiveWatcherActivity_ViewBinding implements Unbinder {
  private LiveWatcherActivity target;

  /**
   * These six fields each hold a clickable view found in the constructor, so unbind can remove its
   * listener later.
   */
  private View btnTipView;

  private View showNameListView;

  private View btnLikeView;

  private View sendCommentView;

  private View closeNamelistParentView;

  private View suggestShowView;

  @UiThread
  public LiveWatcherActivity_ViewBinding(LiveWatcherActivity target) {
    // Because the search root is the decor view, every bound id must already be in the window's
    // hierarchy, so setContentView has to run before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveWatcherActivity_ViewBinding(final LiveWatcherActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type; the quoted
    // text only names the field in that error.
    target.watcherCountView = Utils.findRequiredViewAsType(source, R.id.watcher_count, "field 'watcherCountView'", TextView.class);
    target.goalStatusView = Utils.findRequiredViewAsType(source, R.id.goal, "field 'goalStatusView'", TextView.class);
    target.profileView = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'profileView'", ImageView.class);
    target.likecountView = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'likecountView'", TextView.class);
    target.commentEditView = Utils.findRequiredViewAsType(source, R.id.comment_edit, "field 'commentEditView'", EditText.class);
    View view;
    // The view is fetched as a plain View first, so the same reference can get the listener and be
    // kept for unbind, and is then cast for the activity field.
    view = Utils.findRequiredView(source, R.id.btn_tip, "field 'giveTipBtn' and method 'onClick'");
    target.giveTipBtn = Utils.castView(view, R.id.btn_tip, "field 'giveTipBtn'", ImageView.class);
    btnTipView = view;
    // Every listener forwards to the same target.onClick, so the activity must tell the sources
    // apart by the clicked view's id; the debouncing base ignores rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.darenameView = Utils.findRequiredViewAsType(source, R.id.darename, "field 'darenameView'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.player, "field 'videoView'", SimpleExoPlayerView.class);
    target.animView = Utils.findRequiredViewAsType(source, R.id.animview, "field 'animView'", HeartView.class);
    target.commentListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'commentListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.show_name_list, "field 'namelistcountView' and method 'onClick'");
    target.namelistcountView = Utils.castView(view, R.id.show_name_list, "field 'namelistcountView'", TextView.class);
    showNameListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.namelistParentView = Utils.findRequiredViewAsType(source, R.id.namelist_parent, "field 'namelistParentView'", LinearLayout.class);
    target.namelistTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'namelistTitleView'", TextView.class);
    target.nameListView = Utils.findRequiredViewAsType(source, R.id.shownamelistview, "field 'nameListView'", RecyclerView.class);
    target.editCommentParentView = Utils.findRequiredViewAsType(source, R.id.editcommetnparent, "field 'editCommentParentView'", LinearLayout.class);
    // The like, send, close and suggest views have no activity field; only a listener is attached.
    view = Utils.findRequiredView(source, R.id.btn_like, "method 'onClick'");
    btnLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_comment, "method 'onClick'");
    sendCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_namelistparent, "method 'onClick'");
    closeNamelistParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.suggest_show, "method 'onClick'");
    suggestShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveWatcherActivity target = this.target;
    // A second call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the remaining steps, so the binding counts as cleared even if a
    // later step fails.
    this.target = null;

    target.watcherCountView = null;
    target.goalStatusView = null;
    target.profileView = null;
    target.likecountView = null;
    target.commentEditView = null;
    target.giveTipBtn = null;
    target.darenameView = null;
    target.videoView = null;
    target.animView = null;
    target.commentListView = null;
    target.namelistcountView = null;
    target.namelistParentView = null;
    target.namelistTitleView = null;
    target.nameListView = null;
    target.editCommentParentView = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so these views
    // stop referencing it.
    btnTipView.setOnClickListener(null);
    btnTipView = null;
    showNameListView.setOnClickListener(null);
    showNameListView = null;
    btnLikeView.setOnClickListener(null);
    btnLikeView = null;
    sendCommentView.setOnClickListener(null);
    sendCommentView = null;
    closeNamelistParentView.setOnClickListener(null);
    closeNamelistParentView = null;
    suggestShowView.setOnClickListener(null);
    suggestShowView = null;
  }
}
