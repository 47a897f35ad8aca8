/*
 * Checks the lock screen that asks a logged-in user for the saved pattern. Setup logs an account
 * in, stores pattern 0-1-2-5, turns on the application's gesture flag and turns off fingerprint
 * unlock. One test fakes the app being away for one minute and then three minutes by moving back
 * the screen-off time, and expects the lock only after the longer absence. The other draws a wrong
 * pattern five times and expects a countdown, then a return to login with the account and the
 * pattern cleared.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.widget.GestureView;
import standin.Accounts;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.login.AccountSteps.draw;
import static callalin.navelorange.login.AccountSteps.home;
import static callalin.navelorange.login.AccountSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GestureLoginActivityTest {

    private Application app;
    private LendingServer server;
    private UserEntity user;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Fingerprint unlock is switched off before any lock can be shown.
        PreferenceUtils.saveFingerPrint(app, false);
        server = Host.serveStandby(app);
        server.addUser("13800000061", "abc12345", "2");
        user = logIn(app, server, "13800000061", "abc12345");
        // The pattern 0-1-2-5 as GestureView reports it: {row, column} per point.
        PreferenceUtils.saveGesture(app, Arrays.asList(new float[]{0, 0}, new float[]{0, 1}, new float[]{0, 2}, new float[]{1, 2}));
        CustomApplication.getInstance().isGestureLogin = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The screen goes off, the app stays away that long, then comes back to the front. The app
     * times the absence with System.currentTimeMillis, which follows the real clock here, so the
     * moment the screen went off (BaseActivity.baseFirstTime, set by its receiver) is moved back.
     */
    private void away(ActivityController<HomeActivity> home, Duration time) throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Host.settle();
        home.pause().stop();
        Field screenOff = BaseActivity.class.getDeclaredField("baseFirstTime");
        screenOff.setAccessible(true);
        // A positive stamp proves the broadcast reached the receiver before the stamp is moved
        // back.
        assertTrue((long) screenOff.get(home.get()) > 0);
        // Subtracting the duration makes the absence measured on return about time.toMillis()
        // longer than the real gap; for three minutes that adds 180000 ms.
        screenOff.set(home.get(), (long) screenOff.get(home.get()) - time.toMillis());
        // Replays the lifecycle of a stopped activity coming back to the front; the lock is only
        // seen starting after this resume.
        home.restart().start().resume();
        Host.settle();
    }

    @Test
    public void afterTwoMinutesAwayTheAppAsksForTheGestureAndTheRightOneOpensIt() throws Exception {
        ActivityController<HomeActivity> home = home(app);
        // One minute stays under the limit, so nothing is started.
        away(home, Duration.ofMinutes(1));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Three minutes is over the limit; only the 1 and 3 minute cases are checked, not the
        // exact two-minute edge.
        away(home, Duration.ofMinutes(3));
        Activity lock = Host.next(app);
        assertTrue(lock instanceof GestureLoginActivity);
        assertEquals("reopen", lock.getIntent().getStringExtra("action"));
        // This is the pattern saved in setUp, so the unlock succeeds.
        draw(lock.findViewById(R.id.gv_activity_gesture_login), 0, 1, 2, 5);

        assertTrue(lock.isFinishing());
        // A correct unlock only closes the lock and starts no new screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Success is also reported to the server; here the entry for this user ends in /0.
        Host.await(() -> server.part(Accounts.class).unlocks.contains(user.id + "/0"));
        // The stored user survives a correct unlock, unlike on the wrong-pattern path.
        assertEquals("13800000061", PreferenceUtils.getUser(app).phone);
    }

    @Test
    public void eachWrongPatternCountsDownAndTheFifthSendsToLogin() {
        // Opened directly with an empty action instead of through an absence.
        Activity lock = Host.open(new Intent(app, GestureLoginActivity.class).putExtra("action", ""));
        GestureView pattern = lock.findViewById(R.id.gv_activity_gesture_login);
        TextView hint = lock.findViewById(R.id.tv_activity_gesture_login);
        // Four wrong drawings count the hint down through 4, 3, 2 and 1 chances left.
        for (int left = 4; left > 0; left--) {
            // 0-3-6-7 differs from the saved 0-1-2-5.
            draw(pattern, 0, 3, 6, 7);
            assertEquals("密码绘制错误，您还有" + left + "次机会", hint.getText().toString());
        }
        assertNull(shadowOf(app).getNextStartedActivity());

        // The fifth wrong drawing uses up the last chance.
        draw(pattern, 0, 3, 6, 7);

        assertTrue(Host.next(app) instanceof LoginActivity);
        assertTrue(lock.isFinishing());
        // Running out of chances logs the account out and also removes the saved pattern.
        assertNull(PreferenceUtils.getUser(app));
        assertFalse(PreferenceUtils.isGestureExistOrEqual(app, null));
    }
}
