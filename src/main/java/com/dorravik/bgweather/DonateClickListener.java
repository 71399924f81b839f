/*
 * Routes a click on the donate view to the config activity's donate dialog.
 */
package com.dorravik.bgweather;

import android.view.View;

final class DonateClickListener implements View.OnClickListener {
	DonateClickListener(ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.showDonateDialog();
	}

	final ConfigActivity activity;
}
