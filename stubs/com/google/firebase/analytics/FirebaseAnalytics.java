/* Stand-in for Firebase's FirebaseAnalytics (not served here): logs events to Logcat. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Nothing is checked here, whereas Firebase rejects events whose names break its naming and
     * length rules.
     */
    @SuppressWarnings("deprecation") // Bundle.get: any value type
    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("{");
        if (params != null) {
            for (String key : params.keySet()) {
                if (sb.length() > 1) {
                    sb.append(", ");
                }
                sb.append(key).append('=').append(params.get(key));
            }
        }
        Log.d(TAG, name + " " + sb.append('}'));
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String PRICE = "price";
        public static final String VALUE = "value";
        public static final String METHOD = "method";
    }

    public static class Event {
        public static final String PURCHASE = "purchase";
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";
    }
}
