/*
 * Dialog button handler that does nothing, so the dialog's built-in behaviour alone decides what
 * happens.
 */
package com.dorravik.bgweather;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	NoOpDialogListener(ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

	final ConfigActivity activity;
}
