/*
 * Binds StarBankerNewbieActivity's title, contest and banner views by id and clears them again in
 * unbind. The one-argument constructor searches the activity window's decor view, so it works only
 * after setContentView has inflated the layout.
 */
package com.dorvinix.doubledog.activity.navigation.ranking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class StarBankerNewbieActivity_ViewBinding implements Unbinder {
  private StarBankerNewbieActivity target;

  @UiThread
  public StarBankerNewbieActivity_ViewBinding(StarBankerNewbieActivity target) {
    // Delegates to the two-argument constructor, with the whole window as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StarBankerNewbieActivity_ViewBinding(StarBankerNewbieActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is missing from the layout or the view is of another
    // type.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.contestView = Utils.findRequiredViewAsType(source, R.id.contest, "field 'contestView'", TextView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StarBankerNewbieActivity target = this.target;
    // Calling unbind twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.contestView = null;
    target.bannerView = null;
  }
}
