/* Stand-in for the AppsFlyer SDK's AppsFlyerLib (not served here): logs events to Logcat and
   answers the listener at once; succeeds only when init was given a non-empty dev key. */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean enabled) {
        // nothing more to log here
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        send("start", null, listener);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        send(eventName, eventValues, listener);
    }

    private void send(String eventName, Map<String, Object> values, AppsFlyerRequestListener listener) {
        Log.d(TAG, eventName + " " + values);
        if (listener == null) {
            return;
        }
        if (devKey != null && devKey.length() > 0) {
            listener.onSuccess();
        } else {
            listener.onError(41, "No dev key");
        }
    }
}
