/*
 * Full-screen in-app browser for the URL passed in the URL_PARAM extra, with close, back, forward,
 * refresh and open-externally buttons. The WebViewClient keeps currentUrl in step with navigation,
 * so refresh and open act on the page being shown. tel: links open a call confirmation dialog
 * instead of loading.
 */
package ch.mineria.swissbuddy.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.ui.activity.fragment.subfragments.DialogHelper;
import ch.swissbuddy.kfsnw.R;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	String url;
	/**
	 * Last URL navigated to or finished loading; null until the first such event.
	 */
	String currentUrl;

    @SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_layout);
        // Clears the shared unlogged-transaction flag in ContextHolder each time this activity is
        // created.
        ContextHolder.getInstance().setUnloggedTransaction(false);

		Bundle extra = getIntent().getExtras();
		if (extra != null && extra.containsKey("URL_PARAM")) {
			url = extra.getString("URL_PARAM");
            // The close button gets its listener only on this path; the other buttons get theirs
            // below even when the activity is finishing.
            findViewById(R.id.closeButton).setOnClickListener(this);

            WebView mainWebView = findViewById(R.id.mainWebView);
            WebSettings webSettings = mainWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setSupportZoom(true);

            mainWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    currentUrl = url;
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Phone links ask for confirmation instead of loading
                    if (url.startsWith("tel:")) {
                        // replace removes every "tel:" occurrence, so "tel:123" becomes "123".
                        String tel = url.replace("tel:", "");
                        DialogHelper.showCallConfirmDialog(WebViewActivity.this, getString(R.string.ok_call), getString(R.string.phone_call_help_message), tel, true);
                        // Returning true stops the WebView from loading the tel: URL itself.
                        return true;
                    }

                    // Recorded before loading, so refresh or open can use it even if the page
                    // never finishes.
                    currentUrl = url;
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });

            mainWebView.loadUrl(url);
		} else {
			// finish only schedules the close, so the listener setup below still runs.
			finish();
		}

        findViewById(R.id.nextButton).setOnClickListener(this);
        findViewById(R.id.refreshButton).setOnClickListener(this);
        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.openButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        // Looked up on each click; every branch except close uses it.
        WebView mainWebView = findViewById(R.id.mainWebView);
		switch (v.getId()) {
			case R.id.closeButton:
                onBackPressed();
                break;
			case R.id.backButton:
                if (mainWebView.canGoBack()) {
                    mainWebView.goBack();
                }
                break;
			case R.id.nextButton:
                if (mainWebView.canGoForward()) {
                    mainWebView.goForward();
                }
                break;
			case R.id.refreshButton:
                // Reloads the last recorded URL, not the starting one.
                mainWebView.loadUrl(currentUrl);
				break;
			case R.id.openButton:
                DialogHelper.showOpenExternalDialog(this, currentUrl);
				break;
			default:
				break;
		}
	}
}
