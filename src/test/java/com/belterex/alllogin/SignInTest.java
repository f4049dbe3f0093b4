/*
 * Drives the sign-in library end to end under Robolectric. A util starts a screen for a result on
 * a plain host activity, and the test opens that screen from the recorded intent. It feeds the
 * screen's own sign-in request a result, hands the screen's result back to the utils, and checks
 * what the shared callback recorded. The callback writes one string for each event into reported,
 * so each assertion reads the last event. Facebook's LoginManager is signed out before each test,
 * so a session kept by one test can't finish another's chooser early.
 */
package com.belterex.alllogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belterex.singleloginutils.FacebookLoginUtils;
import com.belterex.singleloginutils.GoogleLoginUtils;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.wszj.yyw.otherloginlibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The sign-in library as a host uses it: the utils' start, and the host's onActivityResult
 * handed back to them; the sign-in stand-ins are answered as Google's and Facebook's would be.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    Activity host;
    /**
     * Holds the last event as "kind:detail", e.g. "success:42" or "fail:msg"; set to null where a
     * test must see a fresh report.
     */
    String reported;
    /**
     * The start the host last made, kept so that handBack passes its request code.
     */
    ShadowActivity.IntentForResult asked;

    final OtherLoginCallBack callBack = new OtherLoginCallBack() {
        public void onLoginSuccess(String uid, int type) { reported = "success:" + uid; }
        public void onLoginFail(String msg) { reported = "fail:" + msg; }
        public void onLoginCancel() { reported = "cancel"; }
        public void onClickTouristLogin() { reported = "tourist"; }
        public void onClickLocalLogin() { reported = "local"; }
    };

    @Before
    public void setUp() {
        LoginManager.getInstance().logOut();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    <T extends Activity> T opened(Class<T> screen) {
        // Takes the next start-for-result from the host's queue and builds the screen from its
        // intent, so the screen sees the extras the util put in.
        asked = shadowOf(host).getNextStartedActivityForResult();
        return Robolectric.buildActivity(screen, asked.intent).setup().get();
    }

    static void answer(Activity screen, int resultCode, Intent data) {
        // The screen's own sign-in request; the result is delivered to the screen as if that
        // activity had returned.
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(signIn.intent, resultCode, data);
    }

    /**
     * The screen closed: the host hands its result to all three utils, as a host forwards every
     * result it gets.
     */
    void handBack(Activity screen) {
        int code = shadowOf(screen).getResultCode();
        Intent data = shadowOf(screen).getResultIntent();
        OtherLoginUtils.onActivityResult(host, asked.requestCode, code, data);
        // FacebookLoginUtils and GoogleLoginUtils act only on their own request codes, so a result
        // from another start passes them by.
        FacebookLoginUtils.onActivityResult(host, asked.requestCode, code, data);
        GoogleLoginUtils.onActivityResult(host, asked.requestCode, code, data);
    }

    OtherLoginActivity chooser() {
        // Starts the chooser and returns it already set up, so its icons can be clicked.
        OtherLoginUtils.StartOtherLogin(host, callBack);
        return opened(OtherLoginActivity.class);
    }

    OtherLoginActivity clicked(int icon) {
        OtherLoginActivity chooser = chooser();
        chooser.findViewById(icon).performClick();
        return chooser;
    }

    @Test
    public void googleIconSignsIn() {
        OtherLoginActivity chooser = clicked(R.id.iv_googleloginicon);
        // A Google answer with id "42" is reported with the "gglogin-qianqisanfanguid-" prefix,
        // and the prefixed id also becomes the last signed-in account.
        answer(chooser, Activity.RESULT_OK, new Intent().putExtra("id", "42"));
        handBack(chooser);
        assertEquals("success:gglogin-qianqisanfanguid-42", reported);
        assertEquals("gglogin-qianqisanfanguid-42", OtherLoginUtils.getLastSignedInAccountId(host));

        chooser = clicked(R.id.iv_googleloginicon);
        // A cancelled Google sign-in is reported as a failure, not as a cancel, with a message
        // starting "LOGINTYPE_FAIL".
        answer(chooser, Activity.RESULT_CANCELED, null);
        handBack(chooser);
        assertTrue(reported.startsWith("fail:LOGINTYPE_FAIL") && reported.contains("sign-in cancelled"));
    }

    @Test
    public void facebookIconSignsInAndTheSessionIsKeptUntilLoginOut() {
        OtherLoginActivity chooser = clicked(R.id.iv_facebookloginicon);
        // The Facebook user_id "7" is reported as "fblogin-qianqisanfanguid-7".
        answer(chooser, Activity.RESULT_OK, new Intent().putExtra("user_id", "7"));
        handBack(chooser);
        assertEquals("success:fblogin-qianqisanfanguid-7", reported);

        reported = null;
        chooser = chooser();
        // With the Facebook session kept, the chooser finishes at once without a click and still
        // reports the same account.
        assertTrue(chooser.isFinishing());
        handBack(chooser);
        assertEquals("success:fblogin-qianqisanfanguid-7", reported);

        // After loginOut the stored account id is empty and the Facebook token is gone, so a new
        // chooser stays open.
        OtherLoginUtils.loginOut(host);
        assertEquals("", OtherLoginUtils.getLastSignedInAccountId(host));
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(chooser().isFinishing());
    }

    @Test
    public void facebookCancelAndErrorAreReported() {
        OtherLoginActivity chooser = clicked(R.id.iv_facebookloginicon);
        // Unlike Google, a cancelled Facebook sign-in reaches onLoginCancel.
        answer(chooser, Activity.RESULT_CANCELED, null);
        handBack(chooser);
        assertEquals("cancel", reported);

        chooser = clicked(R.id.iv_facebookloginicon);
        // An error extra in an OK answer is a failure whose message is "LOGINTYPE_FAIL" followed
        // by the error text.
        answer(chooser, Activity.RESULT_OK, new Intent().putExtra("error", "User logged in as different Facebook user."));
        handBack(chooser);
        assertEquals("fail:LOGINTYPE_FAILUser logged in as different Facebook user.", reported);
    }

    @Test
    public void platformIconFailsAndTouristIconAsksForTourist() {
        // The platform icon reports a bare failure with nothing after "LOGINTYPE_FAIL", while the
        // tourist icon calls onClickTouristLogin and leaves the account to the host.
        OtherLoginActivity chooser = clicked(R.id.iv_pingtailoginicon);
        handBack(chooser);
        assertEquals("fail:LOGINTYPE_FAIL", reported);

        chooser = clicked(R.id.iv_touristlogin);
        handBack(chooser);
        assertEquals("tourist", reported);
    }

    @Test
    public void facebookScreenReportsToItsCaller() {
        FacebookLoginUtils.StartFacebookLogin(host, callBack);
        FaceBookLoginActivity screen = opened(FaceBookLoginActivity.class);
        // Through FacebookLoginUtils the uid comes back bare, "9", without the chooser's prefix.
        answer(screen, Activity.RESULT_OK, new Intent().putExtra("user_id", "9"));
        handBack(screen);
        assertEquals("success:9", reported);

        reported = null;
        FacebookLoginUtils.StartFacebookLogin(host, callBack);
        screen = opened(FaceBookLoginActivity.class);
        // With the session kept, the screen starts no sign-in of its own, yet it still reports the
        // same uid.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        handBack(screen);
        assertEquals("success:9", reported);

        // With the session gone, the screen's cancel button ends in a bare failure.
        LoginManager.getInstance().logOut();
        FacebookLoginUtils.StartFacebookLogin(host, callBack);
        screen = opened(FaceBookLoginActivity.class);
        screen.findViewById(R.id.facecancelbind).performClick();
        handBack(screen);
        assertEquals("fail:LOGINTYPE_FAIL", reported);

        FacebookLoginUtils.StartFacebookLogin(host, callBack);
        screen = opened(FaceBookLoginActivity.class);
        answer(screen, Activity.RESULT_OK, new Intent().putExtra("error", "network"));
        handBack(screen);
        assertEquals("fail:LOGINTYPE_FAILnetwork", reported);
    }

    @Test
    public void googleScreenReportsToItsCaller() {
        GoogleLoginUtils.StartGoogleLogin(host, callBack);
        GoogleLoginActivity screen = opened(GoogleLoginActivity.class);
        answer(screen, Activity.RESULT_OK, new Intent().putExtra("id", "5"));
        handBack(screen);
        assertEquals("success:5", reported);

        GoogleLoginUtils.StartGoogleLogin(host, callBack);
        screen = opened(GoogleLoginActivity.class);
        screen.findViewById(R.id.googlfacecancelbind).performClick();
        // The cancel button sets the request code as the result code; dispatch never reads the
        // result code, so the outcome comes from the intent's extras.
        assertEquals(GoogleLoginUtils.LOGINTYPE_GOOLELOGIN_LOGINFORRESULTCODE, shadowOf(screen).getResultCode());
        handBack(screen);
        assertEquals("fail:LOGINTYPE_FAIL", reported);

        GoogleLoginUtils.StartGoogleLogin(host, callBack);
        screen = opened(GoogleLoginActivity.class);
        // A cancel on Google's own screen is a failure mentioning "sign-in cancelled", the same as
        // through the chooser.
        answer(screen, Activity.RESULT_CANCELED, null);
        handBack(screen);
        assertTrue(reported.startsWith("fail:LOGINTYPE_FAIL") && reported.contains("sign-in cancelled"));
    }
}
