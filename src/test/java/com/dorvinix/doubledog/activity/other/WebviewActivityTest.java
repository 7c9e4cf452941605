/*
 * Exercises the in-app web page screen against a live backend. It launches the activity with a url
 * extra and checks the page load and JavaScript setting through the WebView shadow. It then calls
 * the installed WebChromeClient directly, as the page's script would. The alert and confirm cases
 * each build their own JsResult and check how the app's dialog answers it.
 */
package com.dorvinix.doubledog.activity.other;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void thePageOpensAndItsJavaScriptAlertShowsTheAppsDialog() throws Exception {
        String url = System.getProperty("doubledog.backend") + "/doubledog/rules";
        WebviewActivity page = TestSupport.launch(WebviewActivity.class, new Intent().putExtra("url", url));
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        final List<Boolean> answers = new ArrayList<>();
        // The receiver records each answer the page would get, so clicking OK is expected to add
        // exactly one true.
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult done) {
                answers.add(done.getResult());
            }
        });
        // A true return means the client handles the alert itself instead of the WebView's
        // default, which is what lets the app's own dialog appear.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, url, "Dare accepted!", result));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Dare accepted!", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // An alert offers only OK, so the cancel button stays in the dialog layout but is
        // invisible.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.cancel).getVisibility());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, answers.size());
        assertTrue(answers.get(0));

        // Back on a confirm answers the page as cancel.
        JsResult confirm = new JsResult(null);
        // This JsResult has no receiver, so its outcome is read back through its shadow instead of
        // a list.
        assertTrue(shadowOf(web).getWebChromeClient().onJsConfirm(web, url, "Give up?", confirm));
        ShadowDialog.getLatestDialog().onBackPressed();
        // The cancel may land after the back press returns, hence polling instead of a direct
        // assert.
        TestSupport.waitFor(() -> shadowOf(confirm).wasCancelled());
    }
}
