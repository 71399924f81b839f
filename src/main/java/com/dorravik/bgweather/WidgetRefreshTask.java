/*
 * Runnable that rebuilds the config activity's widget views for its current city and widget id,
 * then pushes them to the widget manager.
 */
package com.dorravik.bgweather;

import android.appwidget.AppWidgetManager;
import android.content.Context;

final class WidgetRefreshTask implements Runnable {
	WidgetRefreshTask(ConfigActivity activity, Context context,
			AppWidgetManager appWidgetManager) {
		this.activity = activity;
		this.context = context;
		this.appWidgetManager = appWidgetManager;
	}

	@Override
	public final void run() {
		// The views are filled first and pushed second; swapping the two calls would publish the
		// old contents.
		UpdateWidgetService.updateRemoteViews(this.activity.remoteViews,
				this.context, this.activity.city, this.activity.mAppWidgetId);
		WidgetProvider.pushWidgetUpdate(this.context, this.appWidgetManager,
				this.activity.mAppWidgetId, this.activity.remoteViews);
	}

	final ConfigActivity activity;
	final Context context;
	final AppWidgetManager appWidgetManager;
}
