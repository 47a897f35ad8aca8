/*
 * This test covers the daily sign-in popup that the home screen's dialog manager launches. setUp
 * registers and logs in a user the same way as the risk-assessment tests and stores it in
 * preferences. The test passes a dialog entity straight to DialogManageUtils.onSuccess instead of
 * fetching it. It catches the intent that call starts and opens the popup by hand. Then it hands
 * the popup's result back to the home activity, which shows a success dialog and records the
 * sign-in on the server.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.home.entity.DialogManageEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.tools.DialogManageUtils;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Accounts;
import standin.Host;
import standin.LendingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySignlnPopActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        server.addUser("13800000018", "abc12345", "2");
        JSONObject user = (JSONObject) server.part(Accounts.class).route("user/login",
                Map.of("account", "13800000018", "password", "abc12345"));
        UserEntity entity = new UserEntity();
        entity.initWithJson(new JSONObject().put("data", user));
        PreferenceUtils.saveUser(app, entity.objectToString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theHomeScreensSignInPopupShowsTheStreakAndSignsIn() throws Exception {
        Activity home = Host.open(new Intent(app, HomeActivity.class));
        DialogManageEntity signInDialog = new DialogManageEntity();
        // The entity is built from inline JSON with dialogType "3". This is the type that, in this
        // test, makes the manager start MySignlnPopActivity.
        signInDialog.initWithJson(new JSONObject("{\"data\":{\"dataVesion\":\"1\",\"dialog\":{\"id\":\"9\",\"dialogType\":\"3\"}}}"));
        DialogManageUtils.getInstance().onSuccess(signInDialog, 120);

        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns. The intent is therefore kept in a
        // one-element array, which the lambda can write because the array reference is effectively
        // final.
        Host.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Activity popup = Host.open(started[0]);
        assertTrue(popup instanceof MySignlnPopActivity);
        // A new user has a streak of 0 and is offered 5 points for today.
        assertEquals("已连续签到0天", ((TextView) popup.findViewById(R.id.tv_activity_my_signln_new_signCount)).getText().toString());
        assertEquals("今日签到可领5积分", ((TextView) popup.findViewById(R.id.tv_activity_my_signln_new_hint)).getText().toString());

        popup.findViewById(R.id.tv_activity_my_signln_new_go).performClick();
        // Robolectric does not route a finished activity's result back on its own. receiveResult
        // feeds the popup's result code and intent to home so its result handling runs.
        shadowOf(home).receiveResult(started[0], shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        Host.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_signln_success_integral) != null);
        // A freshly opened sign-in page shows today as signed, which means the sign-in reached the
        // server and not just the dialog.
        Activity signIn = Host.open(new Intent(app, NewSignlnActivity.class));
        assertEquals("今日已签到", ((TextView) signIn.findViewById(R.id.tv_activity_new_signln_state)).getText().toString());
    }
}
