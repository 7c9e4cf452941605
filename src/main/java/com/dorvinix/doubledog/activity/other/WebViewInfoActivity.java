/*
 * Shows a web page under a title: the intent supplies a string resource name for the caption and a
 * URL, which the WebView loads once the views are bound.
 */
package com.dorvinix.doubledog.activity.other;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.utils.CommonUtils;

public class WebViewInfoActivity extends Activity {
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.web_view)
    WebView webView;

    public static final String EXTRA_CAPTION_RES_NAME = "CAPTION";
    public static final String EXTRA_URL = "URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_info);
        String captionResName = getIntent().getStringExtra(EXTRA_CAPTION_RES_NAME);
        String url = getIntent().getStringExtra(EXTRA_URL);
        ButterKnife.bind(this);
        // The caption extra is a resource name, not text, and is resolved to its string by that
        // name.
        titleView.setText(CommonUtils.getStringResByName(captionResName));
        webView.loadUrl(url);
    }
}
