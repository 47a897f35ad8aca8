/*
 * Covers the launch ad screen on a run that is not the first. Setup marks the launch screen as
 * already seen and clears any stored user, so the launcher intent leads to the ad screen. The
 * first test waits for the ad the server sends and checks that a tap opens its web page. The
 * second logs a user in with a saved pattern, rewrites the ad's object type, and checks that one
 * tap opens the coupon screen with the pattern lock stacked above it, exactly once.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.home.activity.ActionWebActivity;
import callalin.navelorange.login.AccountSteps;
import callalin.navelorange.personalcenter.activity.MyCouponActivity;
import callalin.navelorange.tools.LaunchADUtils;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchADActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        PreferenceUtils.clearUser(app);
        // Calling isFirst uses up the first-run flag for this key, so a launch goes to the ad
        // instead of the guide.
        PreferenceUtils.isFirst(app, "launch_activity");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void laterRunShowsTheServedAdWhoseTapOpensItsPage() {
        Host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity ad = Host.next(app);
        LaunchADUtils ads = LaunchADUtils.getInstance((BaseActivity) ad);
        // The ad entity is filled from a server reply, so the test waits until it is non-null
        // before reading it or tapping.
        Host.await(() -> ads.launchADEntity != null);
        assertEquals("邀请好友 共享收益", ads.launchADEntity.title);

        ad.findViewById(R.id.iv_activity_launch_ad_zh).performClick();

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ActionWebActivity.class.getName(), page.getComponent().getClassName());
        // The page address travels inside the extra named bundle, under the key url.
        assertEquals("https://www.platform.example/api/user/invitefriends", page.getBundleExtra("bundle").getString("url"));
    }

    @Test
    public void anAdTappedForASignedInScreenOpensItOnceAndStillAsksForTheGesture() {
        PreferenceUtils.saveFingerPrint(app, false);
        server.addUser("13800000071", "abc12345", "2");
        AccountSteps.logIn(app, server, "13800000071", "abc12345");
        PreferenceUtils.saveGesture(app, Arrays.asList(new float[]{0, 0}, new float[]{0, 1}, new float[]{0, 2}, new float[]{1, 2}));
        Host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity ad = Host.next(app);
        LaunchADUtils ads = LaunchADUtils.getInstance((BaseActivity) ad);
        Host.await(() -> ads.launchADEntity != null);
        // Overwritten after loading so that the tap takes the branch that opens MyCouponActivity.
        ads.launchADEntity.objectType = "14";
        // Before the tap, the ad screen has started nothing and is still open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(!ad.isFinishing());

        ad.findViewById(R.id.iv_activity_launch_ad_zh).performClick();

        // the latest first: the lock, over the coupons it returns to
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureLoginActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("reopen", lock.getStringExtra("action"));
        // The coupon screen was started first, so it comes out second.
        assertEquals(MyCouponActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
        // Several settle passes give any delayed start time to happen; none may, so the lock is
        // raised only once.
        for (int i = 0; i < 8; i++) {
            Host.settle();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
