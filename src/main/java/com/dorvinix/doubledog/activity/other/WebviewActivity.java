/*
 * Loads the URL from the "url" extra in a WebView with JavaScript enabled, and shows the page's
 * JavaScript alert and confirm boxes in the app's own dialog layout. Both hooks route to
 * showAlert, which answers the page's JsResult with confirm on OK and cancel on Cancel or
 * dismissal.
 */
package com.dorvinix.doubledog.activity.other;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;

public class WebviewActivity extends AppCompatActivity {

    @BindView(R.id.webview)
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        String url = getIntent().getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocusFromTouch();
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true tells the WebView the box is handled here, so the page waits
                // until result is answered.
                showAlert(true, view, url, message, result);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                showAlert(false,view, url, message, result);
                return true;
            }
        });
        webView.loadUrl(url);
    }


    /**
     * isAlert chooses between an alert, where Cancel is hidden, and a confirm, with both OK and
     * Cancel.
     */
    private void showAlert(boolean isAlert, WebView view, String url, String message, final JsResult result) {
        final Dialog dialog = new Dialog(this);
        // A transparent background and a cleared dim flag leave the page visible and undimmed
        // behind the dialog's layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
        // Must come before setContentView, since Android rejects window feature requests after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_default);

        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        TextView messageView = (TextView) dialog.findViewById(R.id.message);
        TextView cancelView = (TextView) dialog.findViewById(R.id.cancel);
        TextView okView = (TextView) dialog.findViewById(R.id.ok);

        titleView.setVisibility(View.GONE);
        if (isAlert) {
            // INVISIBLE rather than GONE keeps the Cancel button's space in the layout.
            cancelView.setVisibility(View.INVISIBLE);
        }
        messageView.setText(message);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not fire the cancel listener, so OK is reported to the page only
                // as confirm.
                result.confirm();
                dialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result.cancel();
                dialog.dismiss();
            }
        });
        // Back or a tap outside answers the page as cancel, so its script does not stay blocked.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                result.cancel();
            }
        });

        dialog.show();
    }
}
