/*
 * Connects a SearchFragment to its inflated views. The constructor looks up each required view in
 * source and stores it in the target's fields. It also routes the query field's focus and text
 * events and the cancel view's clicks to the target's methods. The query view, its TextWatcher and
 * the cancel view are kept here so unbind can detach exactly those listeners. Binding needs the
 * layout to exist first, and unbind may run only once: a second call throws because target is
 * already null.
 */
package com.dorvinix.doubledog.activity.navigation.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.CustomViewPager;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the marker that the bindings were cleared.
   */
  private SearchFragment target;

  private View view2131231300;

  /**
   * Kept so the same watcher instance can be removed later, because removeTextChangedListener
   * needs the exact object that was added.
   */
  private TextWatcher view2131231300TextWatcher;

  private View view2131230869;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    target.searchContainer = Utils.findRequiredView(source, R.id.search_container, "field 'searchContainer'");
    target.gridContainer = Utils.findRequiredView(source, R.id.grid_container, "field 'gridContainer'");
    // The query view is found once and reused for the field, the focus listener and the text
    // watcher, so all three refer to the same view.
    view = Utils.findRequiredView(source, R.id.query, "field 'searchView', method 'onFocusChanged', and method 'onTextChanged'");
    target.searchView = Utils.castView(view, R.id.query, "field 'searchView'", EditText.class);
    view2131231300 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        target.onFocusChanged(hasFocus);
      }
    });
    // Only onTextChanged forwards to the target. The other two callbacks stay empty because the
    // TextWatcher interface requires them.
    view2131231300TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131231300TextWatcher);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancelView' and method 'onClick'");
    target.cancelView = Utils.castView(view, R.id.cancel, "field 'cancelView'", TextView.class);
    view2131230869 = view;
    // Butter Knife's debouncing listener passes a click to doClick and ignores clicks that arrive
    // before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.searchTabLayout = Utils.findRequiredViewAsType(source, R.id.search_tab_layout, "field 'searchTabLayout'", TabLayout.class);
    target.searchViewPager = Utils.findRequiredViewAsType(source, R.id.search_view_pager, "field 'searchViewPager'", CustomViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before clearing, so the fragment's fields can still be nulled after
    // this.target is reset.
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchContainer = null;
    target.gridContainer = null;
    target.searchView = null;
    target.cancelView = null;
    target.searchTabLayout = null;
    target.searchViewPager = null;
    target.mTabLayout = null;
    target.viewPager = null;

    // Detaching the listeners stops later focus, text and click events from reaching the fragment
    // through this binding.
    view2131231300.setOnFocusChangeListener(null);
    ((TextView) view2131231300).removeTextChangedListener(view2131231300TextWatcher);
    view2131231300TextWatcher = null;
    view2131231300 = null;
    view2131230869.setOnClickListener(null);
    view2131230869 = null;
  }
}
