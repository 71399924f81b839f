package com.dorravik.bgweather;

import android.view.View;

final class HelpClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		// Any click shows the activity's help dialog, and the view is ignored.
		this.activity.showHelpDialog();
	}

	HelpClickListener(ConfigActivity activity) {
		this.activity = activity;
	}

	final ConfigActivity activity;
}
