/*
 * Runs a Facebook login for a caller that started this screen for a result, and reports back
 * through the extras "uid", "logintype" and "msg" under
 * LOGINTYPE_FACEBOOKLOGIN_LOGINFORRESULTCODE. onCreate first sets a failure result.
 * initFacebookLogin then either reuses a live token and finishes at once, or registers a callback
 * through startFacebooklogin. initView starts the SDK login, whose answer comes back through
 * onActivityResult to the static callback manager and on to that callback, which overwrites the
 * result and finishes. A successful login stores "no" in a sign-out flag, so a later launch with a
 * live token can skip the login.
 */
package com.belterex.alllogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.belterex.singleloginutils.FacebookLoginUtils;
import com.wszj.yyw.otherloginlibrary.R;

import java.security.MessageDigest;
import java.util.Arrays;

public class FaceBookLoginActivity  extends Activity {
    /**
     * Static so onActivityResult can reach it. Each call to startFacebooklogin replaces it with a
     * new manager, and onDestroy clears it.
     */
    static CallbackManager  FaceBookcallbackManager;
    private static final String TAG = "OtherLoginActivity";
    private static final int RC_SIGN_IN = 9001;

    /**
     * Taken from the launching intent's "logintype" extra, 0 when absent; being static, it holds
     * the value from the most recently created screen.
     */
    static int logintype ;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Filled in onStart with the last signed-in Google account.
     */
    GoogleSignInAccount account;
    /**
     * One intent is reused for every outcome: each path overwrites the same three extras and then
     * calls setResult, so the last write before finish is what reaches the caller.
     */
    private Intent resultintent = new Intent();


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题 一定要写在setContentView()之前
        setContentView(R.layout.activity_facebooklogin);

        // Preset failure result with uid "null", so leaving by the back key, or by any path that
        // sets nothing else, still reports a failure to the caller.
        resultintent.putExtra("uid","null");
        resultintent.putExtra("logintype",FacebookLoginUtils.LOGINTYPE_FAIL+"");
        resultintent.putExtra("msg","LOGINTYPE_FAIL");

        logintype = this.getIntent().getIntExtra("logintype", 0);
        FaceBookLoginActivity.this.setResult(FacebookLoginUtils.LOGINTYPE_FACEBOOKLOGIN_LOGINFORRESULTCODE,  resultintent  );


        // initFacebookLogin must run before initView: it creates the callback manager that
        // onActivityResult forwards to, and it may already finish the screen.
        initFacebookLogin();
        // Only logs key hashes; any Exception inside is caught there.
        getMiYao(FaceBookLoginActivity.this);

