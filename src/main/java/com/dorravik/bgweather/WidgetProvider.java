/*
 * Handles widget lifecycle broadcasts. onUpdate sets click targets for each widget, starts
 * UpdateWidgetService for it and pushes the layout. pushWidgetUpdate, shared with the service,
 * pushes views when the last update succeeded and re-arms a one-shot refresh alarm. onDeleted
 * cancels that alarm and removes the widget's preferences. The service intent for a widget is
 * built with the same component and per-widget data URI in each place, so the alarm's
 * PendingIntent matches across calls and can be cancelled.
 */
package com.dorravik.bgweather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Date;

public class WidgetProvider extends AppWidgetProvider {	
	/**
	 * Set as the actions of the config and weather-text intents.
	 */
	public static String  configureAction = "ConfigureWidget";
	public static String  weatherTextAction = "WeatherText";
		
			
	/**
	 * Called from onUpdate and from UpdateWidgetService.onHandleIntent.
	 */
	static void pushWidgetUpdate(Context context, AppWidgetManager appWidgetManager, 
			int appWidgetId, RemoteViews widgetViews) {
		
		Logger.logTagged("WidgetProvider", "updateAppWidget, context["+context+"], appWidgetId[" + appWidgetId +"]");
		// Push update for this widget to the home screen
		if( UpdateWidgetService.updateSucceeded ) {
			appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
		}
		
		// Setting up the refresh alarm
		Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId});
		intent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"), String.valueOf(appWidgetId)));
		// Built like the intent in onDeleted so that cancel matches; extras are not compared when
		// matching, but the data URI is.
		PendingIntent updatePendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		int refreshAt = ConfigActivity.loadPrefInt(context, appWidgetId, "refresh_", 0);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// First, cancel all pending alarms
		alarmManager.cancel(updatePendingIntent);
		// A refresh_ value of 0 means no automatic refresh; otherwise it indexes refreshIntervals,
		// in seconds, e.g. 1800 schedules the next run 30 minutes from now.
		if (refreshAt > 0 && ConfigActivity.getRefreshIntervals( context) != null) {	
			long refreshMillis = System.currentTimeMillis() + (ConfigActivity.refreshIntervals[refreshAt] * 1000); //  millisec
			// RTC does not wake the device; the alarm fires once, and the next pushWidgetUpdate
			// after the service runs sets it again.
			alarmManager.set(AlarmManager.RTC, refreshMillis, updatePendingIntent);
			Logger.logTagged("WidgetProvider", "!!! Alarm for widget [" + appWidgetId + "] set to START at " + new Date(refreshMillis));
		}
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Logger.logTagged("WidgetProvider", "onDeleted, context["+context+"], appWidgetIds.len=" + ((appWidgetIds != null ) ? appWidgetIds.length: null));
		
		for(int appWidgetId: appWidgetIds) {
			// Cancel the refresh alarm
			Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId});
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			intent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"), String.valueOf(appWidgetId)));
			PendingIntent updatePendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			
			alarmManager.cancel(updatePendingIntent);
			// remove the preferences associated to the widget
			Logger.logTagged("WidgetProvider", "removing preferences appWidgetId [" +appWidgetId );
			// Removes the preferences saved for this widget.
			ConfigActivity.removePrefs(context, appWidgetId);
		}
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) {
		Logger.logTagged("WidgetProvider", "onEnabled, context["+context+"]");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.logTagged("WidgetProvider", "****** onReceive, context["+context+"], intent["+intent+"], action["+action+"]");
		// The base class dispatches to onUpdate, onDeleted and onEnabled according to the action.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Logger.logTagged("WidgetProvider", "onUpdate appWidgetIds: " + ((appWidgetIds != null ) ? appWidgetIds.length: null));
		Log.e("WidgetProvider.onUpdate", ">>>>>>>> [" + appWidgetIds + "]");
		
		for (int widgetId : appWidgetIds) {
			Logger.logTagged("WidgetProvider", "$ widgetId["+widgetId+"]");
			
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			// create pending intent for the WeatherText activity image
			Intent intent = new Intent(context, WeatherTextActivity.class);
			intent.setAction(weatherTextAction);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			intent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"), String.valueOf(widgetId)));
			PendingIntent weatherTextIntent = PendingIntent.getActivity(context, 0, intent, 0);
			remoteViews.setOnClickPendingIntent(R.id.pict, weatherTextIntent);
			
			// Intent for updating the widget
			Intent updateIntent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
			updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId});
			updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			updateIntent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"), String.valueOf(widgetId)));
			// Create an intent to launch config
			Intent configIntent = new Intent(context, ConfigActivity.class);
			configIntent.setAction(configureAction);
			configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
			configIntent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"), String.valueOf(widgetId)));
			configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.configButton, configPendingIntent);

			PendingIntent updatePendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.refresh, updatePendingIntent);
			
			// Starts the download for this widget; the service pushes its own result through
			// pushWidgetUpdate when done.
			context.startService(updateIntent);
			
			Logger.logTagged("WidgetProvider", "UPDATED COUNT [" + UpdateWidgetService.updateCount + "]");
			
			// Pushes these click targets at once, if the shared flag allows, and sets the refresh
			// alarm.
			pushWidgetUpdate(context, appWidgetManager, widgetId, remoteViews);  
		}
	}
}
