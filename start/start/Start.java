package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.dalmeza.utils.ViewConstants;
import com.talrovel.google.R;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Android's host here is Robolectric. It creates the application class that the
 * manifest names, starts the manifest's launcher activity with the game-server stand-in on
 * loopback, and prints the URL the page was given.
 * Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        JUnitCore.main(Start.class.getName());
    }

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer();
        ViewConstants.baseurl = server.baseurl();
        ViewConstants.NOTICEURL = server.baseurl() + "notice";
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        WebView page = activity.findViewById(R.id.webView1);
        System.out.println("application: " + app.getClass().getName());
        System.out.println("launcher activity: " + activity.getClass().getName());
        System.out.println("game server: " + server.baseurl());
        System.out.println("page loaded: " + shadowOf(page).getLastLoadedUrl());
        server.stop();
    }
}
