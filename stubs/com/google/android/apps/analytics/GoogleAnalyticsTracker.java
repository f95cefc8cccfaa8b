// Stand-in for the old Google Analytics tracker, an outside SDK that can't be had here: it logs
// the calls and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	/**
	 * Ignores dispatchPeriod, unlike the real tracker, which dispatched queued hits every that
	 * many seconds.
	 */
	public void start(String accountId, int dispatchPeriod, Context context) {
		Log.i("AnalyticsStub", "start " + accountId);
	}

	public void trackPageView(String page) {
		Log.i("AnalyticsStub", "page view " + page);
	}

	public void stop() {
		Log.i("AnalyticsStub", "stop");
	}
}
