/*
 * Connects the fragment's annotated fields and handlers to its inflated layout. The constructor
 * finds each view by id in the source view and assigns it to a field of the target. It also wires
 * click, editor-action and text-change listeners that forward to the fragment's onClick,
 * onEditorAction and onTextChanged. The binder keeps its own references to every view that got a
 * listener, so unbind can remove those listeners and null the fragment's fields. unbind may run
 * only once.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.CustomSearchView;
import com.dorvinix.doubledog.customview.CustomViewPager;

public class SelectDareTypeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used to detect a second unbind.
   */
  private SelectDareTypeFragment target;

  /**
   * Views holding listeners are kept here so unbind can detach their listeners even after the
   * fragment's fields are nulled.
   */
  private View searchCancelClickView;

  private View searchQueryView;
  private TextWatcher searchQueryTextWatcher;

  private View searchCloseClickView;

  private View writeMyOwnButton;

  @UiThread
  public SelectDareTypeFragment_ViewBinding(final SelectDareTypeFragment target, View source) {
    this.target = target;

    View view;
    // The lookup fails when the id is missing or the view has another type, and the description
    // string names the field in the error.
    target.searchResultView = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'searchResultView'", LinearLayout.class);
    target.grid = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'grid'", RecyclerView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    // The view is looked up once and then cast, so the same instance becomes both the field and
    // the owner of the click listener.
    view = Utils.findRequiredView(source, R.id.search_cancel, "field 'searchCancelView' and method 'onClick'");
    target.searchCancelView = Utils.castView(view, R.id.search_cancel, "field 'searchCancelView'", TextView.class);
    searchCancelClickView = view;
    // Rapid repeat taps are filtered out before doClick forwards to the fragment's single onClick,
    // which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The search field carries three bindings: the field itself, an editor-action listener and a
    // text watcher.
    view = Utils.findRequiredView(source, R.id.search_query, "field 'queryView', method 'onEditorAction', and method 'onTextChanged'");
    target.queryView = Utils.castView(view, R.id.search_query, "field 'queryView'", CustomSearchView.class);
    searchQueryView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return target.onEditorAction(v, actionId, event);
      }
    });
    // Only onTextChanged is forwarded. The watcher is kept so unbind can remove this exact
    // instance.
    searchQueryTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(searchQueryTextWatcher);
    view = Utils.findRequiredView(source, R.id.search_close, "field 'searchCloseView' and method 'onClick'");
    target.searchCloseView = Utils.castView(view, R.id.search_close, "field 'searchCloseView'", ImageView.class);
    searchCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.searchTabLayout = Utils.findRequiredViewAsType(source, R.id.search_tab_layout, "field 'searchTabLayout'", TabLayout.class);
    target.searchViewPager = Utils.findRequiredViewAsType(source, R.id.search_view_pager, "field 'searchViewPager'", CustomViewPager.class);
    // The write-my-own button has no field in the fragment; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.write_my_own_btn, "method 'onClick'");
    writeMyOwnButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDareTypeFragment target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any fragment code that reaches these fields gets null.
    target.searchResultView = null;
    target.grid = null;
    target.titleView = null;
    target.searchCancelView = null;
    target.queryView = null;
    target.searchCloseView = null;
    target.searchTabLayout = null;
    target.searchViewPager = null;

    // Each listener is removed from the view it was set on, and the binder's own references are
    // dropped.
    searchCancelClickView.setOnClickListener(null);
    searchCancelClickView = null;
    ((TextView) searchQueryView).setOnEditorActionListener(null);
    ((TextView) searchQueryView).removeTextChangedListener(searchQueryTextWatcher);
    searchQueryTextWatcher = null;
    searchQueryView = null;
    searchCloseClickView.setOnClickListener(null);
    searchCloseClickView = null;
    writeMyOwnButton.setOnClickListener(null);
    writeMyOwnButton = null;
  }
}
