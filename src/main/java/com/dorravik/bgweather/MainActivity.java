/*
 * Shows the main layout in a dialog whose OK button and keys are handled by
 * ExitDialogClickListener and ExitDialogKeyListener, and finishes the activity as soon as
 * onUserInteraction reports user input.
 */
package com.dorravik.bgweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class MainActivity extends Activity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.main, null, false);
		alertDialogBuilder.setView(layout);
 
		alertDialogBuilder.setPositiveButton("OK", new ExitDialogClickListener(this));
		alertDialogBuilder.setOnKeyListener(new ExitDialogKeyListener(this));

		alertDialogBuilder.create();
		alertDialogBuilder.show();
	}

	@Override
	public void onUserInteraction() {
        // Any key, touch or trackball event delivered to this activity closes it.
        finish();
    }
}
