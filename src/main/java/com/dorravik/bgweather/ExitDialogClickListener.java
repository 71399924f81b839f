/*
 * On any button of the exit dialog, closes the dialog and then the main activity.
 */
package com.dorravik.bgweather;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
	ExitDialogClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}

	final MainActivity activity;
}
