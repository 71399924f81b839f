/*
 * Shared helpers for the bgweather tests, imported statically. They place widgets on Robolectric's
 * AppWidgetManager shadow, save a city choice and run the update service synchronously. They also
 * read the views the shadow renders for a widget id.
 */
package com.dorravik.bgweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.WeatherServer;

/** Test helper: widgets placed on Robolectric's home screen, and what they show. */
final class Widgets {
	/** The weather site's stand-in, started for each test, with UpdateWidgetService pointed at it. */
	static final class Site extends ExternalResource {
		WeatherServer server;

		@Override
		protected void before() throws IOException {
			// Port 0 lets the server take any free port, which port() then reports.
			server = new WeatherServer(0);
			// weatherUrl is static, so each test's rule replaces the port the previous test used.
			UpdateWidgetService.weatherUrl = "http://127.0.0.1:" + server.port() + "/vremeto/vremeto.php";
		}

		@Override
		protected void after() {
			server.stop();
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static int place() {
		// Returns the new widget id. The tests expect placing a widget to start the update
		// service.
		return shadowOf(AppWidgetManager.getInstance(app())).createWidget(WidgetProvider.class, R.layout.widget_layout);
	}

	static int placeWithCity(int cityPosition) {
		int id = place();
		// Writes both the city name taken from cities_array at that position and the position
		// itself. commit() writes synchronously, so the service sees both values.
		app().getSharedPreferences("com.dorravik.BGweather", 0).edit()
				.putString("city_" + id, app().getResources().getStringArray(R.array.cities_array)[cityPosition])
				.putInt("city_pos_" + id, cityPosition).commit();
		return id;
	}

	/** Runs the service for the id as the host runs an IntentService's intent. */
	static UpdateWidgetService update(int id) {
		Intent intent = new Intent(app(), UpdateWidgetService.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id });
		UpdateWidgetService service = Robolectric.buildIntentService(UpdateWidgetService.class, intent).create().get();
		// Calling onHandleIntent directly makes the update finish before this method returns. The
		// returned service lets callers check isStoppedBySelf.
		service.onHandleIntent(intent);
		return service;
	}

	static View view(int id, int viewId) {
		return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(id).findViewById(viewId);
	}

	static String text(int id, int viewId) {
		return ((TextView) view(id, viewId)).getText().toString();
	}

	static String picture(int id, int viewId) {
		// Turns the drawable back into its resource entry name, such as pda_01.
		int res = shadowOf(((ImageView) view(id, viewId)).getDrawable()).getCreatedFromResId();
		return app().getResources().getResourceEntryName(res);
	}
}
