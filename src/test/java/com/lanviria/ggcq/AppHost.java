package com.lanviria.ggcq;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.belterex.alllogin.OtherLoginActivity;
import com.dalmeza.main.YYWMain;
import com.dalmeza.utils.ViewConstants;
import com.facebook.login.LoginManager;
import com.talrovel.google.R;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does (manifest, application class, launcher activity) with the
 * game-server stand-in on loopback, and calls the GameApi object the WebView holds as the page.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    static final String HOME = "https://api.game-portal.example/h5/m_dpdzzandroidmubao/";
    static GameServer server;

    ActivityController<Pmxy_Google_GameActivity> controller;
    Pmxy_Google_GameActivity activity;
    WebView page;
    Pmxy_Google_GameApi api;

    @Before
    public void setUpHost() throws Exception {
        if (server == null) {
            server = new GameServer();
        }
        ViewConstants.baseurl = server.baseurl();
        ViewConstants.NOTICEURL = server.baseurl() + "notice";
        server.setNotice(null);
        BillingClient.answerForTests(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        LoginManager.getInstance().logOut();
        YYWMain.mUser = null;
        AdmobUtils2.mRewardedAds.clear();
    }

    void startGame() {
        controller = Robolectric.buildActivity(Pmxy_Google_GameActivity.class).setup();
        activity = controller.get();
        page = activity.findViewById(R.id.webView1);
        api = (Pmxy_Google_GameApi) shadowOf(page).getJavascriptInterface("GameApi");
    }

    String lastUrl() {
        return shadowOf(page).getLastLoadedUrl();
    }

    /**
     * Runs the main looper until cond holds: the game server answers on other threads.
     */
    static void await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static long count(String tag, String prefix) {
        return logs(tag).stream().filter(m -> m.startsWith(prefix)).count();
    }

    /**
     * The page calls login; returns the sign-in chooser the game opened.
     */
    OtherLoginActivity openChooser() {
        api.login();
        return Robolectric.buildActivity(OtherLoginActivity.class,
                shadowOf(activity).peekNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * Answers the sign-in screen that the chooser opened, as Google's or Facebook's would.
     */
    static void answer(Activity screen, int resultCode, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, resultCode, data);
    }

    /**
     * The chooser has closed: its result goes back to the game activity.
     */
    void closeChooser(Activity chooser) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /**
     * Signs in as a tourist and waits until the page has the user.
     */
    void touristLogin() throws InterruptedException {
        OtherLoginActivity chooser = openChooser();
        chooser.findViewById(R.id.iv_touristlogin).performClick();
        closeChooser(chooser);
        await(() -> lastUrl().startsWith("javascript:ApiGameCallBack.loginSuc("));
    }
}
