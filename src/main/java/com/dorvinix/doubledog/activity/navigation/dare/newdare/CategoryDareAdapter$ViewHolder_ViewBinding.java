/*
 * Binds the two views of a category dare row into a CategoryDareAdapter.ViewHolder, and unbind()
 * clears them again. The constructor looks up each required view by id, and unbind() nulls the
 * fields so the holder no longer references the row's views.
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

public class CategoryDareAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CategoryDareAdapter.ViewHolder target;

  @UiThread
  public CategoryDareAdapter$ViewHolder_ViewBinding(CategoryDareAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Fails with an exception naming the field if the row layout lacks text_tv or that view is not
    // a TextView; the same holds for status and ImageView.
    target.text = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'text'", TextView.class);
    target.dareStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'dareStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryDareAdapter.ViewHolder target = this.target;
    // A second unbind fails fast because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.dareStatus = null;
  }
}
