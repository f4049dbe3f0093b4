package com.belterex.alllogin;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class AppSigning {
    /**
     * The SHA-1 of the app's signing certificate as colon-separated hex, e.g. "AB:CD:...", or
     * null when it can't be read.
     */
    public static String getSha1(Activity mactivity) {
        try {
            byte[] cert = mactivity.getPackageManager().getPackageInfo(mactivity.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            StringBuilder sha1 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA1").digest(cert)) {
                sha1.append(sha1.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return sha1.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
