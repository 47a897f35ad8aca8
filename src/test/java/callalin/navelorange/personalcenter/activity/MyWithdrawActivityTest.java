/*
 * Tests withdrawing from the balance. setUp registers and logs in a user, and each test seeds that
 * user's money on the server. myTab opens the home screen on its My tab, and loaded waits until
 * the withdraw screen shows both the balance and the limit line. The first test goes from the My
 * tab through the withdraw screen and the depository page, then checks the lowered balance. The
 * second checks the client's refusals, and the third shows the voucher box refusing to tick while
 * the limits are missing.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callalin.navelorange.R;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;
import standin.Money;

import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyWithdrawActivityTest {

    private static final String PHONE = "13800003001";

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        SignedIn.logIn(app, server, PHONE, "2");
        PreferenceUtils.getToken(app); // the static token cache, filled now for this user
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity myTab() {
        // Opens a fresh home screen each time, so the balance shown is fetched anew; settle lets
        // pending work finish before returning.
        Activity home = Host.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.ll_activity_home_my).performClick();
        Host.settle();
        return home;
    }

    private static void loaded(Activity withdraw, String balance) {
        // The limit line is filled only once the withdraw limits arrive, so both conditions
        // together mean the screen has finished loading.
        Host.await(() -> balance.equals(text(withdraw, R.id.tv_activity_my_withdraw_availableAmount))
                && text(withdraw, R.id.tv_activity_my_withdraw_limit).startsWith("单笔提现额度"));
    }

    @Test
    public void withdrawFromTheMyTabGoesThroughTheDepositoryAndLowersTheBalance() throws Exception {
        server.part(Money.class).seed(PHONE, 1000, 0);
        myTab().findViewById(R.id.tv_fragment_my_withdraw).performClick();
        Activity withdraw = Host.next(app);
        assertTrue(withdraw instanceof MyWithdrawActivity);
        loaded(withdraw, "1,000.00");
        // The fee shows 2.00 before any amount is typed; for 300 the amount received is 300 - 2 =
        // 298.00.
        assertEquals("2.00元", text(withdraw, R.id.tv_activity_my_withdraw_factorage));
        // Setting the text is enough for the screen to update the received amount, without
        // pressing anything.
        SignedIn.type(withdraw, R.id.et_activity_my_withdraw_money, "300");
        assertEquals("298.00元", text(withdraw, R.id.tv_activity_my_withdraw_reality));
        withdraw.findViewById(R.id.tv_activity_my_withdraw_affirm).performClick();

        Activity depository = Host.next(app);
        assertTrue(depository instanceof FunctionWebActivity);
        // The amount is sent in cents: 300 becomes 30000, both in the request and in the form
        // field.
        assertEquals("30000", server.last("fuiou/withdrawParam").params.get("amt"));
        String page = depository.getIntent().getBundleExtra("bundle").getString("content");
        assertTrue(page.contains("name=\"amt\" value=\"30000\""));
        // Posting the form performs the withdrawal; a second post of the same form is refused
        // because its transaction is already handled.
        JSONObject result = SignedIn.submit(page);
        assertEquals("298.00", result.getJSONObject("data").getString("arrival"));
        assertEquals("交易不存在或已处理", SignedIn.submit(page).getString("msg"));

        // 1,000 - 300 = 700 once the My tab reloads.
        Activity after = myTab();
        Host.await(() -> "700.00".equals(text(after, R.id.tv_fragment_my_balance)));
    }

    @Test
    public void amountsOutsideTheRulesGiveTheCodesMessageAndHandNothingOn() {
        server.part(Money.class).seed(PHONE, 60000, 0);
        Activity withdraw = Host.open(new Intent(app, MyWithdrawActivity.class));
        loaded(withdraw, "60,000.00");
        // The cases follow the order the checks run. An empty amount comes first, then 2, which is
        // not more than the 2.00 fee. Next is 60000.01, over the 60,000 balance; it is reported as
        // such although it is also over the single limit, so the balance check runs first. Last is
        // 50000.01, under the balance but over the single-withdrawal maximum.
        String[][] cases = {{"", "请输入提现金额"}, {"2", "提现金额需大于提现手续费"},
                {"60000.01", "超过可提现金额，请重新输入提现金额"}, {"50000.01", "超过单笔最大金额，请重新输入提现金额"}};
        for (String[] c : cases) {
            SignedIn.type(withdraw, R.id.et_activity_my_withdraw_money, c[0]);
            withdraw.findViewById(R.id.tv_activity_my_withdraw_affirm).performClick();
            assertEquals(c[1], SignedIn.toast());
        }
        // The user has no vouchers, so ticking the box is refused with a message.
        withdraw.findViewById(R.id.cb_activity_my_withdraw_carry_cash).performClick();
        assertEquals("您的提现券不足", SignedIn.toast());
        // No amount passed the checks, so no withdraw request ever reached the server.
        assertNull(server.last("fuiou/withdrawParam"));
    }

    @Test
    public void theVoucherBoxTickedWhileTheWithdrawLimitsAreMissingStaysUnticked() {
        // no server answers at this address, so the withdraw limits never load
        callalin.navelorange.tools.InitDataUtils.getInstance().getStandbyEntity().server = "http://127.0.0.1:9/";
        Activity withdraw = Host.open(new Intent(app, MyWithdrawActivity.class));
        android.widget.CheckBox voucher = withdraw.findViewById(R.id.cb_activity_my_withdraw_carry_cash);
        voucher.performClick();
        // With no limits loaded, the box stays unticked and the limit line stays empty.
        assertFalse(voucher.isChecked());
        assertEquals("", text(withdraw, R.id.tv_activity_my_withdraw_limit));
    }
}
