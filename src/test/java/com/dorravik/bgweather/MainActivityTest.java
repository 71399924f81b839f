/*
 * MainActivity shows an info dialog with the main layout's text as soon as it starts. Pressing OK
 * or any key is expected to close the dialog and finish the activity.
 */
package com.dorravik.bgweather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void infoDialogClosesWithOkOrAnyKey() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(((TextView) activity.getLayoutInflater().inflate(R.layout.main, null)).getText(),
				((TextView) shadowOf(dialog).getView()).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the dialog button's click work before visibility and finishing are checked.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());

		MainActivity keyed = Robolectric.buildActivity(MainActivity.class).setup().get();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A single ACTION_DOWN of an arbitrary key is enough, with no ACTION_UP sent.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertFalse(dialog.isShowing());
		assertTrue(keyed.isFinishing());
	}
}
