package com.dalmeza.sdk.main;

import android.app.Application;

import com.dalmeza.domain.YYWUser;
import com.dalmeza.impl.AppFlyUtils;

/**
 * The application class: sets up AppsFlyer before any activity starts.
 */
public class AgentApp extends Application {
    /**
     * The logged-in user, the same object as YYWMain.mUser.
     */
    public static YYWUser mUser;

    @Override
    public void onCreate() {
        super.onCreate();
        AppFlyUtils.AppsFlyerApplicationInit(this);
    }
}
