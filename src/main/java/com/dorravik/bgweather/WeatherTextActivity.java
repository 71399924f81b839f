/*
 * Shows, in a WebView, the page saved for the widget whose id comes with the launching intent, and
 * closes at once if the id extra is missing or 0. NoNavWebViewClient handles links, and Back or
 * Home finishes the activity.
 */
package com.dorravik.bgweather;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WeatherTextActivity extends Activity {
	WebView webView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logTagged("WeatherTextActivity", "onCreate");
		
		Intent intent = getIntent();
		if(!intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
			
			Logger.logTagged("WeatherTextActivity", "&&&&&&&&&&&&&&&&&&&& FINISH !!!!!!!! hasExtra=FALSE !!!!!!!!");
			finish();
			return;
		}
		
		int widgetID = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		
		// INVALID_APPWIDGET_ID is 0, so this also covers the default from getIntExtra.
		if(widgetID == 0) {
			Logger.logTagged("WeatherTextActivity", "&&&&&&&&&&&&&&&&&&&& FINISH !!!!!!!! widgetID[" + widgetID + "]");
			finish();
			return;
		}
		
		setContentView(R.layout.webview);
		
		webView = this.findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// JavaScript runs, but the file page may not read other files or other origins.
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		
		webView.setClickable(true);
		webView.setWebViewClient(new NoNavWebViewClient(this));
		
		// show the page cached for this widget
		String fileName = widgetID +"_"+ ConfigActivity.weatherFileName;
		// Same file name rule as in updateRemoteViews.
		webView.loadUrl("file:///" + getApplicationContext().getFileStreamPath(fileName));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here; Home finishes the activity and is still passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_HOME) { 
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
