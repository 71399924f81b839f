package com.dorravik.bgweather;

import static com.dorravik.bgweather.Widgets.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command's home screen (README "Start"), not part of the default test run: places a
 * widget, configures it for -Dcity (Bulgarian or Latin name, default the default city) against
 * the site at -Dweather.url, runs the update the widget started and prints what the widget shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
	@Test
	public void run() throws InterruptedException {
		UpdateWidgetService.weatherUrl = System.getProperty("weather.url");
		String city = System.getProperty("city", app().getString(R.string.default_city));
		int position = Math.max(Arrays.asList(app().getResources().getStringArray(R.array.cities_array)).indexOf(city),
				Arrays.asList(app().getResources().getStringArray(R.array.cities_array_lat)).indexOf(city));

		int id = place();
		Intent started = shadowOf(app()).getNextStartedService();
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, configure).setup().get();
		((Spinner) config.findViewById(R.id.spinner)).setSelection(Math.max(position, 0));
		ShadowLooper.idleMainLooper();
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		config.findViewById(R.id.button_widget_save).performClick();
		// Save's refresh runs on threads of its own; it ends before the widget's update runs.
		for (Thread saving : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(saving)) {
				saving.join(30000);
			}
		}
		Robolectric.buildIntentService(UpdateWidgetService.class, started).create().get().onHandleIntent(started);

		print(shadowOf(AppWidgetManager.getInstance(app())).getViewFor(id));
	}

	static void print(View view) {
		String name = view.getId() == View.NO_ID ? null : app().getResources().getResourceEntryName(view.getId());
		if (view instanceof TextView) {
			System.out.println(name + ": " + ((TextView) view).getText().toString().replace("\n", " / "));
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			System.out.println(name + ": picture " + app().getResources().getResourceEntryName(res));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
