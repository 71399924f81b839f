/*
 * Remembers which refresh rate the spinner shows by storing only its position on the config
 * activity.
 */
package com.dorravik.bgweather;

import android.view.View;
import android.widget.AdapterView;

public final class RefreshRateSelectionListener implements
		AdapterView.OnItemSelectedListener {
	public RefreshRateSelectionListener(ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int pos,
			long id) {
		// Only the index is stored; mapping it to an actual interval is left to whoever reads
		// refresh_position.
		this.activity.refresh_position = pos;
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}

	final ConfigActivity activity;
}
