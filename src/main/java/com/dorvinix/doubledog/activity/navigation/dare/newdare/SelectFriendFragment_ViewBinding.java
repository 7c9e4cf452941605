/*
 * Wires SelectFriendFragment to its layout. It fills titleView, searchView, cancelView and
 * friendList, and routes the search field's editor action, focus and text changes, plus the cancel
 * and roulette clicks, to the fragment's methods. The views that got listeners and the text
 * watcher are kept so unbind can remove exactly those listeners and set the fragment's fields to
 * null. Construction throws if a required view is missing or has the wrong type, and unbind throws
 * if called twice.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class SelectFriendFragment_ViewBinding implements Unbinder {
  private SelectFriendFragment target;

  private View searchQueryView;
  private TextWatcher searchQueryTextWatcher;

  private View cancelView;

  private View rouletteButtonView;

  @UiThread
  public SelectFriendFragment_ViewBinding(final SelectFriendFragment target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    // The search field is looked up once and used both for the field and for three listeners. The
    // description names all of them for the error raised if it is missing.
    view = Utils.findRequiredView(source, R.id.search_query, "field 'searchView', method 'onEditorAction', method 'onFocusChanged', and method 'onTextChanged'");
    target.searchView = Utils.castView(view, R.id.search_query, "field 'searchView'", EditText.class);
    searchQueryView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorAction(p0, p1, p2);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChanged(p1);
      }
    });
    // Only the text change is forwarded, as the full current text. The other two watcher callbacks
    // do nothing.
    searchQueryTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchQueryTextWatcher);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancelView' and method 'onClick'");
    target.cancelView = Utils.castView(view, R.id.cancel, "field 'cancelView'", TextView.class);
    cancelView = view;
    // The debouncing listener ignores repeat taps until the current click has been dispatched, so
    // a double tap on cancel does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.friendList = Utils.findRequiredViewAsType(source, R.id.friend_list, "field 'friendList'", RecyclerView.class);
    // The roulette button has no field, only a click handler, so just its view is kept so unbind
    // can remove the listener.
    view = Utils.findRequiredView(source, R.id.dare_roulette_btn, "method 'onClick'");
    rouletteButtonView = view;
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
    SelectFriendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind fails before touching any views.
    this.target = null;

    target.titleView = null;
    target.searchView = null;
    target.cancelView = null;
    target.friendList = null;

    ((TextView) searchQueryView).setOnEditorActionListener(null);
    searchQueryView.setOnFocusChangeListener(null);
    ((TextView) searchQueryView).removeTextChangedListener(searchQueryTextWatcher);
    searchQueryTextWatcher = null;
    searchQueryView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    rouletteButtonView.setOnClickListener(null);
    rouletteButtonView = null;
  }
}
