/*
 * Shows the privacy page, whose address is the privacidad string resource, in a WebView with
 * JavaScript enabled, then starts the banner schedule. Errors in either part are only printed, and
 * the screen stays open.
 */
package com.syroza.mcpe.game.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.syroza.mcpe.game.R;

public class PrivacyActivity extends BaseAdActivity {

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState){

        initScreen(savedInstanceState, R.layout.activity_privacy, 2);

        try {
            WebView webView = findViewById(R.id.webview);

            webView.loadUrl(getString(R.string.privacidad));

            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        } catch (Exception error) {
            error.printStackTrace();
        }

        try {
            // Runs even if the WebView setup failed, since each part has its own try block.
            scheduleBannerDisplay();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

}
