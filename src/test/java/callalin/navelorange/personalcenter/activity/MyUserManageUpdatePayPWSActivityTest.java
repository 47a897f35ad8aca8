/*
 * Tests the pay-password screens. In the first test the settings row hands the change to a web
 * page: the app builds an HTML form that posts to the server's depository route, and
 * SignedIn.submit posts that form as a browser would. The second test launches the pay-password
 * screen with identity and bank details, sets the password, and follows the result screen back to
 * the home screen.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callalin.navelorange.R;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.activity.AccountResultActivity;
import callalin.navelorange.main.activity.HomeActivity;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.started;
import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static callalin.navelorange.personalcenter.activity.SignedIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyUserManageUpdatePayPWSActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only the server is started here; each test registers and logs in its own user with the
        // status it needs.
        server = Host.serveStandby(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSettingsHandThePayPasswordChangeToTheDepositoryPage() throws Exception {
        SignedIn.logIn(app, server, "13900000101", "3");
        Activity settings = Host.open(new Intent(app, MySettingActivity.class));

        settings.findViewById(R.id.ll_activity_my_user_manage_update_pay_pws).performClick();

        Intent depository = started(app);
        assertEquals(FunctionWebActivity.class.getName(), depository.getComponent().getClassName());
        // The web screen receives the HTML itself, under "content" in the "bundle" extra, rather
        // than a URL.
        String page = depository.getBundleExtra("bundle").getString("content");
        assertTrue(page.contains("action=\"" + server.url() + "v3.42/depository/changePayPwd\""));
        assertTrue(page.contains("name=\"login_id\" value=\"13900000101\"") && page.contains("name=\"busi_tp\" value=\"3\""));
        // 43 base64 characters plus one padding sign is the length that 32 bytes encode to.
        assertTrue(page.matches("(?s).*name=\"signature\" value=\"[A-Za-z0-9+/]{43}=\".*"));
        // a refused entry leaves the form's transaction open for the corrected one
        assertEquals("10024", SignedIn.submit(page, "payPassword", "new1234").getString("code"));
        // The same page, resubmitted with a valid password, is accepted, and its data object
        // carries the success code.
        assertEquals("0000", SignedIn.submit(page, "payPassword", "new12345").getJSONObject("data").getString("resp_code"));
    }

    @Test
    public void thePayPasswordSetHereOpensTheAccountAndTheResultLeadsToTheMyTab() {
        SignedIn.logIn(app, server, "13900000102", "0");
        // A bare activity set up by Robolectric serves as the caller, since launchActivity only
        // needs something to start the screen from.
        MyUserManageUpdatePayPWSActivity.launchActivity(Robolectric.buildActivity(Activity.class).setup().get(),
                "郑一", "440306198506124514", "11", "1000", "0102", "6222020200112233445");
        Activity screen = Host.next(app);
        type(screen, R.id.et_activity_my_user_manage_update_pay_pws, "pay12345");
        type(screen, R.id.et_activity_my_user_manage_update_pay_pws_affir, "pay12345");

        screen.findViewById(R.id.tv_activity_my_user_manage_update_pws).performClick();

        Activity result = Host.next(app);
        assertEquals(AccountResultActivity.class, result.getClass());
        // The bank number and the pay password typed here must both arrive in the open-account
        // request.
        assertEquals("0102 pay12345", server.last("user/openAccount").params.get("bankNo") + " "
                + server.last("user/openAccount").params.get("payPassword"));
        assertEquals("去我的账户", text(result, R.id.tv_activity_account_result));
        result.findViewById(R.id.tv_activity_account_result).performClick();
        Intent home = started(app);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The result button starts the home screen with cuIndex 3 as the tab to show.
        assertEquals(3, home.getIntExtra("cuIndex", -1));
    }
}
