/*
 * Launches OtherLoginActivity for a result, keeps the caller's callback in a static field, and
 * turns the returned intent back into a callback call. Callers must forward their own
 * onActivityResult here, because the result arrives in the launching activity. loginOut clears the
 * saved uid, signs out of Google and Facebook, and sets isfacebooksignout to yes, so the next
 * login screen prompts again.
 */
package com.belterex.alllogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class OtherLoginUtils {
    /**
     * Outcome codes, sent as strings in the logintype extra and parsed back in onActivityResult.
     */
    static int LOGINTYPE_FAIL = 0;
    static int LOGINTYPE_LOGINSUC = 1;
    static int LOGINTYPE_CANCEL = 2;
    static int LOGINTYPE_CLICKLOCAL = 3;//点击了本地账号

    /**
     * Serves as both the request code for launching the screen and the result code the screen
     * sets; onActivityResult matches on the request code.
     */
    static int LOGINTYPE_LOGINFORRESULTCODE = 123121;

    static String TAG = "OtherLoginUtils";

    static String START_TOURISTLOGIN = "START_TOURISTLOGIN";

    /**
     * Holds the callback from the latest StartOtherLogin call only; each dispatch checks it for
     * null.
     */
    private static OtherLoginCallBack mOtherLoginCallback;

    public static void StartOtherLogin(Activity mactivity, OtherLoginCallBack OtherLoginCallback) {
        OtherLoginUtils.mOtherLoginCallback = OtherLoginCallback;
        Intent OtherLoginintent = new Intent(mactivity,  OtherLoginActivity.class);
        OtherLoginintent.putExtra("logintype", 0);
        mactivity.startActivityForResult(OtherLoginintent, LOGINTYPE_LOGINFORRESULTCODE);
    }


    /**
     * 登出
     * 调用google logout
     * 调用facebook logout
     *
     */
    public static String loginOut(final Activity mactivity) {
         Sputils.putSPstring("uid", "", mactivity);
        GoogleSignInClient mGoogleSignInClient;// Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mactivity, gso);
        // Completion is ignored, so loginOut returns before Google sign-out has finished.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(mactivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
        Log.d(TAG, "facebook loginOut: " );
        LoginManager.getInstance().logOut();
        // Setting this back to yes makes initFacebookLogin prompt again even if a Facebook token
        // remains.
        Sputils.putSPstring("isfacebooksignout", "yes", mactivity);
        return null;
    }

    public static void onActivityResult(Activity mactivity, int requestCode, int resultCode, Intent data) {

        if (requestCode == LOGINTYPE_LOGINFORRESULTCODE) {//处理了登录回调
            // An empty or missing logintype counts as 0, which is LOGINTYPE_FAIL; "1" parses to
            // success.
            int logintype = !TextUtils.isEmpty(data.getStringExtra("logintype")) ? Integer.parseInt(data.getStringExtra("logintype")) : 0;
            String uid = data.getStringExtra("uid");
            String msg = data.getStringExtra("msg");//msg=START_TOURISTLOGIN 表示点击了游客登录


            Log.d(TAG, "onActivityResult: msg="+msg);
            // Checked before logintype because the guest button also sends logintype 0; in the
            // other order a guest tap would reach onLoginFail.
            if(msg.equals(START_TOURISTLOGIN)){
                if (OtherLoginUtils.mOtherLoginCallback!=null){
                    Log.d(TAG, "onActivityResult: onClickTouristLogin=" );
                    OtherLoginUtils.mOtherLoginCallback.onClickTouristLogin();
                }
            }else if (logintype == LOGINTYPE_FAIL) {
                if (OtherLoginUtils.mOtherLoginCallback!=null){
                    OtherLoginUtils.mOtherLoginCallback.onLoginFail(msg);
                }
            } else if (logintype == LOGINTYPE_LOGINSUC) {
                if (OtherLoginUtils.mOtherLoginCallback!=null){
                    OtherLoginUtils.mOtherLoginCallback.onLoginSuccess(uid,0);
                    // The uid is saved only when a callback exists, and only after that callback
                    // has been notified.
                    Sputils.putSPstring("uid", uid, mactivity);//记录登录账号
                }
            } else if (logintype == LOGINTYPE_CANCEL) {
                if (OtherLoginUtils.mOtherLoginCallback!=null){
                    OtherLoginUtils.mOtherLoginCallback.onLoginCancel();
                }
            } else if (logintype == LOGINTYPE_CLICKLOCAL) {//点击了本地账号
                if (OtherLoginUtils.mOtherLoginCallback!=null){
                    OtherLoginUtils.mOtherLoginCallback.onClickLocalLogin();
                }
            }

        }
    }

    /**
     * Gives the uid saved on the last success, or an empty string after loginOut.
     */
    public static String getLastSignedInAccountId(Activity mactivity) {
        //读取记录的登录账号，没有则返回空串
        return  Sputils.getSPstring("uid", "", mactivity);
    }


}
