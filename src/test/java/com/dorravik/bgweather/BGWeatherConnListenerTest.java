/*
 * Checks that a connectivity broadcast refreshes only the widgets whose refresh_on_connect_ value
 * is 1, and refreshes nothing when there is no active network.
 */
package com.dorravik.bgweather;

import static com.dorravik.bgweather.Widgets.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BGWeatherConnListenerTest {
	@Test
	public void connectingRefreshesOnlyTheWidgetsThatAskForIt() {
		int on = place();
		int off = place();
		ConfigActivity.savePrefInt(app(), on, "refresh_on_connect_", 1);
		ConfigActivity.savePrefInt(app(), off, "refresh_on_connect_", 0);
		// Clears the services started when the widgets were placed, so only starts caused by the
		// broadcast are counted.
		shadowOf(app()).clearStartedServices();

		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs the broadcast's receiver on the main looper before anything is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, view(on, R.id.progress_bar_layout).getVisibility());
		assertEquals(View.GONE, view(off, R.id.progress_bar_layout).getVisibility());
		Intent started = shadowOf(app()).getNextStartedService();
		assertArrayEquals(new int[] { on }, started.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
		// Only one service start is expected, carrying just the "on" id and not one start per
		// widget.
		assertNull(shadowOf(app()).getNextStartedService());

		// With the active network info set to null, the same broadcast must start nothing.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app()).getNextStartedService());
	}
}
