/*
 * Robolectric tests for recharging. They cover the amount screen's checks, the quick-recharge
 * screen's SMS code step, the new balance on the My tab and the success page after a first
 * recharge. setUp signs PHONE in and seeds a balance through the Money part, so the amount screen
 * first shows 500.00. rechargeScreen waits for the minimum-amount hint, which marks the screen as
 * loaded. The toast helper returns an empty string when no toast has been shown, so its result can
 * be compared safely.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import callalin.navelorange.R;
import callalin.navelorange.login.activity.ActivateBankDepositorySuccessActivity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;
import standin.Money;

import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyRechargeActivityTest {

    private static final String PHONE = "13800002001";

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        SignedIn.logIn(app, server, PHONE, "2");
        PreferenceUtils.getToken(app); // the static token cache, filled now for this user
        // The first argument after the phone sets the 500.00 balance the recharge screen shows at
        // the start.
        server.part(Money.class).seed(PHONE, 500, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String toast() {
        // SignedIn.toast is called only when a toast exists.
        return ShadowToast.getLatestToast() == null ? "" : SignedIn.toast();
    }

    private Activity myTab() {
        Activity home = Host.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.ll_activity_home_my).performClick();
        Host.settle();
        return home;
    }

    private Activity rechargeScreen() {
        Activity recharge = Host.open(new Intent(app, MyRechargeActivity.class).putExtra("name", ""));
        Host.await(() -> text(recharge, R.id.tv_activity_my_recharge_money).startsWith("充值最小金额"));
        return recharge;
    }

    @Test
    public void rechargeFromTheMyTabWithTheSmsCodeRaisesTheBalance() {
        myTab().findViewById(R.id.tv_fragment_my_recharge).performClick();
        Activity recharge = Host.next(app);
        assertTrue(recharge instanceof MyRechargeActivity);
        Host.await(() -> "500.00".equals(text(recharge, R.id.tv_activity_my_recharge_availableAmount)));
        SignedIn.type(recharge, R.id.et_activity_my_recharge_money, "1300.70");
        recharge.findViewById(R.id.tv_activity_my_recharge_recharge).performClick();

        Activity quick = Host.next(app);
        assertTrue(quick instanceof MySpeedyRechargeActivity);
        // The amount is sent in hundredths of a yuan: 1300.70 × 100 = 130070.
        assertEquals("130070", server.last("fuiou/rechargeParams").params.get("amt"));
        assertEquals("1300.70元", text(quick, R.id.tv_activity_my_speedy_recharge_money));
        SignedIn.type(quick, R.id.tv_activity_my_speedy_recharge_bank_card_photo, PHONE);
        quick.findViewById(R.id.tv_activity_my_speedy_recharge_bank_card_photo_code_bt).performClick();
        Host.await(() -> server.part(Money.class).lastCode() != null);
        // A wrong code is tried first and must give the 验证码错误 toast; the code the server last sent
        // is then typed in.
        SignedIn.type(quick, R.id.tv_activity_my_speedy_recharge_bank_card_photo_code, "000000");
        quick.findViewById(R.id.tv_activity_my_speedy_recharge_submit).performClick();
        Host.await(() -> "验证码错误".equals(toast()));
        SignedIn.type(quick, R.id.tv_activity_my_speedy_recharge_bank_card_photo_code, server.part(Money.class).lastCode());
        quick.findViewById(R.id.tv_activity_my_speedy_recharge_submit).performClick();

        assertTrue(Host.next(app) instanceof ActivateBankDepositorySuccessActivity);
        // The expected balance is 500.00 seeded + 1,300.70 recharged + 8 = 1,808.70, written with
        // a thousands comma.
        Activity after = myTab();
        Host.await(() -> "1,808.70".equals(text(after, R.id.tv_fragment_my_balance))); // with the first recharge's 8 yuan
        Activity again = rechargeScreen();
        Host.await(() -> "1,808.70".equals(text(again, R.id.tv_activity_my_recharge_availableAmount)));
    }

    @Test
    public void amountsOutsideTheCardsRulesGiveTheCodesMessageAndAskNothing() {
        Activity recharge = rechargeScreen();
        assertEquals("本卡充值限额：每笔最多50,000.00元/每天最多200,000.00元/每月最多1,000,000.00元",
                text(recharge, R.id.tv_activity_my_recharge_limit));
        // The three cases are an empty amount, one just under the 100 minimum, and one just over
        // the 50,000.00 single-payment limit.
        String[][] cases = {{"", "请输入充值金额"}, {"99.99", "充值最小金额100元"}, {"50000.01", "超过银行卡单笔充值限额，请重新输入充值金额"}};
        for (String[] c : cases) {
            SignedIn.type(recharge, R.id.et_activity_my_recharge_money, c[0]);
            recharge.findViewById(R.id.tv_activity_my_recharge_recharge).performClick();
            assertEquals(c[1], SignedIn.toast());
        }
        // None of the rejected amounts led to a recharge parameters request.
        assertNull(server.last("fuiou/rechargeParams"));
        // a pasted amount with four decimals is cut to two
        SignedIn.type(recharge, R.id.et_activity_my_recharge_money, "100.1234");
        assertEquals("100.12", text(recharge, R.id.et_activity_my_recharge_money));
    }

    @Test
    public void aFirstRechargeThatEarnedNoAwardShowsTheSuccessPageWithoutAPopup() {
        Activity success = Host.open(new Intent(app, ActivateBankDepositorySuccessActivity.class)
                .putExtra("type", "恭喜您充值成功!").putExtra("btContent", "去出借").putExtra("activityName", "MySpeedyRechargeFirst"));
        // The test waits for the award request and then settles, so any error toast from its reply
        // has already been posted before the check.
        Host.await(() -> server.last("award/getAward") != null);
        Host.settle();

        assertEquals("", toast()); // not the network failure's "暂无网络，请稍候再试"
        // This button leads back to HomeActivity.
        success.findViewById(R.id.tv_activate_bank_depository_view_account).performClick();
        assertTrue(Host.next(app) instanceof HomeActivity);
    }
}
