/*
 * Opens the URL given in the "website" extra inside a WebView and shows a progress bar while pages
 * load. The page's own title replaces the default screen title when the page provides one. Links
 * stay in this WebView, and both the title bar's back control and the Back key step back through
 * the page history before the screen closes.
 */
package com.alvarex.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alvarex.R;
import com.alvarex.TitleActivity;

/**
 * 网页详情：在应用内打开 extra "website" 给出的网址（新闻、通知的网页内容）
 */
public class WebActivity extends TitleActivity {
	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		setTitle("详情");
		setContentView(R.layout.activity_webview);

		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.pgb_webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Wide viewport together with overview mode makes pages start zoomed out to fit the screen
		// width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		// Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
		settings.setDisplayZoomControls(false);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 页面内的链接继续在本界面打开
				view.loadUrl(url);
				// Returning true after loading the link ourselves keeps navigation inside this
				// WebView instead of passing it to another app.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100 and drives the bar that onPageStarted shows and
				// onPageFinished hides.
				progressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Empty page titles are ignored, so the screen keeps its previous title.
				if (!TextUtils.isEmpty(title)) {
					setTitle(title);
				}
			}
		});

		String url = getIntent().getStringExtra("website");
		// With no URL, the empty-result view is shown and nothing is loaded.
		if (TextUtils.isEmpty(url)) {
			showNoResultView(true);
			return;
		}
		url = url.trim();
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		webView.loadUrl(url);
	}

	@Override
	protected void onBackward(View backwardView) {
		// The title bar's back control first steps back through the WebView's history and closes
		// the screen only when there is no earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware Back key follows the same rule; when there is no page history, the default
		// key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy() so its resources are released while
		// the activity is being torn down.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
