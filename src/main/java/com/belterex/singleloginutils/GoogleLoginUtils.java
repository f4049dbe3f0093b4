/*
 * Starts the Google sign-in screen for a result and sends the answer through the dispatch
 * inherited from FacebookLoginUtils, once the host forwards its onActivityResult here.
 */
package com.belterex.singleloginutils;

import android.app.Activity;
import android.content.Intent;

import com.belterex.alllogin.GoogleLoginActivity;
import com.belterex.alllogin.OtherLoginCallBack;

/**
 * Starts GoogleLoginActivity for a result; the host forwards its onActivityResult here. The
 * result values are FacebookLoginUtils'.
 */
public class GoogleLoginUtils extends FacebookLoginUtils {

    public static final int LOGINTYPE_GOOLELOGIN_LOGINFORRESULTCODE = 123123;

    /**
     * Hides the parent's field, so a Google start never replaces the callback of a pending
     * Facebook start.
     */
    private static OtherLoginCallBack mCallBack;

    public static void StartGoogleLogin(Activity mactivity, OtherLoginCallBack callBack) {
        mCallBack = callBack;
        start(mactivity, GoogleLoginActivity.class, LOGINTYPE_GOOLELOGIN_LOGINFORRESULTCODE);
    }

    public static void onActivityResult(Activity mactivity, int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the host can forward every result here.
        if (requestCode == LOGINTYPE_GOOLELOGIN_LOGINFORRESULTCODE) {
            dispatch(mCallBack, data);
        }
    }
}
