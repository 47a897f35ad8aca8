/*
 * Starts the app from its launcher intent and checks where it leads. On a first run, the launch
 * screen leads to the guide, whose button on the last page opens the home screen on its home tab.
 * Once the first-run flag is used up, the launch screen and the two link entry screens lead to the
 * ad screen instead. The last test also taps each bottom tab in turn and checks which fragment
 * becomes visible.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callalin.navelorange.R;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.main.fragment.DiscoverFragment;
import callalin.navelorange.main.fragment.HomeFragment;
import callalin.navelorange.main.fragment.ManageMoneyNewFragment;
import callalin.navelorange.main.fragment.MyFragment;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asserts that the launcher intent opens LaunchActivity, then returns whatever screen it
     * starts next.
     */
    private Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertTrue(Host.open(launcher) instanceof LaunchActivity);
        return Host.next(app);
    }

    /**
     * Returns the class of the first visible fragment in the support fragment manager, or null if
     * none is visible.
     */
    private static Class<?> shownTab(Activity home) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getClass();
            }
        }
        return null;
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheHomeTab() {
        Activity guide = launch();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pages = guide.findViewById(R.id.vp_activity_guide);
        // The guide is paged to its last item before the experience button is clicked.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        guide.findViewById(R.id.iv_gride_experience).performClick();

        Activity home = Host.next(app);

        assertTrue(home instanceof HomeActivity);
        assertEquals(HomeFragment.class, shownTab(home));
        // Reaching home also fetched server/server.json from the server.
        assertTrue(server.last("server/server.json") != null);
    }

    @Test
    public void linksOpenTheirLaunchScreensWhichGoOnToTheAd() {
        // Uses up the first-run flag so the links lead to the ad instead of the guide.
        PreferenceUtils.isFirst(app, "launch_activity");
        String[][] links = {{"navelorange://h5?launchActivity=home", "H5LaunchActivity"}, {"navelorange://web", "WebLaunchActivity"}};
        for (String[] link : links) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link[0])).addCategory(Intent.CATEGORY_BROWSABLE);
            // Resolving through the package manager proves each link is declared for the expected
            // screen; only the short class name is compared, for example H5LaunchActivity.
            ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
            assertEquals(link[1], info.name.substring(info.name.lastIndexOf('.') + 1));

            // setClassName pins the resolved component so that exactly that screen is opened.
            Host.open(intent.setClassName(app, info.name));

            assertTrue(Host.next(app) instanceof LaunchADActivity);
        }
    }

    @Test
    public void laterRunShowsTheAdThenTheHomeTabAndTheTabsSwitch() {
        PreferenceUtils.isFirst(app, "launch_activity");

        Activity ad = launch();
        assertTrue(ad instanceof LaunchADActivity);
        Activity home = Host.next(app);
        assertTrue(home instanceof HomeActivity);

        // Home is tapped last because it is the tab shown at start, so every tap changes the
        // visible fragment; shown[i] is the fragment expected after tabs[i].
        int[] tabs = {R.id.ll_activity_home_manage_money, R.id.ll_activity_home_discover, R.id.ll_activity_home_my, R.id.ll_activity_home_home};
        Class<?>[] shown = {ManageMoneyNewFragment.class, DiscoverFragment.class, MyFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // Settling lets the fragment change finish before visibility is read.
            Host.settle();
            assertEquals(shown[i], shownTab(home));
        }
    }
}
