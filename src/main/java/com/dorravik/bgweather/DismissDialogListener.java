/*
 * Dialog button handler that dismisses its dialog for any button and does nothing else.
 */
package com.dorravik.bgweather;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	DismissDialogListener(ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final ConfigActivity activity;
}
