/*
 * Exercises the about page, grid item 7, with no user saved. It checks the version label, then the
 * update check both when the server has nothing newer and after it publishes 3.5.0, and finally
 * the rating link.
 */
package callalin.navelorange.discover;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callalin.navelorange.R;
import callalin.navelorange.discover.activity.DiscoverAsRegardsActivity;
import callalin.navelorange.home.activity.UpdateAppActivity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Home;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.discover.DiscoverSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverAsRegardsActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.clearUser(app);
        server = Host.serveStandby(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aboutShowsTheVersionItsCheckFindsItLatestOrOpensTheUpdateAndRatingGoesToTheMarket() throws Exception {
        Activity about = DiscoverSteps.grid(app, DiscoverSteps.open(app), 7);
        assertTrue(about instanceof DiscoverAsRegardsActivity);
        assertEquals("版本号V3.4.2", text(about, R.id.tv_activity_discover_as_regards_versions));

        about.findViewById(R.id.rl_activity_discover_as_regards_versions).performClick();
        // The check is answered over the network, so the test waits for the toast rather than
        // reading it at once.
        Host.await(() -> "已经是最新版本".equals(DiscoverSteps.toast()));

        // Publishing 3.5.0 with version code 350 makes the next check find a newer release. That
        // opens UpdateAppActivity and shows the new-version marker.
        server.part(Home.class).publishVersion("3.5.0", 350, "新版本");
        about.findViewById(R.id.rl_activity_discover_as_regards_versions).performClick();
        Activity update = Host.next(app);
        assertTrue(update instanceof UpdateAppActivity);
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_activity_discover_as_regards_versions_new).getVisibility());

        about.findViewById(R.id.ll_activity_discover_as_regards_evaluate).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        // Rating leaves the app through a market URI built on the package name.
        assertEquals("market://details?id=callalin.navelorange", market.getDataString());
    }
}
