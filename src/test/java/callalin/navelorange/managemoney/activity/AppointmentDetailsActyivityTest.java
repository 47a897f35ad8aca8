/*
 * Tests booking an appointment plan: from the plan details through the confirmation screen to the
 * success screen and the user's appointment list. It also covers the amount checks, the income
 * calculator and the case with no network. Each test signs in a status "2" user with 20,000 and
 * the seeded coupons. details copies the first plan of the stored init data into an extra. affirm
 * waits until the confirmation screen shows the loaded balance, because every check on that screen
 * needs the balance first.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import callalin.navelorange.R;
import callalin.navelorange.personalcenter.activity.MyAppointmentBidActivity;
import callalin.navelorange.personalcenter.activity.MyAppointmentBidDetailsActivity;
import callalin.navelorange.personalcenter.activity.SignedIn;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;
import standin.Money;

import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppointmentDetailsActyivityTest {

    private static final String PHONE = "13800008201";

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        SignedIn.logIn(app, server, PHONE, "2");
        server.part(Money.class).seed(PHONE, 20000, 0);
        server.part(Money.class).seedCoupons(PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The details of the init data's first plan: 3 months at 10%, from 1,000. */
    private Activity details() {
        // The plan is copied into a HashMap so it can travel as the serializable
        // "appointmentSelect" extra.
        HashMap<String, String> plan = new HashMap<>(PreferenceUtils.getInitData(app).investorOrderConfigs.get(0));
        return Host.open(new Intent(app, AppointmentDetailsActyivity.class).putExtra("appointmentSelect", plan));
    }

    private Activity affirm() {
        details().findViewById(R.id.tv_activity_appointment_bid_details_investment).performClick();
        Activity affirm = Host.next(app);
        // The balance arrives from the server. Until it does, the confirm button answers with a
        // retry message, as the last test shows.
        Host.await(() -> "20,000.00元".equals(text(affirm, R.id.tv_actyivity_appointment_bid_affirm_available_balance)));
        return affirm;
    }

    @Test
    public void anAuthorisedAppointmentFreezesTheAmountAndShowsUnderMyAppointments() {
        Activity affirm = affirm();
        assertEquals("3个月", text(affirm, R.id.tv_actyivity_appointment_bid_affirm_period));
        SignedIn.type(affirm, R.id.et_actyivity_appointment_bid_affirm_money, "5000");
        // The best coupon for 5,000 is picked without the user opening the coupon picker.
        Host.await(() -> "20元出借返现".equals(text(affirm, R.id.tv_actyivity_appointment_bid_affirm_count)));
        // Interest is 5,000 × 10% × 3/12 = 125.00, and the cash coupon adds 20.00.
        assertEquals("出借利息125.00元+返现20.00元", text(affirm, R.id.tv_actyivity_appointment_bid_affirm_anticipated_income));
        affirm.findViewById(R.id.tv_actyivity_appointment_bid_affirm).performClick();

        Activity succeed = Host.next(app);
        assertTrue(succeed instanceof AppointmentBidSucceedActyivity);
        assertEquals("5000元", text(succeed, R.id.tv_actyivity_appointment_bid_succeed_money));
        assertEquals("3个月", text(succeed, R.id.tv_actyivity_appointment_bid_succeed_period));
        assertEquals("返现20.00元", text(succeed, R.id.tv_actyivity_appointment_bid_succeed_coupon));
        // The booked 5,000 is held from the 20,000 balance, so the confirmation screen shows
        // 15,000 once it refreshes.
        Host.await(() -> "15,000.00元".equals(text(affirm, R.id.tv_actyivity_appointment_bid_affirm_available_balance)));

        Activity mine = Host.open(new Intent(app, MyAppointmentBidActivity.class));
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.ptrlv_actyivity_my_appointment_bid)).getRefreshableView();
        // Header and footer rows are subtracted, so this waits for exactly one booked plan.
        Host.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        int row = list.getHeaderViewsCount();
        // Rows start after the headers, so the first plan sits at the header count.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Activity order = Host.next(app);
        assertTrue(order instanceof MyAppointmentBidDetailsActivity);
        Host.await(() -> "5000元".equals(text(order, R.id.tv_my_appointment_bid_period_details_to_match)));
        assertEquals("5000", text(order, R.id.tv_my_appointment_bid_details_money));
        assertEquals("20元出借返现", text(order, R.id.tv_my_appointment_bid_period_details_coupon));
    }

    @Test
    public void amountsOutsideThePlansRulesGiveTheCodesMessageAndBookNothing() {
        Activity affirm = affirm();
        // the steppers start at the plan's minimum and move by 100
        affirm.findViewById(R.id.iv_actyivity_appointment_bid_affirm_plus).performClick();
        assertEquals("1000", text(affirm, R.id.et_actyivity_appointment_bid_affirm_money));
        affirm.findViewById(R.id.iv_actyivity_appointment_bid_affirm_plus).performClick();
        assertEquals("1100", text(affirm, R.id.et_actyivity_appointment_bid_affirm_money));
        affirm.findViewById(R.id.iv_actyivity_appointment_bid_affirm_reduce).performClick();
        affirm.findViewById(R.id.iv_actyivity_appointment_bid_affirm_reduce).performClick();
        // Reducing from 1,000 goes below the minimum and clears the field instead of showing 900.
        assertEquals("", text(affirm, R.id.et_actyivity_appointment_bid_affirm_money));
        // Each case fails a different check: empty, under the 1,000 minimum, not a multiple of
        // 100, and over the 20,000 balance.
        String[][] cases = {{"", "请输入出借金额"}, {"500", "出借金额不能低于1000元"}, {"1050", "出借金额需为100的倍数"},
                {"30000", "余额不足，请充值以便于出借"}};
        for (String[] c : cases) {
            SignedIn.type(affirm, R.id.et_actyivity_appointment_bid_affirm_money, c[0]);
            affirm.findViewById(R.id.tv_actyivity_appointment_bid_affirm).performClick();
            assertEquals(c[1], SignedIn.toast());
        }
        // None of the cases reached the server, because no authorisation request was ever sent.
        assertNull(server.last("order/investorOrderAuthorization"));
    }

    @Test
    public void theCalculatorWorksOutThePlansIncome() {
        details().findViewById(R.id.iv_activity_appointment_bid_details_calculator).performClick();
        Dialog calculator = ShadowDialog.getLatestDialog();
        assertEquals("10.00%", ((TextView) calculator.findViewById(R.id.tv_popupwindow_calculator_money_repay_rate_qc)).getText().toString());
        assertEquals("3个月", ((TextView) calculator.findViewById(R.id.tv_popupwindow_calculator_money_period)).getText().toString());
        ((TextView) calculator.findViewById(R.id.et_popupwindow_calculator_money)).setText("10000");
        // 10,000 × 10% × 3/12 = 250.00.
        assertEquals("250.00", ((TextView) calculator.findViewById(R.id.tv_popupwindow_calculator_money_calculate_qc)).getText().toString());
        ((TextView) calculator.findViewById(R.id.et_popupwindow_calculator_money)).setText("12345.67");
        // 12,345.67 × 10% × 3/12 = 308.64175, shown as 308.64.
        assertEquals("308.64", ((TextView) calculator.findViewById(R.id.tv_popupwindow_calculator_money_calculate_qc)).getText().toString());
        // a pasted amount with four decimals is cut to two
        ((TextView) calculator.findViewById(R.id.et_popupwindow_calculator_money)).setText("10000.1234");
        assertEquals("10000.12", ((TextView) calculator.findViewById(R.id.et_popupwindow_calculator_money)).getText().toString());
        // The cut amount 10,000.12 earns 250.003, shown as 250.00.
        assertEquals("250.00", ((TextView) calculator.findViewById(R.id.tv_popupwindow_calculator_money_calculate_qc)).getText().toString());
    }

    @Test
    public void confirmingWithoutTheBalanceAsksToTryAgain() {
        HashMap<String, String> plan = new HashMap<>(PreferenceUtils.getInitData(app).investorOrderConfigs.get(0));
        // The server is stopped before the screen opens, so the balance request never gets an
        // answer.
        server.stop(); // no network: the balance never comes
        Activity affirm = Host.open(new Intent(app, AppointmentBidAffirmActyivity.class).putExtra("appointmentSelect", plan));
        SignedIn.type(affirm, R.id.et_actyivity_appointment_bid_affirm_money, "5000");
        affirm.findViewById(R.id.tv_actyivity_appointment_bid_affirm).performClick();
        assertEquals("正在获取账户余额，请稍后重试", SignedIn.toast());
    }
}
