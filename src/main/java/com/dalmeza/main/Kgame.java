/*
 * Connects the game to sign-in, the game server, Play Billing, analytics and notices through one
 * shared instance. Login opens the sign-in chooser and exchanges the chosen account with the game
 * server. It then stores the returned user in YYWMain.mUser and AgentApp.mUser before telling the
 * game, and logout clears both. A purchase is saved as an order record before the billing flow,
 * saved again as paid, then checked with the server. The host must forward onActivityResult, or
 * the chooser's result never reaches login.
 */
package com.dalmeza.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.belterex.alllogin.OtherLoginCallBack;
import com.belterex.alllogin.OtherLoginUtils;
import com.dalmeza.callback.YYWAnimCallBack;
import com.dalmeza.callback.YYWExitCallback;
import com.dalmeza.callback.YYWPayCallBack;
import com.dalmeza.callback.YYWUserCallBack;
import com.dalmeza.domain.YYWOrder;
import com.dalmeza.domain.YYWUser;
import com.dalmeza.impl.AppFlyUtils;
import com.dalmeza.impl.FirebaseMessagingUtils;
import com.dalmeza.impl.GgcqGoogle_GoogleAdUtils;
import com.dalmeza.sdk.main.AgentApp;
import com.dalmeza.utils.DeviceUtil;
import com.dalmeza.utils.ViewConstants;
import com.dalmeza.utils.Yayalog;
import com.jf.notice.AfterLoginNoticeUtils;
import com.jf.notice.BeforeLoginNoticeUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talrovel.google.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's facade: the game activity and GameApi call it for everything. Calls that show
 * something or answer the page run on the UI thread, since the page calls from its own thread.
 */
public class Kgame {

    /**
     * Created eagerly with the class; the login callback below belongs to this one instance.
     */
    private static final Kgame instance = new Kgame();

    /**
     * The game's login callback; logout reports to it too.
     */
    private YYWUserCallBack mUserCallBack;

    public static Kgame getInstance() {
        return instance;
    }

    public void initSdk(Activity activity) {
        FirebaseMessagingUtils.setFirebaseMessagingGameAppid(DeviceUtil.getAppid(activity));
        AppFlyUtils.AppsFlyerStart(activity);
        GgcqGoogle_GoogleAdUtils.initGoogleAd(activity);
        GgcqGoogle_GoogleAdUtils.APP_OPEN(activity);
        // The Firebase first open only reads the flag that the AppsFlyer one sets.
        GgcqGoogle_GoogleAdUtils.firstOpen(activity);
        // Runs after the Firebase first open, so that call still sees the flag as it was before
        // this one sets it.
        AppFlyUtils.firstOpen(activity);
        AppFlyUtils.retention(activity);
        new BeforeLoginNoticeUtils().getNotice(activity);
    }