        // A reused token has already finished the screen, so no new login is started.
        if (!isFinishing()) initView();
    }


    /**
     * Chooses between reusing a token and a fresh login. For example, a token that exists, is not
     * expired, and has the flag stored as "no" is reused. A null or expired token, or a flag that
     * reads "yes" ("yes" is also passed as the default), leads to startFacebooklogin.
     */
    private void initFacebookLogin(){
        AccessToken accessToken =AccessToken.getCurrentAccessToken();
        if (AccessToken.getCurrentAccessToken()==null  ||  accessToken.isExpired()){
            startFacebooklogin();
        }else {
            //无需登录

            //获取登出状态 = yes  判断已经登出
            if(Sputils.getSPstring("isfacebooksignout","yes",FaceBookLoginActivity.this).equals("yes")){
                //手动登出重新登录
                startFacebooklogin();
            }else {
                Log.w(TAG, "facebook login accessToken :登录成功");
                Log.w(TAG, "facebook login userid :登录成功: " + accessToken.getUserId());

                resultintent.putExtra("uid",accessToken.getUserId());
                resultintent.putExtra("logintype",OtherLoginUtils.LOGINTYPE_LOGINSUC+"");
                resultintent.putExtra("msg","LOGINTYPE_LOGINSUC");
                FaceBookLoginActivity.this.setResult(FacebookLoginUtils.LOGINTYPE_FACEBOOKLOGIN_LOGINFORRESULTCODE,  resultintent );

                //重置保存 登录状态为 已经登录 = no
                Sputils.putSPstring("isfacebooksignout","no",FaceBookLoginActivity.this);

                // Finishing here is what makes onCreate skip initView, so no second login is
                // started.
                FaceBookLoginActivity.this.finish();
            }

        }
    }


    /**
     * Creates a fresh callback manager and registers a callback on the shared LoginManager. Each
     * outcome below writes the result and finishes the screen.
     */
    private void startFacebooklogin(){//facebook的回调

        FaceBookcallbackManager=CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(FaceBookcallbackManager, new FacebookCallback<LoginResult>(){
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.w(TAG, "facebook login accessToken :登录成功");

                AccessToken accessToken = loginResult.getAccessToken();
                // uid is the Facebook user id taken from the newly issued token.
                resultintent.putExtra("uid",accessToken.getUserId());
                resultintent.putExtra("logintype", FacebookLoginUtils.LOGINTYPE_LOGINSUC+"");
                resultintent.putExtra("msg","LOGINTYPE_LOGINSUC");
                FaceBookLoginActivity.this.setResult(FacebookLoginUtils.LOGINTYPE_FACEBOOKLOGIN_LOGINFORRESULTCODE,  resultintent );

                //重置保存 登录状态为 已经登录 = no
                Sputils.putSPstring("isfacebooksignout","no",FaceBookLoginActivity.this);

                FaceBookLoginActivity.this.finish();
            }

            @Override
            public void onCancel() {
                // Cancellation is reported with LOGINTYPE_CANCEL in place of the preset failure.
                Log.w(TAG, "facebook login accessToken :登录取消");
                resultintent.putExtra("uid","null");
                resultintent.putExtra("logintype", FacebookLoginUtils.LOGINTYPE_CANCEL+"");
                resultintent.putExtra("msg","LOGINTYPE_CANCEL");
                FaceBookLoginActivity.this.setResult(FacebookLoginUtils.LOGINTYPE_FACEBOOKLOGIN_LOGINFORRESULTCODE,  resultintent );

                FaceBookLoginActivity.this.finish();
            }

            @Override
            public void onError(FacebookException error) {
                Log.w(TAG, "facebook login accessToken :登录错误"+error.getMessage());
                // An error message containing "different" triggers a logout, which clears the
                // current token, so the next launch takes the fresh-login path.
                if (error.getMessage().contains("different")){
                    LoginManager.getInstance().logOut();//注销
                }
                resultintent.putExtra("uid","null");
                resultintent.putExtra("logintype",OtherLoginUtils.LOGINTYPE_FAIL+"");
                // The SDK message is appended directly after "LOGINTYPE_FAIL", with no separator.
                resultintent.putExtra("msg","LOGINTYPE_FAIL"+error.getMessage() );
                FaceBookLoginActivity.this.setResult(FacebookLoginUtils.LOGINTYPE_FACEBOOKLOGIN_LOGINFORRESULTCODE,  resultintent );

                FaceBookLoginActivity.this.finish();
            }
        });
    }


    /**
     * Wires the cancel button and then starts the login; the SDK shows its own screen and answers
     * through onActivityResult.
     */
    private void initView(){
        Button facecancelbind = findViewById(R.id.facecancelbind);
        facecancelbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button reports LOGINTYPE_FAIL rather than LOGINTYPE_CANCEL, and reads
                // logintype from the intent again before finishing.
                resultintent.putExtra("uid","null");
                resultintent.putExtra("logintype",FacebookLoginUtils.LOGINTYPE_FAIL+"");
                resultintent.putExtra("msg","LOGINTYPE_FAIL");
                logintype = getIntent().getIntExtra("logintype", 0);
                FaceBookLoginActivity.this.setResult(FacebookLoginUtils.LOGINTYPE_FACEBOOKLOGIN_LOGINFORRESULTCODE,  resultintent );
                FaceBookLoginActivity.this.finish();
            }
        });


        //登录所需要的相关权限,这里需要先设置权限，再进行登录
        LoginManager.getInstance().logInWithReadPermissions(
                FaceBookLoginActivity.this,
                Arrays.asList("public_profile"));
    }


    /**
     * Every result, whatever its requestCode, is handed to the callback manager created in
     * startFacebooklogin, which dispatches it to the callback registered there.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult:requestCode " + requestCode);

        //使用facebook 提供的SDK
        FaceBookcallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Releases the callback, which holds this finished screen.
        FaceBookcallbackManager = null;
    }

    @Override protected void onStart() {
        super.onStart();
        // Refreshes the cached Google account each time the screen becomes visible.
        account = GoogleSignIn.getLastSignedInAccount(FaceBookLoginActivity.this);
    }



    /**
     * Logs, for each signing certificate of this app, the Base64 form of its SHA-1 digest, which
     * is the key hash format Facebook uses, next to the value from AppSigning.getSha1 and the
     * package name. Any Exception, such as a missing package or digest algorithm, is logged
     * instead of thrown.
     */
    public static void getMiYao(Activity mactivity){
        try {

            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = mactivity.getPackageManager().getPackageInfo(
                    mactivity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("tyl", "KeyHash=" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
                Log.e("tyl", "KeyHash1=" + AppSigning.getSha1(mactivity)+" PackageName="+mactivity.getPackageName());
            }
        } catch (Exception e) {
            Log.e("tyl", "KeyHash Exception=" + e.getMessage());
        }
    }
}
