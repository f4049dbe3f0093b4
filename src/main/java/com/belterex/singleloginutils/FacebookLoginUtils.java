package com.belterex.singleloginutils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.belterex.alllogin.FaceBookLoginActivity;
import com.belterex.alllogin.OtherLoginCallBack;

/**
 * Starts FaceBookLoginActivity for a result; the host forwards its onActivityResult here.
 */
public class FacebookLoginUtils {
    /**
     * The same values as OtherLoginUtils' LOGINTYPE_FAIL, LOGINTYPE_LOGINSUC and LOGINTYPE_CANCEL.
     */
    public static final int LOGINTYPE_FAIL = 0;
    public static final int LOGINTYPE_LOGINSUC = 1;
    public static final int LOGINTYPE_CANCEL = 2;

    public static final int LOGINTYPE_FACEBOOKLOGIN_LOGINFORRESULTCODE = 123122;

    private static OtherLoginCallBack mCallBack;

    public static void StartFacebookLogin(Activity mactivity, OtherLoginCallBack callBack) {
        mCallBack = callBack;
        start(mactivity, FaceBookLoginActivity.class, LOGINTYPE_FACEBOOKLOGIN_LOGINFORRESULTCODE);
    }

    /**
     * Starts the screen for a result under its code, as OtherLoginUtils.StartOtherLogin does.
     */
    static void start(Activity mactivity, Class<? extends Activity> screen, int requestCode) {
        Intent intent = new Intent(mactivity, screen);
        intent.putExtra("logintype", 0);
        mactivity.startActivityForResult(intent, requestCode);
    }

    public static void onActivityResult(Activity mactivity, int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGINTYPE_FACEBOOKLOGIN_LOGINFORRESULTCODE) {
            dispatch(mCallBack, data);
        }
    }

    /**
     * Reads "logintype", "uid" and "msg" as OtherLoginUtils does; a missing type is a failure.
     */
    static void dispatch(OtherLoginCallBack callBack, Intent data) {
        if (callBack == null) {
            return;
        }
        int logintype = !TextUtils.isEmpty(data.getStringExtra("logintype")) ? Integer.parseInt(data.getStringExtra("logintype")) : LOGINTYPE_FAIL;
        if (logintype == LOGINTYPE_LOGINSUC) {
            callBack.onLoginSuccess(data.getStringExtra("uid"), 0);
        } else if (logintype == LOGINTYPE_CANCEL) {
            callBack.onLoginCancel();
        } else {
            callBack.onLoginFail(data.getStringExtra("msg"));
        }
    }
}
