/*
 * Checks fingerprint unlock at app start and from the gesture lock, using Robolectric's
 * ShadowFingerprintManager. Setup logs in a user, turns fingerprint unlock on in preferences,
 * grants the permission and reports hardware with one enrolled finger. Tests make the shadow
 * succeed or fail and settle so the app's callbacks run. They then read the next started activity,
 * the latest toast and the unlocks the server records, and changing enrolment or hardware before
 * opening the screen selects each warning.
 */
package callalin.navelorange.login.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import callalin.navelorange.R;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Accounts;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.login.AccountSteps.logIn;
import static callalin.navelorange.login.AccountSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintActivityTest {

    private Application app;
    private LendingServer server;
    private UserEntity user;
    private ShadowFingerprintManager fingerprints;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        server.addUser("13800000081", "abc12345", "2");
        user = logIn(app, server, "13800000081", "abc12345");
        PreferenceUtils.saveFingerPrint(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // Shadow.extract gives the shadow behind the app's FingerprintManager, so the settings
        // made through it are what the app sees.
        fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // One enrolled fingerprint. Setting zero later is how the no-finger warning is reached.
        fingerprints.setDefaultFingerprints(1);
    }

    @After
    public void tearDown() {
        // The fingerprint preference is stored, so it is switched off again to keep it from
        // carrying into later tests.
        PreferenceUtils.saveFingerPrint(app, false);
        server.stop();
    }

    @Test
    public void atTheAppsStartARecognisedFingerOpensTheHomeScreen() {
        // As in the other launch tests, this marks the first run as spent, so the launcher goes
        // through the ad screen to the fingerprint screen.
        PreferenceUtils.isFirst(app, "launch_activity");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertTrue(Host.open(launcher) instanceof LaunchActivity);
        assertEquals(LaunchADActivity.class, Host.next(app).getClass());
        Activity finger = Host.next(app);
        assertEquals(FingerPrintActivity.class, finger.getClass());
        // isGestureLogin is already set on the application during the launch chain, before any
        // authentication.
        assertTrue(CustomApplication.getInstance().isGestureLogin);

        fingerprints.authenticationSucceeds();
        Host.settle();

        assertTrue(Host.next(app) instanceof HomeActivity);
        assertTrue(finger.isFinishing());
        // The server records the unlock as the user id and 1 joined by a slash. It may arrive
        // after the screens change, so it is awaited rather than asserted.
        Host.await(() -> server.part(Accounts.class).unlocks.contains(user.id + "/1"));
    }

    @Test
    public void failedFingersWarnOfTheLastTryAndNoFingerOrHardwareIsSaid() {
        Activity finger = Host.open(new Intent(app, FingerPrintActivity.class).putExtra("action", ""));
        // Four failures are fed, each settled so its callback runs. After the fourth, the toast
        // says one try is left, and no screen starts.
        for (int i = 0; i < 4; i++) {
            fingerprints.authenticationFails();
            Host.settle();
        }
        assertEquals("还有一次机会", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Each later open is a new FingerPrintActivity that checks enrolment and hardware as it
        // starts. Changing the shadow before opening selects the warning: no enrolled finger and
        // no hardware give different toasts.
        fingerprints.setDefaultFingerprints(0);
        Host.open(new Intent(app, FingerPrintActivity.class));
        assertEquals("手机未开启指纹功能,请在手机设置中开启指纹", toast());
        fingerprints.setIsHardwareDetected(false);
        Host.open(new Intent(app, FingerPrintActivity.class));
        assertEquals("该手机不支持指纹解锁", toast());
    }

    @Test
    public void atTheGestureLockAFingerOpensTheHomeScreenAndTheFourthFailureWarnsOfTheLastTry() {
        Activity lock = Host.open(new Intent(app, GestureLoginActivity.class).putExtra("action", ""));
        // The switch control on the gesture lock turns to fingerprint, after which failures and
        // success behave as on the fingerprint screen.
        lock.findViewById(R.id.tv_activity_gesture_login_switchover).performClick();
        for (int i = 0; i < 4; i++) {
            fingerprints.authenticationFails();
            Host.settle();
        }
        assertEquals("还有一次机会", toast());

        fingerprints.authenticationSucceeds();
        Host.settle();
        assertTrue(Host.next(app) instanceof HomeActivity);
        assertTrue(lock.isFinishing());
    }
}
