/*
 * Runs a Google sign-in for a caller waiting for a result and reports the extras "uid",
 * "logintype" and "msg". onCreate sets a failure result and builds a sign-in client that also asks
 * for the email. initView then launches the sign-in screen under RC_SIGN_IN. onActivityResult
 * matches that code and passes the returned task to handleSignInResult, which writes either the
 * account id or the failure with the exception message, and then finishes. Key hashes of the
 * signing certificates are also logged.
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

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.belterex.singleloginutils.FacebookLoginUtils;
import com.belterex.singleloginutils.GoogleLoginUtils;
import com.wszj.yyw.otherloginlibrary.R;

import java.security.MessageDigest;


/**
 * Runs a Google sign-in and returns "uid", "logintype" and "msg" in the result intent. Every path,
 * the cancel button included, uses LOGINTYPE_GOOLELOGIN_LOGINFORRESULTCODE.
 */
public class GoogleLoginActivity  extends Activity {
    static CallbackManager  FaceBookcallbackManager;
    private static final String TAG = "OtherLoginActivity";
    /**
     * Request code that onActivityResult uses to pick out the sign-in answer.
     */
    private static final int RC_SIGN_IN = 9001;

    static int logintype ;
GoogleSignInClient mGoogleSignInClient;
GoogleSignInAccount account;
    /**
     * Shared result intent; each outcome overwrites its three extras before setResult.
     */
    private Intent resultintent = new Intent();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题 一定要写在setContentView()之前
        setContentView(R.layout.activity_googlelogin);

        //初始化结果页面
        resultintent.putExtra("uid","null");
        // Preset failure with uid "null", so backing out or an ignored result still reports a
        // failure.
        resultintent.putExtra("logintype",GoogleLoginUtils.LOGINTYPE_FAIL+"");
        resultintent.putExtra("msg","LOGINTYPE_FAIL");

        logintype = this.getIntent().getIntExtra("logintype", 0);

        GoogleLoginActivity.this.setResult(GoogleLoginUtils.LOGINTYPE_GOOLELOGIN_LOGINFORRESULTCODE,  resultintent );

        // initGooleLogin must come before initView, because initView builds its sign-in intent
        // from the client created here.
        initGooleLogin();
        getMiYao(GoogleLoginActivity.this);
        initView();
    }


    private void initView(){
        // The cancel button reports LOGINTYPE_FAIL, taken from FacebookLoginUtils, under the
        // Google result code.
        Button gcancelbind = findViewById(R.id.googlfacecancelbind);
        gcancelbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultintent.putExtra("uid","null");
                resultintent.putExtra("logintype",FacebookLoginUtils.LOGINTYPE_FAIL+"");
                resultintent.putExtra("msg","LOGINTYPE_FAIL");
                logintype = getIntent().getIntExtra("logintype", 0);
                GoogleLoginActivity.this.setResult(GoogleLoginUtils.LOGINTYPE_GOOLELOGIN_LOGINFORRESULTCODE,  resultintent );
                GoogleLoginActivity.this.finish();
            }
        });


        // The sign-in screen's answer comes back through onActivityResult under RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();//打开UI界面
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }




    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult:requestCode " + requestCode);

        // Other request codes are only logged, leaving the current result in place.
        if (requestCode == RC_SIGN_IN) {//for goole
            Log.d(TAG, "onActivityResult:requestCode RC_SIGN_IN " + requestCode);
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * getResult throws ApiException when sign-in did not succeed. A null account writes nothing,
     * so the preset failure result stays in place.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // This local variable shadows the field set in onStart.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account!=null) {
                    //登陆成功
                resultintent.putExtra("uid",account.getId());
                // The uid written just above is the Google account id, not the email.
                resultintent.putExtra("logintype", GoogleLoginUtils.LOGINTYPE_LOGINSUC+"");
                resultintent.putExtra("msg","LOGINTYPE_LOGINSUC");
                GoogleLoginActivity.this.setResult(GoogleLoginUtils.LOGINTYPE_GOOLELOGIN_LOGINFORRESULTCODE,  resultintent );
                GoogleLoginActivity.this.finish();

                // finish only schedules the close, so this log line still runs.
                Log.w(TAG, "accountgetEmail="+account.getEmail()+" accountgetId="+account.getId());
            }

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            resultintent.putExtra("uid","null");
            resultintent.putExtra("logintype", GoogleLoginUtils.LOGINTYPE_FAIL+"");
            // The exception message is appended directly after "LOGINTYPE_FAIL", with no
            // separator.
            resultintent.putExtra("msg","LOGINTYPE_FAIL"+e.getMessage() );
            GoogleLoginActivity.this.setResult(GoogleLoginUtils.LOGINTYPE_GOOLELOGIN_LOGINFORRESULTCODE,  resultintent );
            GoogleLoginActivity.this.finish();
        }
    }


    /**
     * Builds the client only; nothing is shown until initView asks it for the sign-in intent.
     */
    private void initGooleLogin(){
        // Configure sign-in to request the user's ID, email address, and basic profile. ID and
        // basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

// Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(GoogleLoginActivity.this, gso);
    }


    @Override protected void onStart() {
        super.onStart();
        // Caches the last signed-in account at each start; handleSignInResult uses the account
        // from the returned task instead.
        account = GoogleSignIn.getLastSignedInAccount(GoogleLoginActivity.this);
    }



    /**
     * Same key hash logging as in FaceBookLoginActivity: a Base64 SHA-1 digest per signing
     * certificate plus the AppSigning value, with any Exception logged rather than thrown.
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
