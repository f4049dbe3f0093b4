/*
 * Runs a full-screen web game inside a WebView and connects it to the Kgame singleton. onCreate
 * sets up the window and the Kgame SDK, reads the game URL from game info, and then calls init().
 * init() wires the views, registers a GameApi bridge for page scripts, installs the clients and
 * settings, and loads the URL. A load error sets isErrro, and when progress reaches 100 the page
 * is swapped for a retry button that reloads it. Lifecycle, activity-result and new-intent events
 * are forwarded to Kgame. The back key exits through Kgame, and immersive mode is reapplied on
 * resume, on focus change and five seconds after the system bars reappear.
 */
package com.lanviria.ggcq;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belterex.alllogin.AppSigning;
import com.talrovel.google.R;
import com.dalmeza.callback.YYWAnimCallBack;
import com.dalmeza.callback.YYWExitCallback;
import com.dalmeza.main.Kgame;
import com.dalmeza.sdk.webview.MyWebViewClient;
import com.dalmeza.utils.DeviceUtil;
import com.dalmeza.utils.Yayalog;

import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Pmxy_Google_GameActivity extends Activity {

    private static final String TAG = "SdkDemo";

    /**
     * The value written here is replaced in onCreate before init() loads it. It is static so that
     * the static isGameOrigin can read it.
     */
    private static String mHomeUrl = "https://api.game-portal.example/h5/m_dpdzzandroidmubao/?apilogin=android&hideball=1";
    private final int disable = 120;
    private final int enable = 255;

    private ProgressBar mPageLoadingProgressBar = null;

    private Pmxy_Google_X5WebView mWebView;
    public Activity mActivity;
    private Button btn_fail;
    RelativeLayout rl_webview;


    /**
     * Set by onReceivedError, read when progress reaches 100 and cleared by the retry button, so
     * each load starts clean after a retry.
     */
    private boolean isErrro = false;
    public String msgerr = "";
    boolean[] m_selected = new boolean[]{true, true, true, true, false, false, true};
    private final int mUrlStartNum = 0;
    private int mCurrentUrl = 0;


    private Timer mTimer;
    private Pmxy_Google_GameApi gameApi;
    static LinearLayout rootview;
    public static final int MSG_OPEN_TEST_URL = 0;
    private static final int MAX_LENGTH = 14;

    public static final int MSG_INIT_UI = 1;

    /**
     * Handles only the 1314 message, which initUrl posts one second after each load, and the 1315
     * message. Both are only logged, and any other message is ignored.
     */
    private static Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1314:
                    Yayalog.loger("进来了");
                    break;
                case 1315:
                    Yayalog.loger("1315");
                    break;
                default:

                    break;
            }

        }

    };
    private URL mIntentUrl;
    private boolean mNeedTestPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: window flags and requestWindowFeature must come before
        // setContentView, and Kgame must be initialised before anim and onCreate use it. mHomeUrl
        // must be resolved before init(), because init() ends by loading it.
        super.onCreate(savedInstanceState);
        mActivity = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // requestWindowFeature throws if it is called after setContentView, so this line cannot
        // move below the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideBottomUIMenu();
        setContentView(R.layout.activity_x5view);
        AdmobUtils2.initialize(mActivity);
        //初始化sdk
        Kgame.getInstance().initSdk(this);
        //开屏动画增加
        Kgame.getInstance().anim(this, new YYWAnimCallBack() {
            @Override
            public void onAnimSuccess(String animName, Object entity) {

            }


            @Override
            public void onAnimFailed(String animName, Object entity) {

            }

            @Override
            public void onAnimCancel(String animName, Object entity) {

            }
        });
        Kgame.getInstance().onCreate(this);
        // In debug builds "?debug=1" is appended to the GameUrl read from game info, for example
        // ".../index.html" becomes ".../index.html?debug=1". Release builds use the value
        // unchanged.
        if (DeviceUtil.isDebug(mActivity)) {
            mHomeUrl = DeviceUtil.getGameInfo(mActivity, "GameUrl") + "?debug=1";
        } else {
            mHomeUrl = DeviceUtil.getGameInfo(mActivity, "GameUrl");
        }
        Yayalog.loger("当前h链接" + mHomeUrl);
        init();

        // Logs only the app's signing hashes and does not affect startup.
        getMiYao(mActivity);

    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * For each signing certificate, hashes its bytes with SHA and logs the result in Base64, then
     * logs AppSigning's SHA-1 and the package name. Any exception, including a missing package, is
     * caught and logged, so the method never throws.
     */
    public static void getMiYao(Activity mactivity) {
        try {
            PackageInfo info = mactivity.getPackageManager().getPackageInfo(mactivity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) { //签名
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                //获取到签名
                Log.e("tyl", "KeyHash=" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
                Log.e("tyl", "KeyHash1=" + AppSigning.getSha1(mactivity) + " PackageName=" + mactivity.getPackageName());
            }
        } catch (Exception e) {
            Log.e("tyl", "KeyHash Exception=" + e.getMessage());
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. showToast above must already be
     * on the UI thread.
     */
    public void Toast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Must run after setContentView, because every view is looked up from the inflated layout.
     */
    private void init() {
        rl_webview = findViewById(R.id.rl_webview);
        mWebView = findViewById(R.id.webView1);
        rootview = findViewById(R.id.rootbackground);
        btn_fail = findViewById(R.id.btn_fail);
        // The return value is discarded.
        DeviceUtil.isLandscape(this);
        btn_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button and clearing the error flag before reloading lets the next
                // progress-100 event decide the visibility again.
                btn_fail.setVisibility(View.GONE);
                isErrro = false;
                initUrl();
            }
        });


        // The object registered under the name GameApi is a separate instance from this field.
        // Both wrap the same activity and WebView, and the static login flags are shared between
        // them.
        gameApi = new Pmxy_Google_GameApi(Pmxy_Google_GameActivity.this, mWebView);
        mWebView.addJavascriptInterface(new Pmxy_Google_GameApi(Pmxy_Google_GameActivity.this, mWebView), "GameApi");
        mWebView.setWebViewClient(new WebViewClient() {


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                MyWebViewClient.onReceivedSslError(view, handler, error, "");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only records the failure. The visible swap waits for onProgressChanged, because
                // progress still reaches 100 on a failed load.
                isErrro = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("开始的登陆：" + url);


                // The default returns false, so every URL, including ones the page navigates to,
                // loads inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: a load whose host is unreachable calls onReceivedError, which sets
                // isErrro, and then reaches 100, so the retry button shows and the WebView is
                // hidden. A successful load shows the WebView.
                if (newProgress == 100) {
                        if (isErrro) {
                            btn_fail.setVisibility(View.VISIBLE);
                            mWebView.setVisibility(View.GONE);
                        } else {
                            btn_fail.setVisibility(View.GONE);
                            mWebView.setVisibility(View.VISIBLE);
                        }

                }
                super.onProgressChanged(view, newProgress);
            }


            // Overriding these with empty bodies means full-screen custom views, such as HTML5
            // video, are never shown.
            @Override
            public void onHideCustomView() {
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            }

        });

        WebSettings webSetting = mWebView.getSettings();
        //设置支持加载本地文件
        webSetting.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, HTTP resources inside an HTTPS page are blocked.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置自适应屏幕，两者合用
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //将图片调整到适合webview的大小
        webSetting.setUseWideViewPort(true);// 缩放至屏幕的大小
        webSetting.setSupportMultipleWindows(false);
        // JavaScript must be on for the page to call the GameApi bridge.
        webSetting.setJavaScriptEnabled(true);
        // Called after the clients and settings are installed, so the first load already uses
        // them.
        initUrl();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.d(TAG, "onSystemUiVisibilityChange: " + visibility);
                // 0 means the bars became visible again. The IMMERSIVE flag below, unlike
                // IMMERSIVE_STICKY, leaves them shown after a swipe, so they are hidden again
                // after 5000 ms. Each event starts a new Timer, cancelled by its task so that its
                // thread ends; the task runs off the UI thread, hence runOnUiThread.
                if (visibility == 0) {
                    Timer timer = new Timer();
                    TimerTask timertask=new TimerTask(){
                        @Override
                        public void run() {
                            timer.cancel();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideBottomUIMenu();
                                }
                            });
                        }
                    };
                    timer.schedule(timertask,5000);
                }
            }
        });
    }


    /**
     * Resets the shared login-dialog flag before each load or reload.
     */
    public void initUrl() {
        System.out.println("加載的url：" + mHomeUrl);
        Pmxy_Google_GameApi.isloginisshow = false;
        mWebView.loadUrl(mHomeUrl);
        // Posts the delayed message that uiHandler logs.
        uiHandler.sendEmptyMessageDelayed(1314, 1000);


    }

    //清除webView缓存
    public void clearWebViewCache() {
        // Despite the name, only cookies are removed. The CookieSyncManager instance is created
        // first for older platform versions, before CookieManager is used.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();// 移除
        cookieManager.removeAllCookie();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, and the app exits only if Kgame calls onExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Kgame.getInstance().exit(Pmxy_Google_GameActivity.this, new YYWExitCallback() {


                @Override
                public void onExit() {
                    exitGameProcess(mActivity);
                }


            });

            return true;
        }
        // Every key other than back gets the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Kgame.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }


    protected void onNewIntent(Intent intent) {
        // Kgame sees every new intent. The WebView then loads the intent's data URI only if
        // isGameOrigin accepts it.
        Kgame.getInstance().onNewIntent(intent);
        if (intent != null) {
            if (mWebView != null) {
                if (intent.getData() != null && isGameOrigin(intent.getData())) {
                    mWebView.loadUrl(intent.getData().toString());
                }
            }
        }
    }

    private static boolean isGameOrigin(Uri uri) {
        if (mHomeUrl == null) {
            return false;
        }
        String homeHost = Uri.parse(mHomeUrl).getHost();
        String scheme = uri.getScheme();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && homeHost != null && homeHost.equalsIgnoreCase(uri.getHost());
    }

    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is destroyed before super.onDestroy and before Kgame is told.
            mWebView.destroy();
        }
        super.onDestroy();
        Kgame.getInstance().onDestroy(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent: +++++++++++++++++");
        return super.onTouchEvent(event);
    }

    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Resumes the WebView that onPause paused, so page timers and scripts run again while
            // the activity is in front.
            mWebView.onResume();
        }
        hideBottomUIMenu();
        Kgame.getInstance().onResume(this);
    }

    protected void onRestart() {
        super.onRestart();
        Kgame.getInstance().onRestart(this);
    }

    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
        Kgame.getInstance().onPause(this);
    }

    protected void onStop() {
        super.onStop();
        Kgame.getInstance().onStop(this);
    }

    /**
     * On API 12 to 18, hides the navigation bar and status bar. On API 19 and later, it also lays
     * content out behind them, adds IMMERSIVE and makes the navigation bar translucent. On API 11
     * and lower nothing is changed, because the first check is strictly greater than HONEYCOMB.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus change, gain or loss, so the bars are hidden again after
        // dialogs or app switches.
        hideBottomUIMenu();
    }


    private void progress(Activity activity) {
        // Each call creates a new dialog and overwrites the field, so disprogress dismisses only
        // the most recent one.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("订单处理中");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // Any exception from show() is swallowed, and the dialog then stays unshown.
        try {
            progressDialog.show();
        } catch (Exception e) {

        }
    }

    private void disprogress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    ProgressDialog progressDialog = null;

    public void afterPermission() {

    }

    private void goTogame() {


    }

    /**
     * @param act 我们项目的Application或者某个activity，用上下文对象
     */
    public static void exitGameProcess(Activity act) {
        try {
            ArrayList<Integer> list = new ArrayList<Integer>();
            Iterator<ActivityManager.RunningAppProcessInfo> infoList = getRunningAppProcessInfo(act);
            int MyPid = 0;
            if (infoList != null) {
                String pN = act.getPackageName();
                while (infoList.hasNext()) {
                    ActivityManager.RunningAppProcessInfo aInfo = infoList.next();
                    if (aInfo.processName.equals(pN)) {
                        list.add(aInfo.pid);
                    }
                }
            }
            if (!act.isFinishing()) {
                act.finish();
            }
            for (int pId : list) {
                if (pId != MyPid && pId != 0) {
                    android.os.Process.killProcess(pId);
                }
            }
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * 跟他们获取到当前正在运行的进程的信息队列
     *
     * @param context 上下文对象
     * @return 进程集合的迭代对象，如果没有获取到，返回null
     */
    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {
        /// 获取ActivityManager对象
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        /// 通過调用ActivityManager的getRunningAppProcesses()方法获得系统里所有正在运行的进程
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.
                getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = null;
        if (appProcessList != null && !appProcessList.isEmpty()) {
            iterator = appProcessList.iterator();
        }
        return iterator;
    }

    public void hasPerMissson() {

    }


}
