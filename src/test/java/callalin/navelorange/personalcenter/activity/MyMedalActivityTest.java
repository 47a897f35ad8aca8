/*
 * Robolectric test of the medal grid and the medal details screen, both reached from the check-in
 * page. setUp registers a user, calls the Accounts part's "user/login" route directly, nests the
 * reply under "data" for UserEntity and saves it with PreferenceUtils, so the screens start signed
 * in without the login UI. The test checks in once, opens the medals, then moves between medals
 * with the left and right arrows and checks the title, award text and arrow visibility at each
 * end.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Accounts;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyMedalActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        server.addUser("13800000013", "abc12345", "2");
        // The route is called as a method, and its return value is cast to JSONObject.
        JSONObject user = (JSONObject) server.part(Accounts.class).route("user/login",
                Map.of("account", "13800000013", "password", "abc12345"));
        UserEntity entity = new UserEntity();
        // initWithJson reads the user from a "data" key, so the login reply is wrapped in one.
        entity.initWithJson(new JSONObject().put("data", user));
        PreferenceUtils.saveUser(app, entity.objectToString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheMedalsAndStepsThroughThemFromTheOneTapped() {
        Activity signIn = Host.open(new Intent(app, NewSignlnActivity.class));
        signIn.findViewById(R.id.ll_activity_new_signln_state).performClick();
        // The check-in request must reach the server before the medal screen opens, or the counts
        // would not yet include the one day.
        Host.await(() -> server.last("integral/andCheckIn") != null);
        signIn.findViewById(R.id.iv_new_signln_medal).performClick();

        Activity medals = Host.next(app);
        assertEquals("已累计签到1天,连续签到1天", text(medals, R.id.tv_my_medal_signlnday));
        assertEquals("成就完成1/4", text(medals, R.id.tv_my_medal_prodess));
        GridView grid = medals.findViewById(R.id.gv_my_medal);
        assertEquals(4, grid.getAdapter().getCount());
        // Tapping position 1 opens the details on the second of four medals, so the arrows below
        // can reach both ends.
        grid.performItemClick(null, 1, 1);

        Activity details = Host.next(app);
        assertEquals("连续签到", text(details, R.id.tv_text_centre));
        assertEquals("5元现金券+50积分", text(details, R.id.tv_award_text));
        // This medal's award line is empty, while the first medal shows that its award was issued.
        assertEquals("", text(details, R.id.tv_award));
        details.findViewById(R.id.iv_medal_left).performClick();
        assertEquals("累计签到", text(details, R.id.tv_text_centre));
        assertEquals("(已发放奖励)", text(details, R.id.tv_award));
        // At the first medal the left arrow is hidden; three steps to the right reach the fourth
        // and last, where the right arrow hides and the left one shows again.
        assertEquals(View.GONE, details.findViewById(R.id.iv_medal_left).getVisibility());
        for (int i = 0; i < 3; i++) {
            details.findViewById(R.id.iv_medal_right).performClick();
        }
        assertEquals("30", text(details, R.id.tv_num_centre));
        assertEquals(View.GONE, details.findViewById(R.id.iv_medal_right).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_medal_left).getVisibility());
    }
}
