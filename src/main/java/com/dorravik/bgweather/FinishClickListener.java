/*
 * Finishes the config activity when its view is clicked.
 */
package com.dorravik.bgweather;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	FinishClickListener(ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

	final ConfigActivity activity;
}
