/*
 * Drives the game's JavaScript bridge (the GameApi object on the WebView) the way the page would,
 * then checks what the game hands back: the javascript: URL it loads into the page, the saved
 * order string, log lines by tag from the analytics libraries, dialogs and toasts. Each test
 * starts a fresh game activity with AppHost.startGame after the @Before reset of server, billing
 * answer, login and ad cache. Tests that need a user sign in first with touristLogin, and work
 * done on other threads is waited for with await or a main-looper idle.
 */
package com.lanviria.ggcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.belterex.alllogin.OtherLoginActivity;
import com.belterex.alllogin.OtherLoginUtils;
import com.dalmeza.impl.AppFlyUtils;
import com.dalmeza.main.YYWMain;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.talrovel.google.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GameApiTest extends AppHost {
    /**
     * Ad unit id used both to load and show the ad and as the key into AdmobUtils2.mRewardedAds.
     */
    static final String AD = "ca-app-pub-3940256099942544/5224354917";
    /**
     * Product id passed to pay; it is also the last field of the saved order string.
     */
    static final String SKU = "com.talrovel.google.600";

    /**
     * Takes the JSON between the first '(' and the last ')' of a callback URL, so
     * "javascript:ApiGameCallBack.loginSuc({\"uid\":\"7\"})" gives {"uid":"7"}; it throws for a
     * callback whose argument is not a JSON object.
     */
    static JSONObject argument(String js) throws Exception {
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }

    @Test
    public void touristLoginGivesThePageTheGameAccount() throws Exception {
        startGame();
        touristLogin();
        // The username is expected to be "player" plus the uid, so uid 1001 gives player1001.
        JSONObject user = argument(lastUrl());
        assertEquals(YYWMain.mUser.uid, user.getString("uid"));
        assertEquals("player" + user.getString("uid"), user.getString("username"));
        assertFalse(user.getString("token").isEmpty());
    }

    @Test
    public void googleLoginGivesThePageTheGameAccount() throws Exception {
        startGame();
        OtherLoginActivity chooser = openChooser();
        chooser.findViewById(R.id.iv_googleloginicon).performClick();
        // Replies to the screen the Google button started with account id 42, as that sign-in
        // screen would.
        answer(chooser, Activity.RESULT_OK, new Intent().putExtra("id", "42").putExtra("email", "p@example.com"));
        closeChooser(chooser);
        await(() -> lastUrl().startsWith("javascript:ApiGameCallBack.loginSuc("));
        assertEquals(YYWMain.mUser.token, argument(lastUrl()).getString("token"));
        // The stored account id is expected to end in the id 42 given above.
        assertEquals("gglogin-qianqisanfanguid-42", OtherLoginUtils.getLastSignedInAccountId(activity));
    }

    @Test
    public void cancelledSignInOpensSignInAgain() {
        startGame();
        OtherLoginActivity chooser = openChooser();
        chooser.findViewById(R.id.iv_facebookloginicon).performClick();
        // A cancelled Facebook answer goes back to the chooser, whose own result then reaches the
        // game.
        answer(chooser, Activity.RESULT_CANCELED, new Intent());
        closeChooser(chooser);
        // After a cancel the game is expected to open the chooser again instead of going on
        // without a user.
        assertEquals(OtherLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(YYWMain.mUser);
    }

    @Test
    public void gamelogoutTellsThePageAndSignsOut() throws Exception {
        startGame();
        touristLogin();
        api.gamelogout();
        // The exact URL is checked, so loginOut must be called with no argument.
        assertEquals("javascript:ApiGameCallBack.loginOut()", lastUrl());
        assertNull(YYWMain.mUser);
    }

    @Test
    public void unpaidPurchaseFailsAndStaysSavedUnpaid() {
        startGame();
        // No login and the billing answer left at BILLING_UNAVAILABLE by setUpHost; the result is
        // posted to the main looper, hence the idle next.
        api.pay("o1", "gem", "600", "ext", SKU);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:ApiGameCallBack.shareFail()", lastUrl());
        // The saved order joins order id, two paid flags, price and product id with '-', e.g.
        // "o1-no-no-600-com.talrovel.google.600".
        assertEquals("o1-no-no-600-" + SKU, AppFlyUtils.getOrdersSave(activity));
    }

    @Test
    public void paidPurchaseSucceedsAndIsReportedOnce() throws Exception {
        startGame();
        touristLogin();
        // OK makes billing report a purchase, and markPaid makes the server confirm o2, so both
        // flags can turn to yes.
        BillingClient.answerForTests(BillingClient.BillingResponseCode.OK);
        server.markPaid("o2");
        api.pay("o2", "gem", "600", "ext", SKU);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:ApiGameCallBack.shareSuc()", lastUrl());
        // The server answers on another thread, so the flags are waited for rather than read at
        // once.
        await(() -> AppFlyUtils.getOrdersSave(activity).equals("o2-yes-yes-600-" + SKU));
        // The price argument "600" is expected to be reported as revenue 6.0, tied to the
        // signed-in uid.
        assertTrue(logs("AppsFlyerLib").stream().anyMatch(m -> m.startsWith("af_purchase") && m.contains("af_revenue=6.0")
                && m.contains("af_customer_user_id=" + YYWMain.mUser.uid)));
        assertTrue(logs("FirebaseAnalytics").stream().anyMatch(m -> m.startsWith("purchase") && m.contains("price=6.0")));

        // Resuming rechecks saved orders; the count staying at 1 shows an order already yes-yes is
        // not reported again.
        controller.pause().resume();
        assertEquals(1, count("AppsFlyerLib", "af_purchase"));
    }

    @Test
    public void savedOrderPaidLaterIsReportedOnceOnResume() throws Exception {
        startGame();
        // Saves an unpaid order directly, as if a purchase had been left unconfirmed.
        AppFlyUtils.putOrdersSave(activity, "o3", "no", "no", "600", SKU);
        controller.pause().resume();
        // Gives the server check started by resume time to answer before the order is read.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("o3-no-no-600-" + SKU, AppFlyUtils.getOrdersSave(activity));

        // Once the server knows o3 is paid, the next resume turns it yes-yes and reports it; the
        // later resume must not report it twice.
        server.markPaid("o3");
        controller.pause().resume();
        await(() -> AppFlyUtils.getOrdersSave(activity).equals("o3-yes-yes-600-" + SKU));
        controller.pause().resume();
        assertEquals(1, count("AppsFlyerLib", "af_purchase"));
    }

    @Test
    public void exitAsksAndOnlyConfirmTellsThePage() {
        startGame();
        api.exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling leaves the last loaded URL at HOME, so nothing was sent to the page.
        assertEquals(HOME, lastUrl());
        api.exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:ApiGameCallBack.exitSuc()", lastUrl());
    }

    @Test
    public void setdataReportsEachLevelBucketOnce() {
        startGame();
        // Levels 3 and 5 are expected to report nothing; 12 and 15 share the 10 bucket and report
        // it once; 25 reports the 20 bucket, giving two Firebase level lines in all.
        for (String level : new String[]{"3", "5", "12", "15", "25"}) {
            api.setdata("r1", "hero", level, "z1", "zone", "0", "");
        }
        assertEquals(0, count("AppsFlyerLib", "qq_0_level"));
        assertEquals(1, count("AppsFlyerLib", "qq_10_level"));
        assertEquals(1, count("AppsFlyerLib", "qq_20_level"));
        assertEquals(2, count("FirebaseAnalytics", "qianqi_level"));
    }

    @Test
    public void openUrlStartsAViewIntent() {
        startGame();
        api.openUrl("https://help.game-portal.example/faq");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://help.game-portal.example/faq", view.getDataString());
    }

    @Test
    public void realNameIsCancelled() {
        startGame();
        api.realName();
        assertEquals("javascript:ApiGameCallBack.onVerifyCancel()", lastUrl());
    }

    @Test
    public void preloadedAdIsShownAndRewarded() throws Exception {
        startGame();
        // Only preloads; the idle lets the load finish into the cache.
        api.loadAdmobRewardedAd(AD);
        shadowOf(Looper.getMainLooper()).idle();
        RewardedAd cached = AdmobUtils2.mRewardedAds.get(AD);
        assertNotNull(cached);

        api.loadAdmobAndShowAdmobRewardedAd(AD);
        JSONObject reward = argument(lastUrl());
        // Code "0" is the reward answer for an ad shown from the cache.
        assertEquals("0", reward.getString("code"));
        assertTrue(logs("FirebaseAnalytics").stream().anyMatch(m -> m.startsWith("qianqi_admob_3")));
        // Exactly one qianqi_admob_1 line, from the preload: showing a cached ad adds none.
        assertEquals(1, logs("FirebaseAnalytics").stream().filter(m -> m.startsWith("qianqi_admob_1")).count());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AdmobUtils2.mRewardedAds.get(AD));
        // After showing, a new ad object replaces the shown one in the cache.
        assertTrue(cached != AdmobUtils2.mRewardedAds.get(AD));

        // the shown ad is put back as if still cached: showing it again fails
        AdmobUtils2.mRewardedAds.put(AD, cached);
        api.loadAdmobAndShowAdmobRewardedAd(AD);
        // Showing the already shown ad fails and the player gets the load-failure toast.
        assertEquals(activity.getString(R.string.qq_adloadfailtip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adThatFailsToLoadGivesCodeOne() throws Exception {
        startGame();
        // An empty id makes the load fail; the failure reaches the page as code "1" with the ad
        // library's message.
        api.loadAdmobAndShowAdmobRewardedAd("");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject failed = argument(lastUrl());
        assertEquals("1", failed.getString("code"));
        assertTrue(failed.getString("msg").contains("Invalid ad unit id"));
    }

    @Test
    public void testOpensTheMediationTestSuite() {
        startGame();
        // The id "test" opens the mediation test suite dialog instead of an ad.
        api.loadAdmobAndShowAdmobRewardedAd("test");
        AlertDialog suite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mediation Test Suite", shadowOf(suite).getTitle().toString());
    }
}
