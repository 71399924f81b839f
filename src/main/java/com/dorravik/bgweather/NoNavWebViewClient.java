package com.dorravik.bgweather;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NoNavWebViewClient extends WebViewClient {
	// Swallows every navigation request so the view stays on its content.
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		return true;
	}

	NoNavWebViewClient(WeatherTextActivity activity) {
		this.activity = activity;
	}

	final WeatherTextActivity activity;
}
