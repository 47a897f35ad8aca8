/*
 * Checks that changing the gesture from the settings screen first requires the login password.
 * setUp clears any saved gesture, starts the local server, registers a user and logs in through
 * AccountSteps. The test shows the settings row hidden until a gesture is saved. It then enters a
 * malformed password, a wrong well-formed one and the right one in turn, and checks that only the
 * right one leads on to the gesture screen.
 */
package callalin.navelorange.personalcenter.activity;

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

import java.util.Arrays;

import callalin.navelorange.R;
import callalin.navelorange.login.activity.GestureActivity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.login.AccountSteps.logIn;
import static callalin.navelorange.login.AccountSteps.tap;
import static callalin.navelorange.login.AccountSteps.toast;
import static callalin.navelorange.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyUserManageUpdateGesturePWSActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Starts without a saved gesture, so the first settings screen hides the gesture row.
        PreferenceUtils.clearGesture(app);
        server = Host.serveStandby(app);
        server.addUser("13800000091", "abc12345", "2");
        logIn(app, server, "13800000091", "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theGestureIsChangedInTheSettingsAfterTheLoginPassword() {
        Activity settings = Host.open(new Intent(app, MySettingActivity.class));
        assertEquals(View.GONE, settings.findViewById(R.id.ll_activity_my_user_manage_update_gesture_pws).getVisibility());
        // Saves a four-point gesture; the settings screen is opened again afterwards so it sees
        // the saved gesture and shows the row.
        PreferenceUtils.saveGesture(app, Arrays.asList(new float[]{0, 0}, new float[]{0, 1}, new float[]{0, 2}, new float[]{1, 2}));
        settings = Host.open(new Intent(app, MySettingActivity.class));
        settings.findViewById(R.id.ll_activity_my_user_manage_update_gesture_pws).performClick();
        Activity password = Host.next(app);
        assertTrue(password instanceof MyUserManageUpdateGesturePWSActivity);

        // This entry fails the local format check, so the message appears at once without waiting
        // on the server.
        type(password, R.id.et_activity_my_user_manage_update_gesture_pws, "abcdefgh");
        tap(password, R.id.tv_activity_my_user_manage_update_pws);
        assertEquals("您输入的密码错误，请重新输入", toast());
        // Well-formed but wrong: this one goes to the server, so the test waits for the server's
        // failure message, then checks that no screen was started and the gesture check is
        // unchanged.
        type(password, R.id.et_activity_my_user_manage_update_gesture_pws, "abc12346");
        tap(password, R.id.tv_activity_my_user_manage_update_pws);
        Host.await(() -> "手机号或密码不正确".equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(PreferenceUtils.isGestureExistOrEqual(app, null));

        // The correct password opens the gesture screen marked as coming from the login screen.
        // The gesture check with null now returns false, and the stored user is still this phone.
        type(password, R.id.et_activity_my_user_manage_update_gesture_pws, "abc12345");
        tap(password, R.id.tv_activity_my_user_manage_update_pws);

        Activity gesture = Host.next(app);
        assertTrue(gesture instanceof GestureActivity);
        assertEquals("LoginActivity", gesture.getIntent().getStringExtra("from"));
        assertFalse(PreferenceUtils.isGestureExistOrEqual(app, null));
        assertEquals("13800000091", PreferenceUtils.getUser(app).phone);
    }
}
