/*
 * Debug logging helper that writes at error level under one fixed tag, but only while the
 * debugEnabled switch is on.
 */
package com.dorravik.bgweather;

import android.util.Log;

public final class Logger {
	public static void log(String msg) {
		if (debugEnabled) {
			Log.e("com.example.BGWEATHER", ">>>>>>>> [" + msg + "]");
		}

	}

	public static void logTagged(String tag, String msg) {
		if (debugEnabled) {
			Log.e("com.example.BGWEATHER", "[" + tag + "]" + " >>>>>>>> [" + msg
					+ "]");
		}

	}

	/**
	 * Off by default, which silences both methods; it is public and mutable, so other code can
	 * turn logging on.
	 */
	public static boolean debugEnabled = false;
}
