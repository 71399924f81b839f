/*
 * Dialog button handler that only dismisses the dialog it belongs to.
 */
package com.dorravik.bgweather;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
	CloseDialogListener(ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final ConfigActivity activity;
}
