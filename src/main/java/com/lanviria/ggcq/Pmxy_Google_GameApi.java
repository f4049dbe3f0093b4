/*
 * Serves as the JavaScript bridge that the activity registers under the name GameApi. Page scripts
 * call it to load rewarded ads, log in and out, pay, report role data, exit and open URLs
 * externally. Ad, openUrl and realName calls are moved onto the UI thread. The other calls go to
 * the Kgame singleton directly. Results go back to the page by loading
 * "javascript:ApiGameCallBack.<name>(...)" URLs into the same WebView. The static flags
 * isloginisshow and isloginsuc are shared by every instance and with the activity, whose initUrl
 * also resets isloginisshow.
 */
package com.lanviria.ggcq;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dalmeza.callback.YYWAnimCallBack;
import com.dalmeza.callback.YYWExitCallback;
import com.dalmeza.callback.YYWPayCallBack;
import com.dalmeza.callback.YYWUserCallBack;
import com.dalmeza.domain.YYWOrder;
import com.dalmeza.domain.YYWUser;
import com.dalmeza.main.Kgame;
import com.dalmeza.utils.Yayalog;

import org.json.JSONException;
import org.json.JSONObject;

public class Pmxy_Google_GameApi {
    /**
     * Static, so the activity can reset it in initUrl. Every login outcome here sets it back to
     * false.
     */
    public static boolean isloginisshow = false;
    public Pmxy_Google_X5WebView mWebView;
    public Activity mActivity;
    /**
     * Set to true only in onLoginSuccess, and to false on logout, failure or cancel.
     */
    public static boolean isloginsuc=false;

    public Pmxy_Google_GameApi(Activity activity, Pmxy_Google_X5WebView mWebView) {
        this.mActivity = activity;
        this.mWebView = mWebView;
    }

