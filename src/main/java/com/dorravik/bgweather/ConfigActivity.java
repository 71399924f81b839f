/*
 * Configuration screen for one weather widget instance, identified by the widget id in the
 * launching intent. onCreate reads that id, restores the city, refresh-rate position and
 * refresh-on-connect flag from shared preferences keyed by prefix plus id, fills the spinners and
 * checkbox, and builds click intents on a RemoteViews field. The inner listeners only update
 * fields; nothing is stored until savePrefs writes them, shows the progress bar, starts a
 * background refresh and finishes with RESULT_OK. The static preference helpers are shared with
 * other classes, e.g. the connectivity receiver reads refresh_on_connect_ through loadPrefInt.
 */
package com.dorravik.bgweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RemoteViews;
import android.widget.Spinner;

import java.io.File;

public class ConfigActivity extends Activity {

	/**
	 * Replaced in onCreate by the installed package's versionName, and shown in the About dialog.
	 */
	protected static String appVersion = "1.0";
	protected static String donateUrl = "https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=YOUR_PAYPAL_BUSINESS_ID&lc=BG&item_name=ExampleDev&item_number=BGweather&currency_code=EUR&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted";
	/**
	 * Base name of each widget's cached file, stored as id + "_" + this name, e.g.
	 * "5_weather.html"; removePrefs deletes that file.
	 */
	public static String weatherFileName = "weather.html";
	/**
	 * Position and display text of the chosen city, filled from preferences in onCreate and
	 * updated by CitySelectionListener; savePrefs stores both.
	 */
	int city_position;
	String city;
	/**
	 * Spinner position of the refresh rate, not the interval itself; only
	 * RefreshRateSelectionListener assigns it.
	 */
	int refresh_position;
	/**
	 * Built in onCreate; savePrefs attaches click intents to it, so it must not be used before
	 * onCreate has run.
	 */
	RemoteViews remoteViews;
	/**
	 * Static caches shared by every instance: refreshIntervals is filled lazily by
	 * getRefreshIntervals and reloaded in onCreate, and cityLatinNames is filled in onCreate.
	 */
	protected static int refreshIntervals[] = null;
	protected static String cityLatinNames[] = null;

