/*
 * Checks the game activity as a shell around the web page: startup with the SDKs, the debug URL
 * flag, retry after a failed load, deep links, the back key and the splash dialog. Each test
 * starts the game through AppHost.startGame, drives it through the WebView's clients, the
 * controller or key events, and reads the outcome from the WebView shadow, dialogs and the
 * activity.
 */
package com.lanviria.ggcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.dalmeza.sdk.main.AgentApp;
import com.talrovel.google.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class GameShellTest extends AppHost {

    @Test
    public void startLoadsTheGameUrlBehindTheSplashWithTheSdkSetUp() {
        startGame();
        // The manifest's application class is expected to be AgentApp.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AgentApp);
        assertEquals(HOME, lastUrl());
        assertTrue(logs("AppsFlyerLib").stream().anyMatch(m -> m.startsWith("start")));
        assertTrue(logs("FirebaseAnalytics").stream().anyMatch(m -> m.startsWith("app_open")));
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Both the hide-navigation and the fullscreen bits must be set.
        assertTrue((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 && (flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // idleFor advances the looper clock by 1.5 s, by which time the splash must be closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(splash.isShowing());
    }

    @Test
    public void debugSettingAddsDebugToTheGameUrl() {
        // The metadata is changed before startGame because the game reads it while starting; "yes"
        // is expected to append "?debug=1".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.talrovel.google").applicationInfo.metaData.putString("isdebug", "yes");
        startGame();
        assertEquals(HOME + "?debug=1", lastUrl());
    }

    @Test
    public void failedLoadShowsRetryAndRetryReloads() {
        startGame();
        // Reports a lookup failure (-2); the retry button is expected only once progress then
        // reaches 100.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", HOME);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        View retry = activity.findViewById(R.id.btn_fail);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, page.getVisibility());

        // Loading another page first makes the next check prove that retry reloaded HOME.
        page.loadUrl("about:blank");
        retry.performClick();
        assertEquals(HOME, lastUrl());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void linkLoadsOnlyOnTheGamesHost() {
        startGame();
        String link = "https://api.game-portal.example/h5/event?id=3";
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(link, lastUrl());
        // A link to another host and a file URL must both be ignored, leaving the event link as
        // last loaded.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/h5/")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/page.html")));
        assertEquals(link, lastUrl());
    }

    @Test
    public void backKeyAsksThenEndsTheApp() {
        startGame();
        final int[] exitStatus = {-1};
        // Turns System.exit into a SecurityException that records the status, so the test JVM
        // keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            // The back key alone only asks; the activity finishes only after confirming.
            assertFalse(activity.isFinishing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Removed in finally so a failed assertion cannot leave exit blocked for later tests.
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, exitStatus[0]);
    }

    @Test
    public void anmiShowsTheSplashForAMoment() {
        startGame();
        // Lets the startup splash close first, so the dialog read below is the one anmi opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        api.anmi();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(splash.isShowing());
    }
}
