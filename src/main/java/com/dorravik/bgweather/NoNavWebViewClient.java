package com.dorravik.bgweather;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NoNavWebViewClient extends WebViewClient {
	// Swallows every navigation request so the view stays on its content.
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		return true;
	}

	private NoNavWebViewClient(WeatherTextActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument only selects this constructor, which passes straight on to the private
	 * one.
	 */
	NoNavWebViewClient(WeatherTextActivity activity, byte unused) {
		this(activity);
	}

	final WeatherTextActivity activity;
}
