/*
 * WeatherTextActivity loads the cached page for the widget id in its intent into a WebView. It
 * stops link navigation, closes on Back and finishes when no id is given.
 */
package com.dorravik.bgweather;

import static com.dorravik.bgweather.Widgets.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherTextActivityTest {
	@Test
	public void showsTheWidgetsSavedPageWithoutNavigatingAndBackCloses() {
		Intent intent = new Intent(WidgetProvider.weatherTextAction).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5);
		WeatherTextActivity activity = Robolectric.buildActivity(WeatherTextActivity.class, intent).setup().get();
		WebView web = activity.findViewById(R.id.webview);
		assertEquals("file:///" + app().getFileStreamPath("5_weather.html"), shadowOf(web).getLastLoadedUrl());
		// A true return means the client handles the link itself, so the WebView does not
		// navigate.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/"));
		assertFalse(activity.isFinishing());

		// Back is consumed (true) and finishes the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutAnIdItFinishes() {
		assertTrue(Robolectric.buildActivity(WeatherTextActivity.class).setup().get().isFinishing());
	}
}
