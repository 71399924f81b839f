/*
 * Key handler for the exit dialog: any key closes the dialog and finishes the main activity.
 */
package com.dorravik.bgweather;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ExitDialogKeyListener implements DialogInterface.OnKeyListener {
	ExitDialogKeyListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		dialog.dismiss();
		this.activity.finish();
		// Returning true marks the event as consumed, so the dialog's default key handling does
		// not run.
		return true;
	}

	final MainActivity activity;
}
