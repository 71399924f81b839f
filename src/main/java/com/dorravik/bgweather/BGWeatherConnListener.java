/*
 * Reacts to a connectivity broadcast by refreshing the weather widgets that opted in. It stops
 * when no network is active. Otherwise it looks up every placed WidgetProvider instance and reads
 * each one's refresh_on_connect_ preference through ConfigActivity. For each enabled widget it
 * shows the progress bar and then starts UpdateWidgetService for that single widget.
 */
package com.dorravik.bgweather;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

public class BGWeatherConnListener extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo scNetInfo = connMgr.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when no network is active, and in that case no widget
		// is refreshed.
		if (scNetInfo != null) {
			Logger.logTagged("BGWeatherConnListener", "Network Type[" + scNetInfo.getTypeName() + "] state["
					+ scNetInfo.getState() + "]");
		} else {
			return;
		}

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] ids = appWidgetManager
				.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
		if (ids != null) {
			for (int appWidgetId : ids) {
				// ConfigActivity stores this flag as 0 or 1; a widget that was never saved reads
				// the default 0 and is skipped.
				boolean isRefreshOnConnectEnabled = ConfigActivity.loadPrefInt(context, appWidgetId,
						"refresh_on_connect_", 0) > 0;
				Logger.logTagged("BGWeatherConnListener", "appWidgetId[" + appWidgetId
						+ "] isRefreshOnConnectEnabled[" + isRefreshOnConnectEnabled
						+ "]");

				if (isRefreshOnConnectEnabled) {
					// First set progress bar visible ...
					RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
					remoteViews.setViewVisibility(R.id.progress_bar_layout, View.VISIBLE);
					// The progress bar is shown before the service starts, so the widget signals
					// work while the update runs.
					appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

					// Then do the update ...
					Intent updateIntent = new Intent(context, UpdateWidgetService.class);
					updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });
					// Appending the widget id, e.g. .../widget/id/5, gives each widget's intent
					// its own data URI, the same form ConfigActivity builds.
					updateIntent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"),
							String.valueOf(appWidgetId)));
					context.startService(updateIntent);
				}
			}
		}
	}
}
