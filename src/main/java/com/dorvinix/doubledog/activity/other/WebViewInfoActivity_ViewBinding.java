/*
 * Looks up the title text view and the web view of a WebViewInfoActivity and stores them in its
 * fields, searching the window's decor view unless another root view is given; unbind clears both
 * fields again.
 */
package com.dorvinix.doubledog.activity.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvinix.doubledog.R;

public class WebViewInfoActivity_ViewBinding implements Unbinder {
  private WebViewInfoActivity target;

  @UiThread
  public WebViewInfoActivity_ViewBinding(WebViewInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewInfoActivity_ViewBinding(WebViewInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field if R.id.title is missing
    // or is not a TextView, so the layout must hold both views.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewInfoActivity target = this.target;
    // Clearing target below makes a second unbind reach this check and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.webView = null;
  }
}
