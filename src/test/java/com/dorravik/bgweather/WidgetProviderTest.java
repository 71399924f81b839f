/*
 * Tests WidgetProvider. Placing a widget starts UpdateWidgetService and wires its clickable views.
 * An update broadcast schedules an RTC alarm from the saved refresh position. Deleting the widget
 * cancels the alarm, clears the saved settings and removes the cached page.
 */
package com.dorravik.bgweather;

import static com.dorravik.bgweather.Widgets.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
	/**
	 * Shadow of the system AlarmManager, used to inspect the alarms scheduled so far.
	 */
	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	void broadcastUpdate(int id) {
		// The explicit component routes the broadcast to WidgetProvider, and idling the looper
		// runs its onReceive before the test checks anything.
		app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(new ComponentName(app(), WidgetProvider.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void placingStartsTheUpdateAndWiresTheClicks() {
		// As after an earlier update in this process: pushWidgetUpdate pushes only then.
		UpdateWidgetService.updateSucceeded = true;
		int id = place();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(UpdateWidgetService.class.getName(), started.getComponent().getClassName());
		assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		// The shadow renders the widget's views, so a click fires the pending intent the provider
		// set on each of them.
		view(id, R.id.pict).performClick();
		Intent text = shadowOf(app()).getNextStartedActivity();
		assertEquals(WeatherTextActivity.class.getName(), text.getComponent().getClassName());
		assertEquals(id, text.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		view(id, R.id.configButton).performClick();
		Intent config = shadowOf(app()).getNextStartedActivity();
		assertEquals(ConfigActivity.class.getName(), config.getComponent().getClassName());
		assertEquals(WidgetProvider.configureAction, config.getAction());
		view(id, R.id.refresh).performClick();
		// The refresh button is expected to start the update service again for the same id.
		assertEquals(id, shadowOf(app()).getNextStartedService().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void refreshPositionSetsTheAlarm() {
		int id = place();
		// With no refresh_ value saved, placing the widget schedules no alarm.
		assertNull(alarms().getNextScheduledAlarm());

		ConfigActivity.savePrefInt(app(), id, "refresh_", 2);
		long before = System.currentTimeMillis();
		broadcastUpdate(id);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// refresh_array entries are scaled by 1000, so they are read as seconds and turned into
		// milliseconds.
		long interval = app().getResources().getIntArray(R.array.refresh_array)[2] * 1000L;
		// The trigger time must fall between the time before the broadcast plus the interval and
		// the time after it plus the interval.
		assertTrue(alarm.getTriggerAtMs() >= before + interval
				&& alarm.getTriggerAtMs() <= System.currentTimeMillis() + interval);
	}

	@Test
	public void removingCancelsTheAlarmAndDropsSettingsAndPage() throws Exception {
		int id = placeWithCity(1);
		ConfigActivity.savePrefInt(app(), id, "refresh_", 1);
		broadcastUpdate(id);
		// Creates an empty cache file so that its deletion can be checked.
		new FileOutputStream(app().getFileStreamPath(id + "_weather.html")).close();

		new WidgetProvider().onDeleted(app(), new int[] { id });
		assertNull(alarms().getNextScheduledAlarm());
		// The preferences must be empty, so every key for this widget is gone, including the city
		// written by placeWithCity.
		assertTrue(app().getSharedPreferences("com.dorravik.BGweather", 0).getAll().isEmpty());
		assertFalse(app().getFileStreamPath(id + "_weather.html").exists());
	}
}
