/*
 * Drives ConfigActivity through Robolectric. It checks the form shown for new and saved widgets,
 * what Save stores and returns, Exit, the options menu and the info and donate dialogs. The Site
 * rule serves weather pages, so the background refresh that Save starts can finish. That refresh
 * writes the id_weather.html cache, which refreshed() waits for.
 */
package com.dorravik.bgweather;

import static com.dorravik.bgweather.Widgets.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
	@Rule
	public final Site site = new Site();

	/** Waits for the background refresh that Save starts, which caches the page it read. */
	static boolean refreshed(int id) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about 10 seconds, and stops as soon as the file
		// appears.
		for (int i = 0; i < 100 && !app().getFileStreamPath(id + "_weather.html").exists(); i++) {
			Thread.sleep(100);
		}
		// Checks once more, so a timeout returns false rather than throwing.
		return app().getFileStreamPath(id + "_weather.html").exists();
	}

	static ConfigActivity open(int id) {
		// The same action and id extra that the widget's config button sends, as
		// WidgetProviderTest checks.
		Intent intent = new Intent(WidgetProvider.configureAction).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		return Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
	}

	static int spinnerPosition(Activity activity, int viewId) {
		return ((Spinner) activity.findViewById(viewId)).getSelectedItemPosition();
	}

	@Test
	public void showsTheListsAndTheSavedValues() {
		// A widget with nothing saved should show the default city, the default refresh position
		// and an unchecked checkbox.
		ConfigActivity fresh = open(place());
		Spinner cities = fresh.findViewById(R.id.spinner);
		assertEquals(app().getResources().getStringArray(R.array.cities_array).length, cities.getCount());
		assertEquals(app().getString(R.string.default_city), cities.getSelectedItem());
		assertEquals(app().getResources().getStringArray(R.array.refresh_labels_array).length,
				((Spinner) fresh.findViewById(R.id.spinner_refresh_rate)).getCount());
		assertEquals(app().getResources().getInteger(R.integer.default_refresh_rate_position),
				spinnerPosition(fresh, R.id.spinner_refresh_rate));
		assertFalse(((CheckBox) fresh.findViewById(R.id.checkbox_refresh_on_connect)).isChecked());

		int id = place();
		// Each value is stored under its prefix plus the widget id, so the form opened next reads
		// them back.
		ConfigActivity.savePrefInt(app(), id, "city_pos_", 2);
		ConfigActivity.savePrefInt(app(), id, "refresh_", 4);
		ConfigActivity.savePrefInt(app(), id, "refresh_on_connect_", 1);
		ConfigActivity saved = open(id);
		assertEquals(2, spinnerPosition(saved, R.id.spinner));
		assertEquals(4, spinnerPosition(saved, R.id.spinner_refresh_rate));
		assertTrue(((CheckBox) saved.findViewById(R.id.checkbox_refresh_on_connect)).isChecked());
	}

	@Test
	public void saveStoresTheChoicesAndRefreshesInTheBackground() throws Exception {
		int id = place();
		ConfigActivity activity = open(id);
		((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
		((Spinner) activity.findViewById(R.id.spinner_refresh_rate)).setSelection(3);
		// Lets the spinners' selection callbacks run, so RefreshRateSelectionListener records
		// position 3 before Save is pressed.
		ShadowLooper.idleMainLooper();
		((CheckBox) activity.findViewById(R.id.checkbox_refresh_on_connect)).performClick();
		activity.findViewById(R.id.button_widget_save).performClick();
		// The progress bar is expected to show as soon as Save is clicked, before the refresh
		// finishes.
		assertEquals(View.VISIBLE, view(id, R.id.progress_bar_layout).getVisibility());

		SharedPreferences prefs = app().getSharedPreferences("com.dorravik.BGweather", 0);
		// Spinner position 1 is expected to store both the city name and the position itself.
		assertEquals("Пловдив", prefs.getString("city_" + id, null));
		assertEquals(1, prefs.getInt("city_pos_" + id, -1));
		assertEquals(3, prefs.getInt("refresh_" + id, -1));
		// One click moves the checkbox from unchecked to checked, and it is stored as 1.
		assertEquals(1, prefs.getInt("refresh_on_connect_" + id, -1));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(activity.isFinishing());

		// The refresh runs off the main thread, so the test waits for its cache file.
		assertTrue(refreshed(id));
	}

	@Test
	public void exitCancelsAndNoIdFinishes() {
		ConfigActivity activity = open(place());
		activity.findViewById(R.id.button_widget_exit).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		// Started without a widget id, the activity is expected to finish at once.
		assertTrue(Robolectric.buildActivity(ConfigActivity.class).setup().get().isFinishing());
	}

	@Test
	public void menuItems() throws Exception {
		ConfigActivity activity = open(place());
		// Menu item ids used here: 0 shows the donate dialog, 1 the about dialog, 2 saves and 3
		// exits.
		activity.onOptionsItemSelected(new RoboMenuItem(0));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("дарение"));

		activity.onOptionsItemSelected(new RoboMenuItem(1));
		String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(about.contains("BGWeather 1.0") && about.contains(app().getString(R.string.mail_address)));

		activity.onOptionsItemSelected(new RoboMenuItem(3));
		assertTrue(activity.isFinishing());

		int id = place();
		ConfigActivity saving = open(id);
		saving.onOptionsItemSelected(new RoboMenuItem(2));
		assertEquals(Activity.RESULT_OK, shadowOf(saving).getResultCode());
		assertTrue(refreshed(id));
	}

	@Test
	public void infoAndDonateButtons() {
		ConfigActivity activity = open(place());
		activity.findViewById(R.id.button_widget_info).performClick();
		TextView help = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The help dialog's view is expected to carry the same text as the help layout inflated on
		// its own.
		assertEquals(((TextView) activity.getLayoutInflater().inflate(R.layout.help, null)).getText(), help.getText());

		activity.findViewById(R.id.button_widget_donate).performClick();
		AlertDialog donate = ShadowAlertDialog.getLatestAlertDialog();
		donate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the button's click work on the main looper before the started activity is checked.
		ShadowLooper.idleMainLooper();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(ConfigActivity.donateUrl, view.getDataString());

		activity.findViewById(R.id.button_widget_donate).performClick();
		donate = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only dismisses the dialog, and nothing else is checked.
		donate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(donate.isShowing());
	}
}
