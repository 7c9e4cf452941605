/*
 * Binds the views of LivePlayerActivity's layout to its fields and routes six clickable views to
 * its onClick method. The constructor must run once the layout is in place; unbind must run at
 * most once, afterwards, to release everything. Each lookup is required, so a layout missing an
 * id, or holding a view of another type, fails at bind time rather than later with a null field.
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

public class LivePlayerActivity_ViewBinding implements Unbinder {
  private LivePlayerActivity target;

  /**
   * Each clickable view is also held here, only so unbind can detach its listener; views bound
   * purely as fields need no such reference.
   */
  private View markcompletedView;

  private View showNameListView;

  private View btnCameraView;

  private View btnLikeView;

  private View closeNamelistparentView;

  private View sendCommentView;

  @UiThread
  public LivePlayerActivity_ViewBinding(LivePlayerActivity target) {
    // The search root is the window's decor view, so the content view must already be set or the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LivePlayerActivity_ViewBinding(final LivePlayerActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text is used only in the exception message that names the field when the id is
    // absent or the view has the wrong type.
    target.goalStatusView = Utils.findRequiredViewAsType(source, R.id.goal, "field 'goalStatusView'", TextView.class);
    target.darenameView = Utils.findRequiredViewAsType(source, R.id.darename, "field 'darenameView'", TextView.class);
    target.watcherCountView = Utils.findRequiredViewAsType(source, R.id.watcher_count, "field 'watcherCountView'", TextView.class);
    target.likecountView = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'likecountView'", TextView.class);
    target.namelistParentView = Utils.findRequiredViewAsType(source, R.id.namelist_parent, "field 'namelistParentView'", LinearLayout.class);
    target.namelistTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'namelistTitleView'", TextView.class);
    // A view that is both a field and a click target is found once as a plain View, then cast for
    // the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.markcompleted, "field 'completeView' and method 'onClick'");
    target.completeView = Utils.castView(view, R.id.markcompleted, "field 'completeView'", TextView.class);
    markcompletedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same target.onClick, so the activity tells the buttons apart
        // by the clicked view's id.
        target.onClick(p0);
      }
    });
    target.nameListView = Utils.findRequiredViewAsType(source, R.id.shownamelistview, "field 'nameListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.show_name_list, "field 'namelistcountView' and method 'onClick'");
    target.namelistcountView = Utils.castView(view, R.id.show_name_list, "field 'namelistcountView'", TextView.class);
    showNameListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.editCommentParentView = Utils.findRequiredViewAsType(source, R.id.editcommetnparent, "field 'editCommentParentView'", LinearLayout.class);
    target.commentEditView = Utils.findRequiredViewAsType(source, R.id.comment_edit, "field 'commentEditView'", EditText.class);
    target.commentListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'commentListView'", RecyclerView.class);
    target.animView = Utils.findRequiredViewAsType(source, R.id.animview, "field 'animView'", HeartView.class);
    view = Utils.findRequiredView(source, R.id.btn_camera, "field 'switchCameraView' and method 'onClick'");
    target.switchCameraView = Utils.castView(view, R.id.btn_camera, "field 'switchCameraView'", ImageView.class);
    btnCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The like, close and send buttons have no field in the activity, so only the listener and the
    // unbind reference are set.
    view = Utils.findRequiredView(source, R.id.btn_like, "method 'onClick'");
    btnLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_namelistparent, "method 'onClick'");
    closeNamelistparentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_comment, "method 'onClick'");
    sendCommentView = view;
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
    LivePlayerActivity target = this.target;
    // A second unbind throws here; target is cleared first, so the binding counts as cleared from
    // this point on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity holding its views once they are released.
    target.goalStatusView = null;
    target.darenameView = null;
    target.watcherCountView = null;
    target.likecountView = null;
    target.namelistParentView = null;
    target.namelistTitleView = null;
    target.completeView = null;
    target.nameListView = null;
    target.namelistcountView = null;
    target.editCommentParentView = null;
    target.commentEditView = null;
    target.commentListView = null;
    target.animView = null;
    target.switchCameraView = null;

    // Each listener captures the activity, so removing it from its view ends that reference before
    // the stored view itself is dropped.
    markcompletedView.setOnClickListener(null);
    markcompletedView = null;
    showNameListView.setOnClickListener(null);
    showNameListView = null;
    btnCameraView.setOnClickListener(null);
    btnCameraView = null;
    btnLikeView.setOnClickListener(null);
    btnLikeView = null;
    closeNamelistparentView.setOnClickListener(null);
    closeNamelistparentView = null;
    sendCommentView.setOnClickListener(null);
    sendCommentView = null;
  }
}
