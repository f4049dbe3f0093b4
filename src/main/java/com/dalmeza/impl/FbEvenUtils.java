/*
 * Logs Facebook's completed-registration app event for an account.
 */
package com.dalmeza.impl;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

/**
 * Facebook app events.
 */
public class FbEvenUtils {
	public static void completedRegistation(Activity mactivity, String uid) {
		Bundle params = new Bundle();
		// The uid is sent as the event's registration-method parameter.
		params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, uid);
		AppEventsLogger.newLogger(mactivity).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
	}
}
