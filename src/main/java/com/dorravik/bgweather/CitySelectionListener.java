/*
 * Records the city chosen in the config spinner, both on the activity and in UpdateWidgetService's
 * static fields, so the service's state follows each selection at once.
 */
package com.dorravik.bgweather;

import android.view.View;
import android.widget.AdapterView;

public final class CitySelectionListener implements
		AdapterView.OnItemSelectedListener {
	public CitySelectionListener(ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int pos,
			long id) {
		// For example, pos 2 stores the third entry of cityLatinNames as both the activity's city
		// and the service's cityName.
		this.activity.city_position = pos;
		// Position indexes cityLatinNames directly, so the spinner's items must match that array's
		// order and length.
		this.activity.city = ConfigActivity.cityLatinNames[pos];
		// These static fields are shared by the whole process, not held per activity.
		UpdateWidgetService.cityName = this.activity.city;
		UpdateWidgetService.currentCityPosition = pos;
		Logger.logTagged("ConfigActivity", "onItemSelected city["
				+ this.activity.city + "], pos:" + pos);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		// Nothing is changed here, so the last selected city stays in effect.
		Logger.logTagged("ConfigActivity", "onNothingSelected parent["
				+ parent + "]");
	}

	final ConfigActivity activity;
}