    @JavascriptInterface
    public void loadAdmobRewardedAd(final String adid) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The exact, case-sensitive id "test" goes to AdmobUtils2.test. Any other id is
                // passed to AdmobUtils2 together with the WebView.
                if (adid.equals("test")) {
                    AdmobUtils2.test(mActivity);
                } else {
                    AdmobUtils2.loadAdmobRewardedAd(mActivity, mWebView, adid);
                }
            }
        });
    }

    @JavascriptInterface
    public void loadAdmobAndShowAdmobRewardedAd(final String adid) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Uses the same "test" routing as loadAdmobRewardedAd, but the non-test path calls
                // the load-and-show variant.
                if (adid.equals("test")) {
                    AdmobUtils2.test(mActivity);
                } else {
                    AdmobUtils2.loadAdmobAndShowAdmobRewardedAd(mActivity, mWebView, adid);
                }
            }
        });
    }

    @JavascriptInterface
    public void anmi() {
        Kgame.getInstance().anim(mActivity, new YYWAnimCallBack() {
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
    }

    /**
     * kgame登出
     */
    @JavascriptInterface
    public void gamelogout() {
        Kgame.getInstance().logout(mActivity);
    }

    /**
     * kgame登陆
     */
    @JavascriptInterface
    public void login() {
        Yayalog.loger("login");
        Kgame.getInstance().login(mActivity, new YYWUserCallBack() {

            @Override
            public void onLogout(Object entity) {
                mWebView.loadUrl("javascript:ApiGameCallBack.loginOut()");
                isloginsuc=false;
                isloginisshow=false;

            }

            @Override
            public void onLoginSuccess(YYWUser user, Object entity) {

                System.out.println("login调用本地登陆成功");
                Pmxy_Google_GameApi.isloginisshow = false;
                isloginsuc=true;
                //登陆成功
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", user.uid);
                    jsonObject.put("username", user.userName);
                    jsonObject.put("token", user.token);
                    // the token is left out of the logs
                    Yayalog.loger("Gameapi登陆成功：uid=" + user.uid);
                    System.out.println("Gameapi登陆成功：uid=" + user.uid);
                    mWebView.loadUrl("javascript:ApiGameCallBack.loginSuc(" + jsonObject.toString() + ")");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onLoginFailed(String msg, Object entity) {
                Yayalog.loger("onLoginFailed");
                isloginsuc=false;
                Pmxy_Google_GameApi.isloginisshow = false;
                // A failure or cancel calls login() again, so the login flow reopens until it
                // succeeds. No retry count is kept.
                login();
            }

            @Override
            public void onCancel() {
                Yayalog.loger("onLoginFailed");
                isloginsuc=false;
                Pmxy_Google_GameApi.isloginisshow = false;
                login();
            }
        });
    }

    public void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 充值
     *
     * @param orderid 订单号
     * @param goods   商品
     * @param money   金额
     * @param ext     扩展参数
     * @param gppdid  商品id
     */
    @JavascriptInterface
    public void pay(String orderid, String goods,
                    String money, String ext, String gppdid) {
        // Long.parseLong accepts only an optionally signed whole number. "600" becomes 600, but
        // "6.00" or an empty string throws NumberFormatException before Kgame is called, and no
        // callback reaches the page.
        YYWOrder order = new YYWOrder(orderid, goods, Long.parseLong(money), ext);
        order.goods_id = gppdid;
        Yayalog.loger("JavascriptInterface pay goodid:" + gppdid + mActivity.getPackageName());
        Kgame.getInstance().pay(mActivity, order, new YYWPayCallBack() {


            // Success calls shareSuc, while both failure and cancel call shareFail, so the page
            // cannot tell those two apart.
            @Override
            public void onPaySuccess(YYWUser user, YYWOrder orderInfo, Object entity) {
                //支付成功
                mWebView.loadUrl("javascript:ApiGameCallBack.shareSuc()");
            }

            @Override
            public void onPayFailed(String msg, Object entity) {
                //支付失败
                mWebView.loadUrl("javascript:ApiGameCallBack.shareFail()");
            }

            @Override
            public void onPayCancel(String msg, Object entity) {
                //支付取消
                mWebView.loadUrl("javascript:ApiGameCallBack.shareFail()");
            }
        });
    }

    /**
     * 退出游戏，js接口
     */
    @JavascriptInterface
    public void exit() {
        // Unlike the activity's back key, onExit here only notifies the page through exitSuc and
        // does not end the process.
        Kgame.getInstance().exit(mActivity, new YYWExitCallback() {


            @Override
            public void onExit() {
                mWebView.loadUrl("javascript:ApiGameCallBack.exitSuc()");
            }
        });
    }

    /**
     * 将服务器角色信息上传kgame
     *
     * @param roleId     角色id
     * @param roleName   角色名称
     * @param roleLevel  角色等级
     * @param zoneId     服务器id
     * @param zoneName   服务器名称
     * @param roleCTime  角色创建时间
     * @param ext        扩展参数
     */
    @JavascriptInterface
    public void setdata(String roleId, String roleName, String roleLevel, String zoneId, String zoneName,
                        String roleCTime, String ext) {
        Yayalog.loger("gameapisetdata:");
        // All seven strings are passed through unchanged and unvalidated.
        Kgame.getInstance().setData(mActivity, roleId, roleName, roleLevel, zoneId, zoneName, roleCTime, ext);
    }

    @JavascriptInterface
    public void openUrl(final String x) {
        Yayalog.loger("openUrl:openUrl=" + x);
        // Opens the string as given with ACTION_VIEW in a new task. If no app handles the URI,
        // startActivity throws ActivityNotFoundException on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(x);
                intent.setData(content_url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
        });


    }

    /**
     * 实名认证
     */
    @JavascriptInterface
    public void realName() {

        // Answers right away with onVerifyCancel, and no verification step runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:ApiGameCallBack.onVerifyCancel()");


            }
        });


    }

    @JavascriptInterface
    public void ceshi() {

    }

    public void cherkPermission() {

    }

    public void cherkPermissionNoNeedPermission() {

    }


}
