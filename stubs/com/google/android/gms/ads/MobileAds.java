/* Stand-in for Google Mobile Ads' MobileAds (not served here): initialization with no adapters. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // Nothing is started here; the real SDK initializes its adapters and reports each one's
        // status.
        final InitializationStatus status = new InitializationStatus() {
            @Override
            public Map<String, Object> getAdapterStatusMap() {
                return new HashMap<String, Object>(); // no adapters here
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(status);
            }
        });
    }
}
