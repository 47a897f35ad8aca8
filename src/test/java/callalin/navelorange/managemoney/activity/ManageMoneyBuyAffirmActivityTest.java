/*
 * Robolectric tests of the buy-confirmation screen. Each test first signs in one phone number and
 * seeds a 20,000 balance and one set of coupons on the server. buyScreen reaches the screen the
 * way a user does: from a product's details screen, after the balance loads. type enters an amount
 * and waits for the server's best-coupon answer. The tests check the coupon chosen, the income
 * shown, coupon picking and paging, the amount rules and a completed buy.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callalin.navelorange.R;
import callalin.navelorange.main.fragment.Pull;
import callalin.navelorange.personalcenter.activity.SignedIn;
import standin.Host;
import standin.LendingServer;
import standin.Money;

import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageMoneyBuyAffirmActivityTest {

    private static final String PHONE = "13800008001";

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        SignedIn.logIn(app, server, PHONE, "2");
        // The balance of 20,000 shows as "20,000.00" on the buy screen.
        server.part(Money.class).seed(PHONE, 20000, 0);
        // One set is three coupons, the count the picker shows.
        server.part(Money.class).seedCoupons(PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The buy screen of product 3102 (6 months at 10.5% + 0.5%, 50,000 left), once the balance has loaded. */
    private Activity buyScreen(String productId) {
        Activity details = Host.open(new Intent(app, ManageMoneyScatteredDetailsActivity.class).putExtra("productId", productId));
        // Clicks only once the invest button shows its ready text.
        Host.await(() -> "立即出借".equals(text(details, R.id.tv_activity_manage_money_scattered_details_new_investment)));
        details.findViewById(R.id.tv_activity_manage_money_scattered_details_new_investment).performClick();
        Activity buy = Host.next(app);
        // The usable balance ending in the currency unit means it has loaded.
        Host.await(() -> text(buy, R.id.tv_activity_manage_money_buy_affirm_usable).endsWith("元"));
        return buy;
    }

    /** Types the amount and waits for the best coupon the server finds for it. */
    private void type(Activity buy, String amount) {
        // Counting requests first makes the wait below see a fresh getOptimalAward as the latest
        // request.
        int asked = server.requests.size();
        SignedIn.type(buy, R.id.et_activity_manage_money_buy_affirm_money, amount);
        Host.await(() -> server.requests.size() > asked && server.requests.get(server.requests.size() - 1).path.equals("award/getOptimalAward"));
        Host.settle();
    }

    @Test
    public void buyingWithTheCouponPickedLowersTheBalanceAndShowsTheEarnings() {
        Activity buy = buyScreen("3102");
        assertEquals("20,000.00元", text(buy, R.id.tv_activity_manage_money_buy_affirm_usable));
        type(buy, "2000");
        assertEquals("20元出借返现", text(buy, R.id.tv_activity_manage_money_buy_affirm_coupon_count));

        buy.findViewById(R.id.ll_activity_manage_money_buy_affirm_coupon).performClick();
        Activity select = Host.next(app);
        ListView list = ((PullToRefreshListView) select.findViewById(R.id.lv_fragment_my_coupon)).getRefreshableView();
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // newest first: the 1% rate coupon (from 1,000, on 5,000 at most, 6 months or more) is the last seeded
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Host.await(select::isFinishing);
        // Robolectric does not pass results back on its own, so the picker's result is handed to
        // the buy screen here.
        shadowOf(buy).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("2000元享受1%加息", text(buy, R.id.tv_activity_manage_money_buy_affirm_coupon_count));
        // 2,000 at 11% a year for 6 months is 2000 × 0.11 × 6/12 = 110.00. The 1% coupon adds 2000
        // × 0.01 × 6/12 = 10.00.
        assertEquals("出借利息110.00元+加息奖励10.00元", text(buy, R.id.tv_activity_manage_money_buy_affirm_anticipated_income));

        buy.findViewById(R.id.tv_activity_manage_money_buy_affirm_buy).performClick();
        Activity succeed = Host.next(app);
        assertTrue(succeed instanceof ManageMoneySucceedActivity);
        assertEquals("橙隆房贷-F3102", text(succeed, R.id.tv_success_investment_name));
        assertEquals("2000.00元", text(succeed, R.id.tv_success_investment_money));
        assertEquals("加息10.00元", text(succeed, R.id.tv_success_investment_preferential_n));
        // The earnings are 110.00 + 10.00 = 120.00.
        assertEquals("120.00元", text(succeed, R.id.tv_success_investment_earnings));

        Activity again = buyScreen("3102");
        // 20,000 − 2,000 leaves 18,000 of balance, and 50,000 − 2,000 leaves 48,000 on the
        // product.
        assertEquals("18,000.00元", text(again, R.id.tv_activity_manage_money_buy_affirm_usable));
        assertEquals("48,000.00元", text(again, R.id.tv_activity_manage_money_buy_affirm_but_investment_amount));
        type(again, "2000");
        assertEquals("20元出借返现", text(again, R.id.tv_activity_manage_money_buy_affirm_coupon_count));
    }

    @Test
    public void thePickerLoadsTheNextPageOfCouponsOnAPullUp() throws Exception {
        for (int i = 0; i < 6; i++) {
            server.part(Money.class).seedCoupons(PHONE);
        }
        // seven sets of coupons: 21 that 2,000 on 3102 allows, one more than a page
        Activity buy = buyScreen("3102");
        SignedIn.type(buy, R.id.et_activity_manage_money_buy_affirm_money, "2000");
        buy.findViewById(R.id.ll_activity_manage_money_buy_affirm_coupon).performClick();
        Activity select = Host.next(app);
        PullToRefreshListView pull = select.findViewById(R.id.lv_fragment_my_coupon);
        ListView list = pull.getRefreshableView();
        // The first page holds 20 coupons. Scrolling to the last row before the pull lets the next
        // page load the 21st.
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        list.setSelection(19);
        Host.settle();
        Pull.up(pull);
        Host.await(() -> list.getAdapter().getCount() == 21);
    }

    @Test
    public void theBestCouponFollowsTheAmountAndTheIncomeAddsIt() {
        Activity buy = buyScreen("3102");
        // under 1,000 only the 0.5% rate coupon applies; it earns on the whole amount
        type(buy, "500");
        assertEquals("500元享受0.5%加息", text(buy, R.id.tv_activity_manage_money_buy_affirm_coupon_count));
        // 500 × 0.11 × 0.5 = 27.50, and the 0.5% coupon gives 500 × 0.005 × 0.5 = 1.25.
        assertEquals("出借利息27.50元+加息奖励1.25元", text(buy, R.id.tv_activity_manage_money_buy_affirm_anticipated_income));
        // from 1,000 the 20 yuan cash coupon gives more
        type(buy, "2000");
        assertEquals("出借利息110.00元+返现20.00元", text(buy, R.id.tv_activity_manage_money_buy_affirm_anticipated_income));
        // the picker lists what the amount allows: at 500, the 0.5% rate coupon alone
        type(buy, "500");
        buy.findViewById(R.id.ll_activity_manage_money_buy_affirm_coupon).performClick();
        ListView list = ((PullToRefreshListView) Host.next(app).findViewById(R.id.lv_fragment_my_coupon)).getRefreshableView();
        // Waits for the picker's coupon request, then lets its list fill.
        Host.await(() -> server.last("award/getMyAward") != null);
        Host.settle();
        assertEquals(1, list.getAdapter().getCount());
        // at 12,000 both rate coupons give 25.00 on their caps; the one ending first wins
        type(buy, "12000");
        assertEquals("5000元享受1%加息", text(buy, R.id.tv_activity_manage_money_buy_affirm_coupon_count));
        // 12,000 × 0.11 × 0.5 = 660.00 in interest, and the 1% coupon on its 5,000 cap gives 5000
        // × 0.01 × 0.5 = 25.00.
        assertEquals("出借利息660.00元+加息奖励25.00元", text(buy, R.id.tv_activity_manage_money_buy_affirm_anticipated_income));
        // a 3-month product: the 6-month coupon is out, the 3-to-12-month one gives 2.50 against the cash coupon's 20
        Activity shorter = buyScreen("3101");
        type(shorter, "2000");
        // 45.00 on 2,000 over 3 months matches a 9% yearly rate: 2000 × 0.09 × 3/12.
        assertEquals("出借利息45.00元+返现20.00元", text(shorter, R.id.tv_activity_manage_money_buy_affirm_anticipated_income));
    }

    @Test
    public void amountsOutsideTheRulesGiveTheCodesMessageAndBuyNothing() {
        Activity buy = buyScreen("3102");
        // In order: empty, below 100, not a multiple of 100, above the 50,000 left, and above the
        // 20,000 balance.
        String[][] cases = {{"", "请输入出借金额"}, {"50", "出借金额不能低于100"}, {"150", "出借金额为100的倍数"},
                {"60000", "当期产品可投额度不足，请重新输入"}, {"30000", "余额不足，请充值以便于出借"}};
        for (String[] c : cases) {
            SignedIn.type(buy, R.id.et_activity_manage_money_buy_affirm_money, c[0]);
            buy.findViewById(R.id.tv_activity_manage_money_buy_affirm_buy).performClick();
            assertEquals(c[1], SignedIn.toast());
        }
        // None of these reached the server as a buy.
        assertNull(server.last("product/buy"));
        // the product's own minimum (1,000 on 3103) is the server's to check
        Activity bigger = buyScreen("3103");
        type(bigger, "500");
        bigger.findViewById(R.id.tv_activity_manage_money_buy_affirm_buy).performClick();
        // This time the buy request is sent, and the toast carries the server's answer.
        Host.await(() -> server.last("product/buy") != null);
        Host.settle();
        assertEquals("出借金额不能低于1000元", SignedIn.toast());
    }

    @Test
    public void aPastedAmountWithSurplusDecimalsIsCutToTwo() {
        Activity buy = buyScreen("3102");
        SignedIn.type(buy, R.id.et_activity_manage_money_buy_affirm_money, "1000.1234");
        // Two decimals are kept; for 1000.1234, cutting and rounding both give 1000.12.
        assertEquals("1000.12", text(buy, R.id.et_activity_manage_money_buy_affirm_money));
    }
}
