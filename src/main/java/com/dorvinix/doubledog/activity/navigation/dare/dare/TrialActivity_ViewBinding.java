/*
 * Binds TrialActivity's view fields from a root view and routes clicks on the preview and both
 * buttons to its onClick. The buttons are looked up only to attach listeners and are not stored in
 * the activity. This class therefore keeps all three clicked views itself. unbind clears the
 * fields, detaches those listeners and throws if it is called a second time.
 */
package com.dorvinix.doubledog.activity.navigation.dare.dare;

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

public class TrialActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private TrialActivity target;

  /**
   * The clicked views are held here so that unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View view2131558640;

  private View view2131558659;

  private View view2131558662;

  @UiThread
  public TrialActivity_ViewBinding(TrialActivity target) {
    // The decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrialActivity_ViewBinding(final TrialActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.expandedImage = Utils.findRequiredViewAsType(source, R.id.expanded_image, "field 'expandedImage'", ImageView.class);
    // blackCover is bound as a plain View, so no type cast is checked here.
    target.blackCover = Utils.findRequiredView(source, R.id.black_cover, "field 'blackCover'");
    view = Utils.findRequiredView(source, R.id.preview, "field 'preview' and method 'onClick'");
    target.preview = Utils.castView(view, R.id.preview, "field 'preview'", ImageView.class);
    view2131558640 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", ImageView.class);
    target.dareView = Utils.findRequiredViewAsType(source, R.id.dare, "field 'dareView'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    // Only the click listener is wanted here, so the view is neither cast nor assigned to the
    // activity.
    view = Utils.findRequiredView(source, R.id.left_btn, "method 'onClick'");
    view2131558659 = view;
    // Debounced, so a quick double tap does not submit the form twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_btn, "method 'onClick'");
    view2131558662 = view;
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
    TrialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind fails at the check above.
    this.target = null;

    target.titleView = null;
    target.container = null;
    target.expandedImage = null;
    target.blackCover = null;
    target.preview = null;
    target.play = null;
    target.dareView = null;
    target.comment = null;

    // Detaching the listeners stops clicks from reaching the unbound activity.
    view2131558640.setOnClickListener(null);
    view2131558640 = null;
    view2131558659.setOnClickListener(null);
    view2131558659 = null;
    view2131558662.setOnClickListener(null);
    view2131558662 = null;
  }
}
