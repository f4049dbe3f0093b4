/*
 * Runs a sign-in screen with Google, Facebook, platform and guest buttons, and hands the outcome
 * back to its caller as a result intent. The intent carries uid, logintype and msg extras under
 * result code OtherLoginUtils.LOGINTYPE_LOGINFORRESULTCODE. onCreate first stores a failure
 * result, so leaving the screen by any other route still reports failure. It then builds the
 * Google client, either finishes at once from a saved Facebook token or registers a Facebook
 * callback, logs the signing hash, and wires the buttons. Provider results come back through
 * onActivityResult, and each handler overwrites the shared intent and then finishes.
 */
package com.belterex.alllogin;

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

import com.baseviewlibrary.JfImageView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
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
import java.util.Arrays;

public class OtherLoginActivity extends Activity {

    private static final String TAG = "OtherLoginActivity";

    /**
     * Request code that tags the Google sign-in screen's result, so onActivityResult can tell it
     * apart from Facebook's results.
     */
    private static final int RC_SIGN_IN = 9001;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Shared across instances of this class; set by startFacebooklogin, fed Facebook results by
     * onActivityResult and set to null in onDestroy.
     */
    static CallbackManager FaceBookcallbackManager;


    GoogleSignInAccount account;
    /**
     * The single result intent that every path fills and returns; its extras are overwritten in
     * place, so the last writer before finish decides the outcome.
     */
    private Intent resultintent = new Intent();
    /**
     * Taken from the launching intent's logintype extra, defaulting to 0 when absent.
     */
    static int logintype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_otherlogin);
        //初始化回调
        resultintent.putExtra("uid", "null");
        resultintent.putExtra("logintype", "" + OtherLoginUtils.LOGINTYPE_FAIL);
        resultintent.putExtra("msg", "LOGINTYPE_FAIL");

        logintype = getIntent().getIntExtra("logintype", 0);
        // Setting the result before any provider runs means a user who backs out still returns the
        // failure extras above, with uid as the literal string "null".
        setResult(OtherLoginUtils.LOGINTYPE_LOGINFORRESULTCODE, resultintent);

        // The Google client must exist before initView, because the Google button's listener reads
        // mGoogleSignInClient. initFacebookLogin may already call finish here, but the rest of
        // onCreate still runs.
        initGooleLogin();
        initFacebookLogin();
        
        getMiYao(this);
        initView();


    }

    /**
     * Chooses between prompting and instant success. A missing or expired token, or the
     * isfacebooksignout flag still at its default yes, leads to startFacebooklogin. Only a live
     * token with the flag set to no returns success without any UI. Example: valid token for user
     * 42 with the flag at no gives uid fblogin-qianqisanfanguid-42 and logintype "1".
     */
    private void initFacebookLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (AccessToken.getCurrentAccessToken() == null || accessToken.isExpired()) {//没登录或者登录过期
            this.startFacebooklogin();
        } else {//facebook已经登录过了的用户直接登录成功
            if (Sputils.getSPstring("isfacebooksignout", "yes", this).equals("yes")) {//用户在我们游戏里面登出
                this.startFacebooklogin();
            } else {//用户没有主动在触发我们游戏里面登出，则直接登录
                Log.w(TAG, "facebook login accessToken :登录成功");
                Log.w(TAG, "facebook login userid :登录成功: " + accessToken.getUserId());

                String newuid = "fblogin-qianqisanfanguid-" + accessToken.getUserId();

                resultintent.putExtra("uid", newuid);
                resultintent.putExtra("logintype", "" + OtherLoginUtils.LOGINTYPE_LOGINSUC);
                resultintent.putExtra("msg", "LOGINTYPE_LOGINSUC");

                setResult(OtherLoginUtils.LOGINTYPE_LOGINFORRESULTCODE, resultintent);
                //记录用户已经进行了登录操作
                Sputils.putSPstring("isfacebooksignout", "no", this);
                finish();
            }


        }
    }

    /**
     * Creates a fresh callback manager and registers the listener for Facebook outcomes. It does
     * not open the login screen; that happens when the Facebook button calls
     * logInWithReadPermissions. Every outcome writes the shared intent and finishes.
     */
    private void startFacebooklogin() {
        FaceBookcallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(FaceBookcallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.w(TAG, "facebook login accessToken :登录成功");
                        String newuid = "fblogin-qianqisanfanguid-" + loginResult.getAccessToken().getUserId();

                        resultintent.putExtra("uid", newuid);
                        resultintent.putExtra("logintype", "" + OtherLoginUtils.LOGINTYPE_LOGINSUC);
                        resultintent.putExtra("msg", "LOGINTYPE_LOGINSUC");

                        setResult(OtherLoginUtils.LOGINTYPE_LOGINFORRESULTCODE, resultintent);
                        //记录用户已经进行了登录操作
                        Sputils.putSPstring("isfacebooksignout", "no", OtherLoginActivity.this);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        Log.w(TAG, "facebook login accessToken :登录取消");
                        resultintent.putExtra("uid", "null");
                        resultintent.putExtra("logintype", "" + OtherLoginUtils.LOGINTYPE_CANCEL);
                        resultintent.putExtra("msg", "LOGINTYPE_CANCEL");

                        setResult(OtherLoginUtils.LOGINTYPE_LOGINFORRESULTCODE, resultintent);

                        finish();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.w(TAG, "facebook login accessToken :登录错误" + error.getMessage());
                        if (error.getMessage().contains("different")) {//错误信息含 different 时先登出
                            LoginManager.getInstance().logOut();
                        }

                        resultintent.putExtra("uid", "null");
                        resultintent.putExtra("logintype", "" + OtherLoginUtils.LOGINTYPE_FAIL);
                        // msg becomes LOGINTYPE_FAIL with the SDK message appended directly, with
                        // no separator.
                        resultintent.putExtra("msg", "LOGINTYPE_FAIL" + error.getMessage());

                        setResult(OtherLoginUtils.LOGINTYPE_LOGINFORRESULTCODE, resultintent);

                        finish();
                    }
                });


    }

    /**
     * Wires four buttons. Google and Facebook open provider screens whose results arrive in
     * onActivityResult. The platform and guest buttons finish at once with logintype fail; the
     * guest button is marked only by its msg.
     */
    private void initView() {
        JfImageView mGoogleLoginIcon = findViewById(R.id.iv_googleloginicon);
        mGoogleLoginIcon.setClickable(true);
        mGoogleLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //启动登录页面,监听返回结果
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
        JfImageView mFacebookLoginIcon = findViewById(R.id.iv_facebookloginicon);
        mFacebookLoginIcon.setClickable(true);
        mFacebookLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //启动登录页面,监听返回结果
                LoginManager.getInstance().logInWithReadPermissions(OtherLoginActivity.this, Arrays.asList("public_profile"));
            }
        });
        JfImageView mPingtaiLoginIcon = findViewById(R.id.iv_pingtailoginicon);
        mPingtaiLoginIcon.setClickable(true);
        mPingtaiLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultintent.putExtra("uid", "null");
                resultintent.putExtra("logintype", "" + OtherLoginUtils.LOGINTYPE_FAIL);
                resultintent.putExtra("msg", "LOGINTYPE_FAIL");

                setResult(OtherLoginUtils.LOGINTYPE_LOGINFORRESULTCODE, resultintent);

                finish();
            }
        });

        JfImageView mTouristLoginIcon = findViewById(R.id.iv_touristlogin);
        mTouristLoginIcon.setClickable(true);
        mTouristLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultintent.putExtra("uid", "null");
                resultintent.putExtra("logintype", "" + OtherLoginUtils.LOGINTYPE_FAIL);
                // Because logintype is also FAIL here, this msg value is the only thing that lets
                // OtherLoginUtils tell a guest request apart from a real failure.
                resultintent.putExtra("msg", OtherLoginUtils.START_TOURISTLOGIN);

                setResult(OtherLoginUtils.LOGINTYPE_LOGINFORRESULTCODE, resultintent);

                finish();
            }
        });
    }


    /**
     * Routes provider results: RC_SIGN_IN goes to the Google task handler, and any other request
     * code goes to the Facebook callback manager. Every result is then also passed to
     * GoogleLoginUtils and FacebookLoginUtils.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult:requestCode " + requestCode);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            Log.d(TAG, "onActivityResult:requestCode RC_SIGN_IN " + requestCode);
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            Log.d(TAG, "onActivityResult: " + data);
            FaceBookcallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        GoogleLoginUtils.onActivityResult(this, requestCode, resultCode, data);
        FacebookLoginUtils.onActivityResult(this, requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Facebook callback, which holds this finished screen.
        FaceBookcallbackManager = null;
    }

    /**
     * getResult throws ApiException on failure, which reports LOGINTYPE_FAIL with the exception
     * message appended. On success the uid is gglogin-qianqisanfanguid- plus the account id, so id
     * 42 gives gglogin-qianqisanfanguid-42. A null account returns and leaves the earlier result
     * in place.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully
            if (account == null) return;
            String newuid = "gglogin-qianqisanfanguid-" + account.getId();

            resultintent.putExtra("uid", newuid);
            resultintent.putExtra("logintype", "" + OtherLoginUtils.LOGINTYPE_LOGINSUC);
            resultintent.putExtra("msg", "LOGINTYPE_LOGINSUC");

            setResult(OtherLoginUtils.LOGINTYPE_LOGINFORRESULTCODE, resultintent);
            // finish only schedules the close, so the log line below still runs.
            finish();
            Log.w(TAG, "accountgetEmail=" + account.getEmail() + " accountgetId=" + account.getId());
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            resultintent.putExtra("uid", "null");
            resultintent.putExtra("logintype", "" + OtherLoginUtils.LOGINTYPE_FAIL);
            resultintent.putExtra("msg", "LOGINTYPE_FAIL" + e.getMessage());

            setResult(OtherLoginUtils.LOGINTYPE_LOGINFORRESULTCODE, resultintent);

            finish();
        }
    }


    private void initGooleLogin() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * Refreshes the account field each time the screen starts; handleSignInResult uses its own
     * local account instead.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        account = GoogleSignIn.getLastSignedInAccount(this);
    }

    //打印签名哈希
    public static void getMiYao(final  Activity mactivity) {
        // Logs one Base64 SHA digest per signing certificate, together with AppSigning.getSha1's
        // output and the package name. Any failure is only logged.
        try {
            PackageInfo info = mactivity.getPackageManager().getPackageInfo(
                    mactivity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("tyl", "KeyHash="+Base64.encodeToString(md.digest(), Base64.DEFAULT));
                Log.e("tyl", "KeyHash1="+AppSigning.getSha1(mactivity)+" PackageName="+mactivity.getPackageName());
            }
        } catch (Exception e) {
            Log.e("tyl", "KeyHash Exception="+e.getMessage());
        }
    }
}
