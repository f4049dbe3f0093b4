/*
 * Checks analytics events, the notice dialog, push token upload and the review prompt. Events are
 * counted as log lines by tag and prefix, and server-side effects are waited for with await.
 * Calling startGame more than once in a test stands for relaunching the app on the same device
 * storage.
 */
package com.lanviria.ggcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.dalmeza.main.YYWMain;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jf.notice.GooglePlayCommentsUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SdkServicesTest extends AppHost {

    /**
     * False before any alert has been shown, so await can poll it safely.
     */
    static boolean noticeShown(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && text.equals(shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void startAndFirstLoginAreReported() throws Exception {
        startGame();
        touristLogin();
        // A second launch on the same storage: start and login are expected twice, first-open and
        // registration events once.
        startGame();
        api.gamelogout();
        touristLogin();
        assertEquals(2, count("AppsFlyerLib", "start"));
        assertEquals(1, count("AppsFlyerLib", "first_open"));
        assertEquals(2, count("AppsFlyerLib", "af_login"));
        assertEquals(1, count("AppsFlyerLib", "af_complete_registration"));
        assertEquals(2, count("FirebaseAnalytics", "app_open"));
        assertEquals(1, count("FirebaseAnalytics", "qianqi_first_Open"));
        assertEquals(2, count("FirebaseAnalytics", "login"));
        assertEquals(1, count("FirebaseAnalytics", "sign_up"));
        assertEquals(1, count("AppEventsLogger", "fb_mobile_complete_registration"));
    }

    @Test
    public void retentionIsReportedOnceADayFromTheDayAfterInstall() {
        startGame();
        // Two launches on the install day must give no retention event.
        startGame();
        assertEquals(0, count("AppsFlyerLib", "retention"));
        // Moves the install time back two days (2 × 86400000 ms = 172800000 ms).
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit()
                .putLong("installTime", System.currentTimeMillis() - 2 * 86400000L).commit();
        startGame();
        // Of these two launches on one day, only one is expected to report retention.
        startGame();
        assertEquals(1, count("AppsFlyerLib", "retention"));
    }

    @Test
    public void noticeBeforeLoginAndNotAgainThatDay() throws Exception {
        server.setNotice("今晚维护");
        startGame();
        // The notice is set before the game starts, so it is shown before any login.
        await(() -> noticeShown("今晚维护"));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        startGame();
        // Gives a second notice fetch time to arrive; the same dialog still being the latest
        // proves none was shown that day.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noticeAfterLoginForTheUser() throws Exception {
        startGame();
        // Set after start, so only the after-login request can show it.
        server.setNotice("欢迎回来");
        touristLogin();
        await(() -> noticeShown("欢迎回来"));
    }

    @Test
    public void pushTokenReachesTheGameServerAfterLogin() throws Exception {
        startGame();
        touristLogin();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The token is expected to be stored under the signed-in uid.
        await(() -> token.equals(server.deviceToken(YYWMain.mUser.uid)));
    }

    @Test
    public void reviewPromptAnswersItsListener() throws Exception {
        startGame();
        final String[] answered = {null};
        // Either callback counts as an answer; the test only waits for one of them.
        GooglePlayCommentsUtils.launchGooglePlay(activity, new GooglePlayCommentsUtils.GooglePlayFlowListener() {
            public void OnErrorListener() {
                answered[0] = "error";
            }

            public void OnCompleteListener() {
                answered[0] = "complete";
            }
        });
        await(() -> answered[0] != null);
    }
}
