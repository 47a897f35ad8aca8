/*
 * Tests the pay password screen reached while opening an account. Setup signs a user in, starts
 * the screen from a bare activity with the identity, city and card details it takes, and keeps the
 * screen that was started. Every submission goes through set, which fills the password and its
 * confirmation and taps submit. Valid input sends user/openAccount and leads to a result screen;
 * invalid input only shows a toast.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import callalin.navelorange.R;
import callalin.navelorange.personalcenter.activity.SignedIn;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.started;
import static callalin.navelorange.personalcenter.activity.SignedIn.toast;
import static callalin.navelorange.personalcenter.activity.SignedIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PayPWSActivityTest {

    private Application app;
    private LendingServer server;
    private Activity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        SignedIn.logIn(app, server, "13900000081", "0");
        // launchActivity starts the screen from the activity it is given; a bare Robolectric
        // activity is enough for that.
        PayPWSActivity.launchActivity(Robolectric.buildActivity(Activity.class).setup().get(),
                "孙九", "110105199003071239", "44", "5840", "0308", "6225880112345678");
        screen = Host.next(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void set(String password, String again) {
        type(screen, R.id.et_activity_pay_pws, password);
        type(screen, R.id.et_activity_pay_pws_affirm, again);
        screen.findViewById(R.id.tv_activity_pay_pws).performClick();
    }

    @Test
    public void thePayPasswordOpensTheAccountAndTheResultShowsItsAwards() {
        set("pay12345", "pay12345");

        // The submit starts the result screen, which is opened here so its dialog can be read.
        Activity result = Host.open(started(app));
        // Three params of the same request are joined so that one assertion covers them all.
        assertEquals("孙九 5840 pay12345", server.last("user/openAccount").params.get("realname") + " "
                + server.last("user/openAccount").params.get("cityNo") + " " + server.last("user/openAccount").params.get("payPassword"));
        // After the account opens, the stored user's status is 3.
        assertEquals("3", PreferenceUtils.getUser(app).status);
        // The content text and the award text of the latest dialog are joined with a space for one
        // comparison.
        Dialog award = ShadowDialog.getLatestDialog();
        assertEquals("成功开通第三方资金托管账户 20元现金券+10000元体验金",
                ((TextView) award.findViewById(R.id.tv_dialog_red_packet_content)).getText() + " "
                        + ((TextView) award.findViewById(R.id.tv_dialog_red_packet_award)).getText());
        result.findViewById(R.id.tv_activity_account_result).performClick();
        Activity next = Host.next(app);
        // Continuing from the result goes to gesture setup, marked as coming from PayPWSActivity.
        assertEquals(GestureActivity.class, next.getClass());
        assertEquals("PayPWSActivity", next.getIntent().getStringExtra("from"));
    }

    @Test
    public void thePayPasswordMustFollowItsRuleAndBeConfirmed() {
        // Rows test empty, seven characters, digits only, unconfirmed and mismatched input in that
        // order; each gets its toast and sends no request.
        String[][] cases = {{"", "", "请输入支付密码"}, {"pay1234", "", "支付密码由8位及以上字母，数字组成"},
                {"12345678", "", "支付密码由8位及以上字母，数字组成"}, {"pay12345", "", "请确认支付密码"},
                {"pay12345", "pay12346", "支付密码两次输入不一致，请重新输入"}};
        for (String[] c : cases) {
            set(c[0], c[1]);
            assertEquals(c[2], toast());
        }
        // Settling first lets any pending request arrive before the server log is checked.
        Host.settle();
        assertNull(server.last("user/openAccount"));
    }
}
