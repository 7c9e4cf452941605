/*
 * Fills the row holder's image and name fields from the category_image and category_name views of
 * an inflated row, and sets them back to null on unbind. Construction throws if either view is
 * missing or has the wrong type.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class SelectDaretypeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectDaretypeAdapter.ViewHolder target;

  @UiThread
  public SelectDaretypeAdapter$ViewHolder_ViewBinding(SelectDaretypeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.category_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDaretypeAdapter.ViewHolder target = this.target;
    // The target is cleared after the first unbind, so a second unbind throws instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
  }
}
