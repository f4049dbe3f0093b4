/*
 * Logs one Firebase Analytics event for each rewarded-ad stage.
 */
package com.dalmeza.impl;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Rewarded-ad stages for Firebase Analytics: "1" requested, "2" shown, "3" rewarded.
 */
public class QghwEvenUtils {
	public static void sendEvent(Activity mactivity, String adid, String stage) {
		Bundle params = new Bundle();
		params.putString("adid", adid);
		params.putString("stage", stage);
		// The stage is both a parameter and the event-name suffix, e.g. stage "2" logs
		// "qianqi_admob_2".
		FirebaseAnalytics.getInstance(mactivity).logEvent("qianqi_admob_" + stage, params);
	}
}
