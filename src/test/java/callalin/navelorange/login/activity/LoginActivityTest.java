/*
 * Exercises LoginActivity both from the My tab of the home screen and opened on its own. Setup
 * clears any stored user and pattern, turns the gesture flag off, and gives the server one account
 * with a balance of 1234.5. The first test logs in, sets a pattern twice, and checks that the
 * return home shows the My tab with the formatted balance, fetched with the new token. The second
 * checks the validation messages and that only a wrong password of valid form reaches the server.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import callalin.navelorange.R;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.main.fragment.MyFragment;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.widget.GestureView;
import standin.Accounts;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.login.AccountSteps.draw;
import static callalin.navelorange.login.AccountSteps.home;
import static callalin.navelorange.login.AccountSteps.started;
import static callalin.navelorange.login.AccountSteps.toHome;
import static callalin.navelorange.login.AccountSteps.shownTab;
import static callalin.navelorange.login.AccountSteps.tap;
import static callalin.navelorange.login.AccountSteps.toast;
import static callalin.navelorange.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.clearUser(app);
        PreferenceUtils.clearGesture(app);
        CustomApplication.getInstance().isGestureLogin = false;
        server = Host.serveStandby(app);
        server.addUser("13800000011", "abc12345", "2");
        // This balance is later shown as 1,234.50, with grouped thousands and two decimals.
        server.part(Accounts.class).setBalance("13800000011", 1234.5);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginFromTheMyTabSetsAGestureAndTheMyTabShowsTheUser() {
        ActivityController<HomeActivity> home = home(app);
        tap(home.get(), R.id.ll_activity_home_my);
        // While logged out, the My tab shows its login block.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.ll_new_my_login).getVisibility());
        home.get().findViewById(R.id.tv_new_my_login_bt).performClick();
        Activity login = Host.next(app);
        assertTrue(login instanceof LoginActivity);

        type(login, R.id.et_activity_login_phone, "13800000011");
        type(login, R.id.et_activity_login_psw, "abc12345");
        tap(login, R.id.tv_activity_login_login);

        Activity gesture = Host.next(app);
        assertTrue(gesture instanceof GestureActivity);
        // The user is already stored when the gesture screen opens, before any pattern is drawn.
        assertEquals("13800000011", PreferenceUtils.getUser(app).phone);
        GestureView pattern = gesture.findViewById(R.id.gv_activity_gesture);
        // Drawing the same pattern twice confirms it.
        draw(pattern, 0, 1, 2, 5);
        draw(pattern, 0, 1, 2, 5);

        // The intent that the gesture screen started is handed to the home controller, and the
        // activity it returns is checked.
        HomeActivity myTab = toHome(home, started(app));
        assertEquals(MyFragment.class, shownTab(myTab));
        // The balance arrives from user/info asynchronously, so the text is polled.
        Host.await(() -> "1,234.50".equals(((TextView) myTab.findViewById(R.id.tv_fragment_my_balance)).getText().toString()));
        assertEquals(View.GONE, myTab.findViewById(R.id.ll_new_my_login).getVisibility());
        // user/info was called with the token saved at login.
        assertEquals(PreferenceUtils.getUser(app).token, server.last("user/info").params.get("token"));
        assertTrue(PreferenceUtils.isGestureExistOrEqual(app, null));
    }

    @Test
    public void emptyOrWrongFieldsAndAWrongPasswordGiveTheMessages() {
        Activity login = Host.open(new Intent(app, LoginActivity.class));
        // Each row is phone, password and expected toast; none of the four reaches the server, as
        // the check after the loop confirms.
        String[][] cases = {
                {"", "abc12345", "请输入手机号码"},
                {"1380000001", "abc12345", "手机号或密码不正确"},
                {"13800000011", "", "请输入密码"},
                {"13800000011", "12345678", "手机号或密码不正确"},
        };
        for (String[] c : cases) {
            type(login, R.id.et_activity_login_phone, c[0]);
            type(login, R.id.et_activity_login_psw, c[1]);
            tap(login, R.id.tv_activity_login_login);
            assertEquals(c[2], toast());
        }
        assertNull(server.last("user/login"));

        // abc12346 passes the local checks, so this attempt is sent and the server refuses it.
        type(login, R.id.et_activity_login_psw, "abc12346");
        tap(login, R.id.tv_activity_login_login);
        Host.await(() -> server.last("user/login") != null);
        // Settling lets the failure reply be handled before the toast is read.
        Host.settle();

        assertEquals("手机号或密码不正确", toast());
        // A refused login stores no user and opens nothing.
        assertNull(PreferenceUtils.getUser(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
