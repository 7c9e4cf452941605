/*
 * Looks up the views of a group chat screen in a layout tree, stores them in fields of a
 * GroupActivity, and sends clicks on six of them to that activity's single onClick method. The
 * constructor does every lookup at once, so the view hierarchy must already exist when it runs.
 * unbind later clears both the activity's fields and the listeners. The class keeps the target and
 * each clickable view so that unbind can detach listeners even where the activity has no field for
 * the view, as with the enter-chat control.
 */
package com.dorvinix.doubledog.activity.navigation.dare.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.CircleView;

public class GroupActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private GroupActivity target;

  /**
   * These six references exist only so unbind can remove the click listeners again.
   */
  private View secondImageClickView;
  private View activeDaresBtnClickView;
  private View blackCoverClickView;
  private View addViewClickView;
  private View membersHeaderClickView;
  /**
   * The activity has no field for the enter-chat view, so this is the only reference through which
   * its listener can be removed.
   */
  private View enterChatClickView;

  @UiThread
  public GroupActivity_ViewBinding(GroupActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this call or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupActivity_ViewBinding(final GroupActivity target, View source) {
    this.target = target;

    // Reused for each clickable control: the view is found once, cast into the activity's field,
    // kept for unbind, then given a listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field if the id is
    // absent or the view has another type. A layout that drops or retypes any of these ids
    // therefore fails here at bind time, not later with a null.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.second_image, "field 'secondImageView' and method 'onClick'");
    target.secondImageView = Utils.castView(view, R.id.second_image, "field 'secondImageView'", ImageView.class);
    secondImageClickView = view;
    // Every listener passes the clicked view to the same target.onClick, so the activity must tell
    // controls apart by view id. The debouncing listener drops a click that arrives right after
    // another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.chatlistView = Utils.findRequiredViewAsType(source, R.id.chat_list_view, "field 'chatlistView'", ListView.class);
    target.activeDarelistView = Utils.findRequiredViewAsType(source, R.id.active_dares, "field 'activeDarelistView'", ListView.class);
    target.darememberlistView = Utils.findRequiredViewAsType(source, R.id.dare_members, "field 'darememberlistView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.active_dares_btn, "field 'activeDaresBtn' and method 'onClick'");
    target.activeDaresBtn = Utils.castView(view, R.id.active_dares_btn, "field 'activeDaresBtn'", Button.class);
    activeDaresBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.black_cover, "field 'blackCover' and method 'onClick'");
    target.blackCover = Utils.castView(view, R.id.black_cover, "field 'blackCover'", FrameLayout.class);
    blackCoverClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activeDaresLL = Utils.findRequiredViewAsType(source, R.id.active_dares_ll, "field 'activeDaresLL'", LinearLayout.class);
    target.dareMembersLL = Utils.findRequiredViewAsType(source, R.id.dare_members_ll, "field 'dareMembersLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_button, "field 'addView' and method 'onClick'");
    target.addView = Utils.castView(view, R.id.add_button, "field 'addView'", ImageView.class);
    addViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.chatEt = Utils.findRequiredViewAsType(source, R.id.chat_et, "field 'chatEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.members_header, "field 'membersHeader' and method 'onClick'");
    target.membersHeader = Utils.castView(view, R.id.members_header, "field 'membersHeader'", TextView.class);
    membersHeaderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.indicator = Utils.findRequiredViewAsType(source, R.id.active_indicator, "field 'indicator'", CircleView.class);
    target.activeArrow = Utils.findRequiredViewAsType(source, R.id.active_arrow, "field 'activeArrow'", ImageView.class);
    target.parentView = Utils.findRequiredView(source, R.id.parent, "field 'parentView'");
    // Only a listener is attached here, and the activity receives no field for this view.
    view = Utils.findRequiredView(source, R.id.enter_chat, "method 'onClick'");
    enterChatClickView = view;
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
    // The target is read and then nulled before anything else, so a second unbind throws instead
    // of working on an already released activity.
    GroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.secondImageView = null;
    target.swipe = null;
    target.chatlistView = null;
    target.activeDarelistView = null;
    target.darememberlistView = null;
    target.activeDaresBtn = null;
    target.blackCover = null;
    target.activeDaresLL = null;
    target.dareMembersLL = null;
    target.addView = null;
    target.chatEt = null;
    target.membersHeader = null;
    target.indicator = null;
    target.activeArrow = null;
    target.parentView = null;

    // Clearing the listeners drops the anonymous listeners, each of which captures the activity.
    secondImageClickView.setOnClickListener(null);
    secondImageClickView = null;
    activeDaresBtnClickView.setOnClickListener(null);
    activeDaresBtnClickView = null;
    blackCoverClickView.setOnClickListener(null);
    blackCoverClickView = null;
    addViewClickView.setOnClickListener(null);
    addViewClickView = null;
    membersHeaderClickView.setOnClickListener(null);
    membersHeaderClickView = null;
    enterChatClickView.setOnClickListener(null);
    enterChatClickView = null;
  }
}
