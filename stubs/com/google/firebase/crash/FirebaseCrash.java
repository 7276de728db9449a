// Small replacement for the crash-report service, which is not served here: each message and each
// reported throwable goes to the device log under the tag FirebaseCrash.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

	private static final String TAG = "FirebaseCrash";

	public static void log(String message) {
		// The real log keeps messages only for a later crash report; here they go to the device
		// log as warnings, which LyricsMainTest polls.
		Log.w(TAG, message);
	}

	public static void report(Throwable throwable) {
		Log.e(TAG, "report", throwable);
	}
}