    /**
     * The opening splash, shown for 1.5 s.
     */
    public void anim(final Activity activity, final YYWAnimCallBack callBack) {
        // The Dialog and Handler work happens on the UI thread, so anim may be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog splash = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                ImageView image = new ImageView(activity);
                image.setImageResource(R.drawable.yyw_splash);
                image.setScaleType(ImageView.ScaleType.CENTER);
                splash.setContentView(image);
                // Back can't dismiss the splash, so only the 1500 ms timer ends it and reports
                // onAnimSuccess with the name "splash"; onAnimFailed and onAnimCancel are not
                // called here.
                splash.setCancelable(false);
                splash.show();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        splash.dismiss();
                        callBack.onAnimSuccess("splash", null);
                    }
                }, 1500);
            }
        });
    }

    public void onCreate(Activity activity) {
    }

    /**
     * Opens the sign-in chooser; the signed-in account is exchanged with the game server for the
     * game's uid, user name and token.
     */
    public void login(final Activity activity, final YYWUserCallBack callBack) {
        // Kept so that logout can report to the same callback later; a logout before any login
        // reports nothing.
        mUserCallBack = callBack;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The chooser reports back only once the host forwards its onActivityResult
                // through this class's onActivityResult.
                OtherLoginUtils.StartOtherLogin(activity, new OtherLoginCallBack() {
                    @Override
                    public void onLoginSuccess(String uid, int type) {
                        // The third-party uid is not handed to the game directly; the game sees
                        // only the account the server returns.
                        exchangeAccount(activity, uid, callBack);
                    }

                    @Override
                    public void onLoginFail(String msg) {
                        callBack.onLoginFailed(msg, null);
                    }

                    @Override
                    public void onLoginCancel() {
                        callBack.onCancel();
                    }

                    @Override
                    public void onClickTouristLogin() {
                        // The tourist account is this install's UUID, made once and kept in the
                        // SDK's preferences, so repeated tourist logins send the same account
                        // until app data is cleared.
                        exchangeAccount(activity, DeviceUtil.getUUID(activity), callBack);
                    }

                    /**
                     * The local account is this device's own, as for the tourist.
                     */
                    @Override
                    public void onClickLocalLogin() {
                        onClickTouristLogin();
                    }
                });
            }
        });
    }

    /**
     * Posts app_id and account as a form to baseurl + "user/login"; each outcome, HTTP failure
     * included, reports through the callback.
     */
    private void exchangeAccount(final Activity activity, String account, final YYWUserCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("app_id", DeviceUtil.getAppid(activity));
        requestParams.addBodyParameter("account", account);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, ViewConstants.baseurl + "user/login", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // A missing code defaults to -1 and so counts as a failure; e.g.
                    // {"code":2,"msg":"x"} reports onLoginFailed("x", null).
                    if (json.optInt("code", -1) != 0) {
                        callBack.onLoginFailed(json.optString("msg"), null);
                        return;
                    }
                    YYWUser user = new YYWUser();
                    // getString throws when uid, username or token is missing, which lands in the
                    // catch below as a failure.
                    user.uid = json.getString("uid");
                    user.userName = json.getString("username");
                    user.token = json.getString("token");
                    // Runs before onLoginSuccess, so the game already finds the user in
                    // YYWMain.mUser; a missing isnew counts as false and skips the sign-up events.
                    onLogin(activity, user, json.optBoolean("isnew"));
                    callBack.onLoginSuccess(user, null);
                } catch (JSONException e) {
                    callBack.onLoginFailed("登录返回错误：" + e.getMessage(), null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callBack.onLoginFailed(msg, null);
            }
        });
    }

    /**
     * Both static user fields get the same object. Login events fire on every login and sign-up
     * events only for a new account; then the push token is requested and the after-login notice
     * fetched.
     */
    private void onLogin(Activity activity, YYWUser user, boolean isNew) {
        Yayalog.loger("登录成功：uid=" + user.uid);
        YYWMain.mUser = user;
        AgentApp.mUser = user;
        AppFlyUtils.loginup(activity, user.uid);
        GgcqGoogle_GoogleAdUtils.APP_LOGIN(activity, user.uid);
        if (isNew) {
            AppFlyUtils.registraion(activity, user.uid);
            GgcqGoogle_GoogleAdUtils.APP_SIGN_UP(activity, user.uid);
        }
        FirebaseMessagingUtils.getMessageToken();
        new AfterLoginNoticeUtils().getNotice(activity);
    }

    public void logout(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Signs out of the third-party session first, so the next chooser doesn't finish
                // on its own with the old account.
                OtherLoginUtils.loginOut(activity);
                YYWMain.mUser = null;
                AgentApp.mUser = null;
                if (mUserCallBack != null) {
                    mUserCallBack.onLogout(null);
                }
            }
        });
    }

    /**
     * Saves the order unpaid, buys order.goods_id through Play Billing, and once paid has the game
     * server confirm it for the purchase analytics.
     */
    public void pay(final Activity activity, final YYWOrder order, final YYWPayCallBack callBack) {
        // The amount as text, e.g. money 499 gives "499"; it goes into every order record and the
        // server check.
        final String money = "" + order.money;
        // Saved before the billing flow with both flags "no"; the paid path saves the same order
        // again with the first flag "yes".
        AppFlyUtils.putOrdersSave(activity, order.orderid, "no", "no", money, order.goods_id);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingClient billingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        int code = billingResult.getResponseCode();
                        Yayalog.loger("支付返回：" + code + " " + billingResult.getDebugMessage());
                        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                            callBack.onPayCancel(billingResult.getDebugMessage(), null);
                        } else if (code != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
                            callBack.onPayFailed(billingResult.getDebugMessage(), null);
                        } else {
                            AppFlyUtils.putOrdersSave(activity, order.orderid, "yes", "no", money, order.goods_id);
                            try {
                                // A JSONException from the server check is only logged; the game
                                // is still told the payment succeeded.
                                AppFlyUtils.getOrderStatusFromInternet(activity, order.orderid, money, order.goods_id);
                            } catch (JSONException e) {
                                Yayalog.loger("查询订单失败：" + e);
                            }
                            GgcqGoogle_GoogleAdUtils.APP_PAY(activity, order.goods_id);
                            // The user reported is whatever YYWMain.mUser holds, which is null
                            // when nobody is logged in.
                            callBack.onPaySuccess(YYWMain.mUser, order, null);
                        }
                    }
                }).build();
                // goods_id is the SKU bought; the listener above receives the result.
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(order.goods_id).build());
            }
        });
    }

    /**
     * Asks the player to confirm leaving; cancel stays in the game.
     */
    public void exit(final Activity activity, final YYWExitCallback callBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the positive button calls onExit; the negative button has no listener, so
                // it just closes the dialog.
                new AlertDialog.Builder(activity)
                        .setMessage("确定退出游戏吗？")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callBack.onExit();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    public void setData(Activity activity, String roleId, String roleName, String roleLevel, String zoneId,
                        String zoneName, String roleCTime, String ext) {
        // Only roleLevel reaches analytics, as the level event; roleId and zoneId are just logged,
        // and the other values are dropped.
        Yayalog.loger("setData：roleId=" + roleId + " roleLevel=" + roleLevel + " zoneId=" + zoneId);
        AppFlyUtils.levelevent(activity, roleLevel);
        GgcqGoogle_GoogleAdUtils.levelevent(activity, roleLevel);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Without this forwarding, the chooser's result never reaches login's callback.
        OtherLoginUtils.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * A saved order that is not yet reported is checked with the game server again.
     */
    public void onResume(Activity activity) {
        // A JSONException while rechecking saved orders is logged, and the resume goes on.
        try {
            AppFlyUtils.afUpLoadOrdersOnResume(activity);
        } catch (JSONException e) {
            Yayalog.loger("订单检查失败：" + e);
        }
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
