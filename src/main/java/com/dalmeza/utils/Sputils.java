/*
 * Reads and writes private SharedPreferences. String values always go to the SDK's file, while the
 * int calls may name another file, as the notice dialog does with its own. Writes use apply, so
 * they reach disk in the background while the new value is readable at once.
 */
package com.dalmeza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers. Without a file name the SDK's own file "yywsdk" is used; value is
 * the default when reading.
 */
public class Sputils {
    static final String FILE = "yywsdk";

    static SharedPreferences sp(String file, Context ctx) {
        // MODE_PRIVATE keeps the file to this app.
        return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getSPstring(String key, String value, Context ctx) {
        return sp(FILE, ctx).getString(key, value);
    }

    public static void putSPstring(String key, String value, Context ctx) {
        sp(FILE, ctx).edit().putString(key, value).apply();
    }

    public static int getSPint(String key, int value, Context ctx) {
        return getSPint(key, value, FILE, ctx);
    }

    public static void putSPint(String key, int value, Context ctx) {
        putSPint(key, value, FILE, ctx);
    }

    public static int getSPint(String key, int value, String file, Context ctx) {
        return sp(file, ctx).getInt(key, value);
    }

    public static void putSPint(String key, int value, String file, Context ctx) {
        sp(file, ctx).edit().putInt(key, value).apply();
    }
}
