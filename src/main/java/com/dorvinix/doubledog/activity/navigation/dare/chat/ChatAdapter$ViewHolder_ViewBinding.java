/*
 * Fills the ten view fields of a chat row holder by looking up each id in the given row view, and
 * empties them again on unbind. The constructor must run first; unbind then clears the holder's
 * fields once, and a second call throws.
 */
package com.dorvinix.doubledog.activity.navigation.dare.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class ChatAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private ChatAdapter.ViewHolder target;

  @UiThread
  public ChatAdapter$ViewHolder_ViewBinding(ChatAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the row or the
    // view has a different type, so the row layout must contain all ten ids with these widget
    // types.
    target.chatMessage = Utils.findRequiredViewAsType(source, R.id.chat_msg, "field 'chatMessage'", LinearLayout.class);
    target.othersProfileImg = Utils.findRequiredViewAsType(source, R.id.others_profile_img, "field 'othersProfileImg'", ImageView.class);
    target.myProfileImg = Utils.findRequiredViewAsType(source, R.id.my_profile_img, "field 'myProfileImg'", ImageView.class);
    target.fullName = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'fullName'", TextView.class);
    target.chatText = Utils.findRequiredViewAsType(source, R.id.chat_text, "field 'chatText'", TextView.class);
    target.dareMessage = Utils.findRequiredViewAsType(source, R.id.dare_msg, "field 'dareMessage'", LinearLayout.class);
    target.dareText = Utils.findRequiredViewAsType(source, R.id.dare_text, "field 'dareText'", TextView.class);
    target.dareImg = Utils.findRequiredViewAsType(source, R.id.dare_img, "field 'dareImg'", ImageView.class);
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
    target.captionContainer = Utils.findRequiredViewAsType(source, R.id.caption_container, "field 'captionContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind hits the check above.
    this.target = null;

    target.chatMessage = null;
    target.othersProfileImg = null;
    target.myProfileImg = null;
    target.fullName = null;
    target.chatText = null;
    target.dareMessage = null;
    target.dareText = null;
    target.dareImg = null;
    target.caption = null;
    target.captionContainer = null;
  }
}