	/**
	 * 1 when the refresh-on-connect checkbox is ticked, else 0; it is stored as an int preference
	 * that the connectivity receiver treats as on when > 0.
	 */
	int isRefreshOnConnEnabled;
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID; every
	 * preference key and intent built here depends on it.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	/**
	 * Updates the field only; the change is lost unless savePrefs runs afterwards.
	 */
	private class CheckedFlagListener implements CheckBox.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isRefreshOnConnEnabled = isChecked ? 1 : 0;
			Logger.logTagged("CheckedFlagListener", "isRefreshOnConnEnabled[" + isRefreshOnConnEnabled + "]");

		}
	}
	

	private class CitySelectionListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			city_position = pos;
			// Keeps the displayed spinner string, which savePrefs stores under city_ + id.
			city = (String) parent.getItemAtPosition(pos);
			Logger.logTagged("CitySelectionListener", "city_positon[" + city_position + "] city[" + city + "]");
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	private class RefreshRateSelectionListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			refresh_position = pos;
			Logger.logTagged("RefreshRateSelectionListener", "refresh_positon[" + refresh_position + "] id[" + id + "]");
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	private class FinishClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	private class DonateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showDonateDialog();
		}
	}

	/**
	 * Shows the support request dialog, with OK handled by OpenUriDialogListener and Cancel by
	 * DismissDialogListener.
	 */
	final void showDonateDialog() {
		new AlertDialog.Builder(this).setMessage(
				"Ако това приложение ви харесва може да подкрепите неговото развитие с дарение на сума по ваше усмотрение.")
				.setPositiveButton("OK", new OpenUriDialogListener(this)).setNegativeButton("Cancel", new DismissDialogListener(this)).show();
	}

	private class SaveClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			savePrefs();
		}
	}

	private class HelpClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showHelpDialog();
		}
	}

	/**
	 * Inflates the help layout without a parent view and shows it with a single OK button.
	 */
	void showHelpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.help, null, false));
		builder.setPositiveButton("OK", new CloseDialogListener(this));
		builder.create();
		builder.show();
	}

	/**
	 * Persists this widget's settings and then refreshes it. Keys are prefix plus widget id, so
	 * for id 7 it writes city_7 as a string and city_pos_7, refresh_7 and refresh_on_connect_7 as
	 * ints. After the writes it makes the progress bar visible, starts WidgetRefreshTask, wires
	 * the click intents, sets RESULT_OK and finishes.
	 */
	final void savePrefs() {
		String widgetText = city;
		int appWidgetId = mAppWidgetId;

		// Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, and each int below is saved
		// by its own separate commit.
		SharedPreferences.Editor prefs = getSharedPreferences("com.dorravik.BGweather", 0).edit();
		prefs.putString("city_" + appWidgetId, widgetText);
		prefs.commit();
		Logger.logTagged("ConfigActivity", "****************savePref appWidgetId[city_" + appWidgetId + "], text["
				+ widgetText + "]");

		savePrefInt(this, mAppWidgetId, "city_pos_", city_position);

		savePrefInt(this, mAppWidgetId, "refresh_", refresh_position);

		savePrefInt(this, mAppWidgetId, "refresh_on_connect_", isRefreshOnConnEnabled);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

		// First set progress bar visible ...
		RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget_layout);
		remoteViews.setViewVisibility(R.id.progress_bar_layout, View.VISIBLE);
		appWidgetManager.updateAppWidget(mAppWidgetId, remoteViews);

		// Then do the update ...
		new Thread(new WidgetRefreshTask(this, this, appWidgetManager)).start();

		Intent weatherTextIntent = new Intent(this, WeatherTextActivity.class);
		weatherTextIntent.setAction(WidgetProvider.weatherTextAction);

		weatherTextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { mAppWidgetId });
		weatherTextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		weatherTextIntent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"),
				String.valueOf(mAppWidgetId)));

		// PendingIntents are matched by intent equality, which includes the data URI, so the
		// per-widget URI keeps request code 0 from colliding across widgets.
		PendingIntent weatherTextActivityIntent = PendingIntent.getActivity(getApplicationContext(), 0,
				weatherTextIntent, 0);
		// Uses the remoteViews field built in onCreate, not the local one created above.
		this.remoteViews.setOnClickPendingIntent(R.id.pict, weatherTextActivityIntent);

		Intent updateIntent = new Intent(getApplicationContext(), UpdateWidgetService.class);
		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { mAppWidgetId });
		updateIntent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"),
				String.valueOf(mAppWidgetId)));

		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with this
		// intent's extras.
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, updateIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		this.remoteViews.setOnClickPendingIntent(R.id.refresh, pendingIntent);
		
		// RESULT_OK replaces the RESULT_CANCELED set in onCreate; with a cancelled result the host
		// does not keep a newly added widget.
		setResult(RESULT_OK, updateIntent);
		finish();
	}

	/**
	 * The key is prefix + id, e.g. prefix "refresh_" and id 3 give "refresh_3"; commit finishes
	 * the write before the method returns.
	 */
	static void savePrefInt(Context context, int appWidgetId, String str_prefix, int value) {
		SharedPreferences.Editor prefs = context.getSharedPreferences("com.dorravik.BGweather", 0).edit();
		prefs.putInt(str_prefix + appWidgetId, value);
		prefs.commit();
		Logger.logTagged("ConfigActivity", "****************savePrefInt appWidgetId[" + str_prefix + appWidgetId
				+ "], value[" + value + "]");
	}

	/**
	 * Clears every preference key for the widget, including first_refresh_, which this class never
	 * writes. It then deletes the widget's cached file from the app's private files directory if
	 * the file exists; the last log reports true when the file is gone.
	 */
	static void removePrefs(Context context, int appWidgetId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences("com.dorravik.BGweather", 0).edit();
		prefs.remove("city_" + appWidgetId);
		prefs.remove("city_pos_" + appWidgetId);
		prefs.remove("refresh_" + appWidgetId);
		prefs.remove("first_refresh_" + appWidgetId);
		prefs.remove("refresh_on_connect_" + appWidgetId);
		prefs.commit();
		Logger.logTagged("ConfigActivity", "*****************removePref appWidgetId[" + appWidgetId + "]");
		
		File file = context.getFileStreamPath(appWidgetId + "_" + weatherFileName);
        if (file.exists()) {
            file.delete();
        }
        
		Logger.logTagged("ConfigActivity", "*****************removePref deleted file[" + file.getAbsolutePath() + "]:"
				+ (!file.exists()));
	}

	/**
	 * Returns def when the key is absent, so an unconfigured widget gets the caller's default.
	 */
	public static int loadPrefInt(Context context, int appWidgetId, String str_prefix, int def) {
		SharedPreferences prefs = context.getSharedPreferences("com.dorravik.BGweather", 0);
		int value = prefs.getInt(str_prefix + appWidgetId, def);
		Logger.logTagged("ConfigActivity", "*****************loadPrefInt appWidgetId[" + str_prefix + appWidgetId
				+ "], value[" + value + "]");
		return value;
	}

	public static String loadStringPref(Context context, int appWidgetId, String str_prefix, String def) {
		SharedPreferences prefs = context.getSharedPreferences("com.dorravik.BGweather", 0);
		String value = prefs.getString(str_prefix + appWidgetId, def);
		Logger.logTagged("ConfigActivity", "*****************loadPref appWidgetId[" + str_prefix + appWidgetId
				+ "], value[" + value + "]");
		return value;
	}

	/**
	 * Loads the interval array from resources on the first call and returns the same static array
	 * afterwards; onCreate also overwrites it.
	 */
	protected static int[] getRefreshIntervals(Context context) {
		if (refreshIntervals == null) {
			refreshIntervals = context.getResources().getIntArray(R.array.refresh_array);
		}
		return refreshIntervals;
	}

	/**
	 * Menu item ids 0 to 3 are the cases in onOptionsItemSelected (donate dialog, About, save,
	 * exit), so the two methods must stay in step.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		m.add(0, 0, 0, "Дарение");
		m.add(0, 1, 1, "За програмата");
		m.add(0, 2, 2, "Запис");
		m.add(0, 3, 3, "Изход");
		return super.onCreateOptionsMenu(m);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:
			showDonateDialog();
			break;
		case 1:
			// The About text combines appVersion, the mail_address string resource and a source
			// line.
			new AlertDialog.Builder(this).setTitle("About")
					.setMessage("BGWeather " + appVersion + "\nавтор: ExampleDev\n" + getString(R.string.mail_address) + "\nизточник: dir.bg")
					.setPositiveButton("OK", new NoOpDialogListener(this)).show();
			break;
		case 2:
			savePrefs();
			break;
		case 3:
			finish();
			break;
		}
		// Reports the item as handled even for ids outside 0 to 3.
		return true;
	}

	/**
	 * Order matters here: the widget id must be read before any preference is loaded, since every
	 * key ends with it. RESULT_CANCELED is set before the user can leave, so backing out cancels
	 * the widget.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.logTagged("ConfigActivity", "onCreate  mAppWidgetId[" + mAppWidgetId + "]");

		// If the package lookup fails, appVersion keeps its previous value, which starts as "1.0".
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		setContentView(R.layout.configure);

		Intent intent = getIntent();

		Bundle extras = intent.getExtras();
		if (extras != null) {
			// A missing extra leaves the id at INVALID_APPWIDGET_ID, which is handled after the
			// result is set.
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			Logger.logTagged("ConfigActivity", "&&&&&&&&&&&&&&&&&&&&  mAppWidgetId[" + mAppWidgetId + "]");

			// The id array is only logged; the single id read above is the one this screen
			// configures.
			int widgetIds[] = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			if (widgetIds != null && widgetIds.length > 0) {
				for (int widgetId : widgetIds) {
					Logger.logTagged("ConfigActivity", "$$$ widgetId[" + widgetId + "]");
				}
			}
		}
		Logger.logTagged("ConfigActivity", "!!!!! mAppWidgetId[" + mAppWidgetId + "]");

		String cities[] = getResources().getStringArray(R.array.cities_array);
		cityLatinNames = getResources().getStringArray(R.array.cities_array_lat);
		Spinner city_spinner = findViewById(R.id.spinner);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cities);
		adapter.setDropDownViewResource(R.layout.list_item);
		city_spinner.setAdapter(adapter);

		// Restores the saved position (default 0) and city text (default default_city) before the
		// listener is attached.
		city_position = loadPrefInt(this, mAppWidgetId, "city_pos_", 0);
		city = loadStringPref(this, mAppWidgetId, "city_", getResources().getString(R.string.default_city));
		city_spinner.setSelection(city_position, true);
        city_spinner.setOnItemSelectedListener(new CitySelectionListener());

		Logger.logTagged("ConfigActivity", "spinner.setOnItemSelectedListener");

		// Reloads the static interval cache on every onCreate, without going through
		// getRefreshIntervals's null check.
		refreshIntervals = getApplicationContext().getResources().getIntArray(R.array.refresh_array);
		Spinner rate_spinner = findViewById(R.id.spinner_refresh_rate);

		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.refresh_labels_array,
				android.R.layout.simple_spinner_item);

		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rate_spinner.setAdapter(adapter2);

		// The default rate position comes from an integer resource and is used when no refresh_
		// preference is stored.
		int default_refresh_rate_position = Integer.parseInt(getString(R.integer.default_refresh_rate_position));
		int defRefreshRate = loadPrefInt(this, mAppWidgetId, "refresh_", default_refresh_rate_position);
		rate_spinner.setSelection(defRefreshRate);

		rate_spinner.setOnItemSelectedListener(new RefreshRateSelectionListener());

		Logger.logTagged("ConfigActivity", "rate_spinner");

		CheckBox cb = findViewById(R.id.checkbox_refresh_on_connect);
		// The default 0 leaves the checkbox unticked for a widget that was never saved.
		isRefreshOnConnEnabled = loadPrefInt(this, mAppWidgetId, "refresh_on_connect_", 0);

		boolean isChecked = isRefreshOnConnEnabled != 0;
		cb.setChecked(isChecked);
		Logger.logTagged("ConfigActivity", "isRefreshOnConnEnabled:" + isChecked);

        cb.setOnCheckedChangeListener(new CheckedFlagListener());

		// This cancellation result carries the widget id and the per-widget data URI; savePrefs
		// later replaces it with RESULT_OK.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);

		Uri data = Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"), String.valueOf(mAppWidgetId));
		resultValue.setData(data);
		setResult(RESULT_CANCELED, resultValue);

		// finish() does not return from onCreate, so the remaining setup still runs with the
		// invalid id.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			Logger.logTagged("ConfigActivity", "&&&&&&&&&&&&&&&&&&&& FINISH !!!!!!!! mAppWidgetId[" + mAppWidgetId
					+ "]");
			finish();
		}

		// Wires three widget clicks on the field: pict opens WeatherTextActivity, configButton
		// reopens this activity with configureAction, and refresh starts UpdateWidgetService. Each
		// intent carries the id and the per-widget data URI.
		remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget_layout);

		Intent weatherTextIntent = new Intent(this, WeatherTextActivity.class);
		weatherTextIntent.setAction(WidgetProvider.weatherTextAction);
		weatherTextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { mAppWidgetId });
		weatherTextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		weatherTextIntent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"),
				String.valueOf(mAppWidgetId)));

		PendingIntent weatherTextActivityIntent = PendingIntent.getActivity(getApplicationContext(), 0,
				weatherTextIntent, 0);

		remoteViews.setOnClickPendingIntent(R.id.pict, weatherTextActivityIntent);

		Intent updateIntent = new Intent(getApplicationContext(), UpdateWidgetService.class);
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { mAppWidgetId });
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		updateIntent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"),
				String.valueOf(mAppWidgetId)));

		Intent configIntent = new Intent(this, ConfigActivity.class);
		configIntent.setAction(WidgetProvider.configureAction);
		configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { mAppWidgetId });
		configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		configIntent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"),
				String.valueOf(mAppWidgetId)));

		PendingIntent pendingActivityIntent = PendingIntent.getActivity(getApplicationContext(), 0, configIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.configButton, pendingActivityIntent);

		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, updateIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.refresh, pendingIntent);

        // Exit finishes without saving, so the result stays RESULT_CANCELED; save runs savePrefs,
        // while donate and info show dialogs.
        findViewById(R.id.button_widget_exit).setOnClickListener(new FinishClickListener());
		findViewById(R.id.button_widget_save).setOnClickListener(new SaveClickListener());
		findViewById(R.id.button_widget_donate).setOnClickListener(new DonateClickListener());
		findViewById(R.id.button_widget_info).setOnClickListener(new HelpClickListener());

		Logger.logTagged("ConfigActivity", "onCreate FINISH");
	}

}
