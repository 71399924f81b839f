/*
 * Sends a click on the save view to the config activity's savePrefs.
 */
package com.dorravik.bgweather;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
	SaveClickListener(ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.savePrefs();
	}

	final ConfigActivity activity;
}
