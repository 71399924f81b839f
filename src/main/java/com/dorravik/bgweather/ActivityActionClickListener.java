package com.dorravik.bgweather;

import android.view.View;

final class ActivityActionClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		// Any click runs the activity's action handler, and the view is ignored.
		this.activity.showHelpDialog();
	}

	ActivityActionClickListener(ConfigActivity activity) {
		this.activity = activity;
	}

	final ConfigActivity activity;
}
