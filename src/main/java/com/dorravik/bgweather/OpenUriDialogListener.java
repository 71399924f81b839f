package com.dorravik.bgweather;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUriDialogListener implements DialogInterface.OnClickListener {
	OpenUriDialogListener(ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Opens the donate address with the view action and then dismisses the dialog, whatever the
		// button.
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse(ConfigActivity.donateUrl));
		this.activity.startActivity(intent);
		dialog.dismiss();
	}

	final ConfigActivity activity;
}
