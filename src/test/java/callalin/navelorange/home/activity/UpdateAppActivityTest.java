/*
 * Runs a later app launch from the launcher intent through to HomeActivity, then checks what the
 * home screen offers depending on the version the server publishes. With a newer version
 * published, the next started screen is UpdateAppActivity showing the release text, and the
 * getDialog request carries the app's own version code. With none, no screen starts and the home
 * screen shows a dialog. Clicking its image opens FunctionWebActivity with the served URL.
 */
package callalin.navelorange.home.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import callalin.navelorange.R;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Home;
import standin.Host;
import standin.LendingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        PreferenceUtils.clearUser(app);
        // Calling isFirst once for the launch key uses up the first run, which is what makes start
        // below a later run.
        PreferenceUtils.isFirst(app, "launch_activity");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A later run from the launcher: splash, the ad's countdown, and the home screen. */
    private Activity start() {
        Host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The first next is the ad screen, whose countdown leads on to the home screen returned by
        // the second.
        Host.next(app);
        Activity home = Host.next(app);
        assertTrue(home instanceof HomeActivity);
        return home;
    }

    @Test
    public void aNewerVersionIsOfferedAtTheStart() throws Exception {
        // The published code 350 is higher than the 342 the app reports below, which is what makes
        // this version newer.
        server.part(Home.class).publishVersion("3.5.0", 350, "修复已知问题");

        start();

        Activity update = Host.next(app);
        assertTrue(update instanceof UpdateAppActivity);
        assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.tv_activity_update_app_content)).getText().toString());
        // The app sends its own version code, 342, with the dialog request.
        assertEquals("342", server.last("getDialog").params.get("versionCode"));
    }

    @Test
    public void theSameVersionGetsTheServedDialogInstead() {
        start();
        Host.settle();

        // No update screen starts, because no newer version is published in this test.
        assertNull(shadowOf(app).getNextStartedActivity());
        Dialog ad = null;
        // Several dialogs may have been shown. The loop keeps the last one that is still showing
        // and holds the ad image, and leaves ad null if none does.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ad = dialog.isShowing() && dialog.findViewById(R.id.iv_dialog_home_ad) != null ? dialog : ad;
        }
        ad.findViewById(R.id.iv_dialog_home_ad).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FunctionWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.platform.example/h5/activity/may/index.html", page.getBundleExtra("bundle").getString("url"));
    }
}
