package com.dalmeza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.UUID;

/**
 * Reads the game's settings, which ship as meta-data in the manifest (GameUrl, appid, isdebug,
 * appflykey, isAppflyDebug, isplayerdebug), and this install's ids.
 */
public class DeviceUtil {

    /**
     * The setting's value, or null when the manifest has none.
     */
    public static String getGameInfoNeed(Context ctx, String key) {
        try {
            Bundle meta = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The setting's value, or "" when the manifest has none.
     */
    public static String getGameInfo(Context ctx, String key) {
        String value = getGameInfoNeed(ctx, key);
        return value == null ? "" : value;
    }

    public static boolean isDebug(Context ctx) {
        return getGameInfo(ctx, "isdebug").equals("yes");
    }

    public static String getAppid(Context ctx) {
        return getGameInfo(ctx, "appid");
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * An id for this install, made on first use and kept.
     */
    public static String getUUID(Context ctx) {
        String uuid = Sputils.getSPstring("uuid", "", ctx);
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            Sputils.putSPstring("uuid", uuid, ctx);
        }
        return uuid;
    }

    public static int getVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
