/*
 * Checks the discover tab on the home screen with no user logged in. It waits until the activity
 * list and the advert request are done, then counts banners and goods. It then taps a banner, the
 * service ad and two grid items, and reads each intent they start.
 */
package callalin.navelorange.discover;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callalin.navelorange.R;
import callalin.navelorange.discover.activity.DiscoverInformationDisclosureHomeActivity;
import callalin.navelorange.discover.activity.MyNewbieTaskActivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.discover.DiscoverSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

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
    public void theTabShowsItsBannersGoodsAndActivitiesAndItsAdAndGridGoWhereTheySay() {
        Activity home = DiscoverSteps.open(app);
        View tab = DiscoverSteps.tab(home);
        ViewPager banners = tab.findViewById(R.id.vp_fragment_home_banner);
        AdapterView<?> activities = tab.findViewById(R.id.ptrsv_activity_discover_action_list);
        // Waiting on both keeps the later assertions from racing either load.
        Host.await(() -> activities.getAdapter().getCount() == 2 && server.last("advertList") != null);
        assertEquals(2, ((LinearLayout) tab.findViewById(R.id.ll_fragment_home_banner)).getChildCount());
        assertEquals(4, ((RecyclerView) tab.findViewById(R.id.rcv_find_activity_integral)).getAdapter().getItemCount());
        assertTrue(texts(DiscoverSteps.row(activities, 0)).contains("积分翻倍周"));

        // Started intents queue up, so they are drained here. Each later getNextStartedActivity
        // then returns what the tap just before it started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the home screen started on its own
        }
        ((View) banners.getAdapter().instantiateItem(banners, 0)).performClick();
        // The banner page is taken from the adapter with instantiateItem and clicked directly,
        // without swiping the pager. The first banner opens a web page on the server.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FunctionWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "web/newbie.html", page.getBundleExtra("bundle").getString("url"));
        ((View) banners.getAdapter().instantiateItem(banners, 1)).performClick();
        // The second banner opens a native screen instead of a web page.
        assertEquals(DiscoverInformationDisclosureHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        tab.findViewById(R.id.iv_fragment_discover_service_ad).performClick();
        assertEquals(MyNewbieTaskActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        DiscoverSteps.click(tab.findViewById(R.id.gv_new_discover), 2);
        // With no user saved, grid item 2 sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Grid item 6 is tapped only after the user/getCustomer request has been seen and
        // Host.settle has run. It starts an ACTION_VIEW of a tel: URI without dashes.
        Host.await(() -> server.last("user/getCustomer") != null);
        Host.settle();
        DiscoverSteps.click(tab.findViewById(R.id.gv_new_discover), 6);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4006000000", dial.getDataString());
    }
}
