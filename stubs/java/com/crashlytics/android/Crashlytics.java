/*
 * Stand-in for the Crashlytics crash-report service: nothing is sent anywhere; start and logException only write
 * to the log.
 */
package com.crashlytics.android;

import android.content.Context;

import pl.evtario.lib.Log;

public class Crashlytics {
	public static void start(Context context) {
		Log.info("crash reports of " + context.getPackageName() + " are only logged");
	}

	public static void logException(Throwable throwable) {
		Log.noticeException(throwable);
	}
}
