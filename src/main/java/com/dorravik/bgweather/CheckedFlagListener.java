/*
 * Stores the preference checkbox's state on the config activity as the int flag
 * isRefreshOnConnEnabled, 1 when checked and 0 when not.
 */
package com.dorravik.bgweather;

import android.widget.CompoundButton;

final class CheckedFlagListener implements CompoundButton.OnCheckedChangeListener {
	CheckedFlagListener(ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton btn, boolean checked) {
		// An int is kept rather than a boolean, so callers read 1 or 0.
		if (checked) {
			this.activity.isRefreshOnConnEnabled = 1;
		} else {
			this.activity.isRefreshOnConnEnabled = 0;
		}
	}

	final ConfigActivity activity;
}
