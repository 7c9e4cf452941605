/*
 * Connects a ShareActivity's fields to views found under a root view and routes their events back
 * to it. The constructor looks up each required view, casts it to the field's type and assigns it
 * to the target. For six clickable views and the caption field it also keeps its own reference, so
 * it can detach the listener later. Clicks go to target.onClick and caption edits go to
 * target.captionChanged. unbind undoes all of this: it clears every target field, removes the
 * listeners and drops its references. It works once only, since a second call finds target null
 * and throws.
 */
package com.dorvinix.doubledog.activity.navigation.dare.dare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class ShareActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is set to null by unbind, which is how a repeated unbind is detected.
   */
  private ShareActivity target;

  /**
   * Views that carry a listener are held here so that unbind can still reach them after the
   * target's own fields have been nulled.
   */
  private View view2131558654;

  private View view2131558676;

  private View view2131558678;

  private View view2131558681;

  private View view2131558684;

  private View view2131558695;

  /**
   * The watcher object must be kept because removeTextChangedListener only removes the same
   * instance that was added.
   */
  private TextWatcher view2131558697TextWatcher;

  private View view2131558697;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs.
   */
  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The description string only names the field and method in the error raised when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.second_image, "field 'settingsView' and method 'onClick'");
    target.settingsView = Utils.castView(view, R.id.second_image, "field 'settingsView'", ImageView.class);
    view2131558654 = view;
    // A debouncing listener drops a click that follows right after another debounced click, so a
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.doubleDogImage = Utils.findRequiredViewAsType(source, R.id.double_dog_img, "field 'doubleDogImage'", ImageView.class);
    target.faceBookImage = Utils.findRequiredViewAsType(source, R.id.fb_img, "field 'faceBookImage'", ImageView.class);
    target.twitterImage = Utils.findRequiredViewAsType(source, R.id.twitter_img, "field 'twitterImage'", ImageView.class);
    target.instagramImage = Utils.findRequiredViewAsType(source, R.id.instagram_img, "field 'instagramImage'", ImageView.class);
    target.doubleDog = Utils.findRequiredViewAsType(source, R.id.double_dog_cb, "field 'doubleDog'", CheckBox.class);
    target.faceBook = Utils.findRequiredViewAsType(source, R.id.fb_cb, "field 'faceBook'", CheckBox.class);
    target.twitter = Utils.findRequiredViewAsType(source, R.id.twitter_cb, "field 'twitter'", CheckBox.class);
    target.instagram = Utils.findRequiredViewAsType(source, R.id.instagram_cb, "field 'instagram'", CheckBox.class);
    // The four option rows and the share button all call the same onClick, which must tell them
    // apart by view id.
    view = Utils.findRequiredView(source, R.id.double_dog, "field 'doubleDogOption' and method 'onClick'");
    target.doubleDogOption = Utils.castView(view, R.id.double_dog, "field 'doubleDogOption'", LinearLayout.class);
    view2131558676 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook, "field 'facebookOption' and method 'onClick'");
    target.facebookOption = Utils.castView(view, R.id.facebook, "field 'facebookOption'", LinearLayout.class);
    view2131558678 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter, "field 'twitterOption' and method 'onClick'");
    target.twitterOption = Utils.castView(view, R.id.twitter, "field 'twitterOption'", LinearLayout.class);
    view2131558681 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.instagram, "field 'instagramOption' and method 'onClick'");
    target.instagramOption = Utils.castView(view, R.id.instagram, "field 'instagramOption'", LinearLayout.class);
    view2131558684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.feed = Utils.findRequiredViewAsType(source, R.id.feed_tv, "field 'feed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share_btn, "field 'shareBtn' and method 'onClick'");
    target.shareBtn = Utils.castView(view, R.id.share_btn, "field 'shareBtn'", TextView.class);
    view2131558695 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_grp, "field 'radioGroup'", RadioGroup.class);
    target.followers = Utils.findRequiredViewAsType(source, R.id.followers_rb, "field 'followers'", RadioButton.class);
    target.everyone = Utils.findRequiredViewAsType(source, R.id.everyone_rb, "field 'everyone'", RadioButton.class);
    // The caption is bound both as a field and to a text watcher, so its lookup description names
    // both.
    view = Utils.findRequiredView(source, R.id.caption_et, "field 'caption' and method 'captionChanged'");
    target.caption = Utils.castView(view, R.id.caption_et, "field 'caption'", EditText.class);
    view2131558697 = view;
    // Only onTextChanged forwards, passing the caption's full current text. It also fires for
    // programmatic text changes, and the other two callbacks do nothing.
    view2131558697TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.captionChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131558697TextWatcher);
    target.charsLeft = Utils.findRequiredViewAsType(source, R.id.chars_left_tv, "field 'charsLeft'", TextView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'cover'", ImageView.class);
    target.remainingTimeView = Utils.findRequiredViewAsType(source, R.id.remainingtimeview, "field 'remainingTimeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the activity reachable for clearing its fields after this.target has been
    // set to null.
    ShareActivity target = this.target;
    // Guards against a double unbind: the first call nulls target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity holds no view references, and any of its code that reads these
    // fields sees null.
    target.title = null;
    target.settingsView = null;
    target.doubleDogImage = null;
    target.faceBookImage = null;
    target.twitterImage = null;
    target.instagramImage = null;
    target.doubleDog = null;
    target.faceBook = null;
    target.twitter = null;
    target.instagram = null;
    target.doubleDogOption = null;
    target.facebookOption = null;
    target.twitterOption = null;
    target.instagramOption = null;
    target.feed = null;
    target.shareBtn = null;
    target.radioGroup = null;
    target.followers = null;
    target.everyone = null;
    target.caption = null;
    target.charsLeft = null;
    target.cover = null;
    target.remainingTimeView = null;

    // Detaching the listeners stops these views from calling back into an activity that has been
    // unbound.
    view2131558654.setOnClickListener(null);
    view2131558654 = null;
    view2131558676.setOnClickListener(null);
    view2131558676 = null;
    view2131558678.setOnClickListener(null);
    view2131558678 = null;
    view2131558681.setOnClickListener(null);
    view2131558681 = null;
    view2131558684.setOnClickListener(null);
    view2131558684 = null;
    view2131558695.setOnClickListener(null);
    view2131558695 = null;
    ((TextView) view2131558697).removeTextChangedListener(view2131558697TextWatcher);
    view2131558697TextWatcher = null;
    view2131558697 = null;
  }
}
