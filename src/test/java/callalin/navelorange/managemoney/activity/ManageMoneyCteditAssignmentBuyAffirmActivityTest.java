/*
 * Drives the credit-assignment buy flow end to end under Robolectric, against a LendingServer that
 * Host.serveStandby starts for each test and tearDown stops. setUp registers SELLER, seeds one
 * transfer for that account and keeps its id in transferId, then logs in BUYER and seeds BUYER's
 * money. Most tests reach the buy screen through buyScreen, which reads transferId and records the
 * details activity in the details field, so a test that replaces transferId must do so before
 * calling it. The tests check the price arithmetic and where the money lands, the validation
 * messages, reloading on a new intent, the list surviving recreation, and the details tabs.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;
import callalin.navelorange.managemoney.fragment.ManageMoneyZhaiQuanContentFragment;
import callalin.navelorange.personalcenter.activity.MyCouponActivity;
import callalin.navelorange.personalcenter.activity.SignedIn;
import callalin.navelorange.tools.Utils;
import standin.Accounts;
import standin.Host;
import standin.Invest;
import standin.LendingServer;
import standin.Money;

import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ManageMoneyCteditAssignmentBuyAffirmActivityTest {

    /**
     * Account numbers reused for server registration, login and seeding, so every seeded record
     * and request lines up with the same two users.
     */
    private static final String SELLER = "13800008101";
    private static final String BUYER = "13800008102";

    private Application app;
    private LendingServer server;
    /**
     * Set in setUp from seedTransfer; a test may overwrite it before buyScreen, which opens
     * whatever id it holds at call time.
     */
    private String transferId;
    /**
     * Written by buyScreen so a test can still read the details screen's views after the buy
     * screen has opened on top of it.
     */
    private Activity details;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh server per test keeps seeded users, transfers and recorded requests from leaking
        // between tests.
        server = Host.serveStandby(app);
        server.addUser(SELLER, "abc12345", "2");
        // 5,000 of a 10,000 loan on the 13% product 3106, bought 3 months ago, offered at 12%
        transferId = server.part(Invest.class).seedTransfer(SELLER, "3106", 10000, 3, "5000", "12");
        SignedIn.logIn(app, server, BUYER, "2");
        // BUYER starts with 10000 here; the first test expects the usable balance after a purchase
        // to be 10000 minus the price paid.
        server.part(Money.class).seed(BUYER, 10000, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity buyScreen() {
        details = Host.open(new Intent(app, ManageMoneyCreditAssignmentDetailsActivity.class).putExtra("transferId", transferId));
        // The button text switching to the lend label is the sign that the transfer details have
        // loaded and the transfer can be bought; clicking earlier could act on an empty screen.
        Host.await(() -> "立即出借".equals(text(details, R.id.tv_activity_manage_money_scattered_details_investment)));
        details.findViewById(R.id.tv_activity_manage_money_scattered_details_investment).performClick();
        // Host.next hands back the activity the click started, which is the buy-confirm screen.
        Activity buy = Host.next(app);
        // Waiting for the usable balance to end in 元 ensures the balance request has answered, so
        // later checks against the balance are not racing it.
        Host.await(() -> text(buy, R.id.tv_activity_manage_money_credit_assignment_buy_affirm_usable).endsWith("元"));
        return buy;
    }

    /**
     * Strips the currency sign and thousands separators so "9,000.00元" parses to 9000.00; the
     * parsed scale follows the text, and BigDecimal.equals compares scale, so sums asserted
     * against it need two decimals too.
     */
    private static BigDecimal yuan(String text) {
        return new BigDecimal(text.replace("元", "").replace(",", ""));
    }

    @Test
    public void buyingPartOfATransferPaysItsPriceAndLeavesTheRestOnOffer() throws Exception {
        // 5,000 of a 10,000 loan on product 3102 (10.5% and a 0.5% activity rate), offered at 10%
        transferId = server.part(Invest.class).seedTransfer(SELLER, "3102", 10000, 3, "5000", "10");
        Activity buy = buyScreen();
        // The rate shown is the product rate plus the activity rate, 10.5 + 0.5 = 11.00, not the
        // 10% the transfer is offered at.
        assertEquals("11.00%", text(details, R.id.tv_view_activity_manage_money_zhaiquan_details_property_productRate));
        SignedIn.type(buy, R.id.et_activity_manage_money_buy_affirm_money, "1000");
        BigDecimal pay = yuan(text(buy, R.id.tv_activity_manage_money_credit_assignment_buy_affirm_pay));
        BigDecimal reality = yuan(text(buy, R.id.tv_activity_manage_money_credit_assignment_buy_affirm_reality));
        BigDecimal expect = yuan(text(buy, R.id.tv_activity_manage_money_credit_assignment_buy_affirm_expect));
        // bought at 10% on an 11% loan: the price is the principal plus the interest given up
        assertTrue(reality.compareTo(expect) < 0);
        // new BigDecimal("1000") has scale 0, but subtracting the two-decimal reality gives a
        // scale-2 result, so equals with pay succeeds on value and scale together; pay exceeds
        // 1000 by expect minus reality.
        assertEquals(new BigDecimal("1000").subtract(reality).add(expect), pay);

        buy.findViewById(R.id.tv_activity_manage_money_credit_assignment_buy_affirm_buy).performClick();
        Activity succeed = Host.next(app);
        assertTrue(succeed instanceof ManageMoneySucceedActivity);
        assertEquals("1000.00元", text(succeed, R.id.tv_success_investment_money));
        // The earnings shown after buying equal reality, formatted the same way the screen formats
        // it.
        assertEquals(Utils.doDecimalFormat(reality) + "元", text(succeed, R.id.tv_success_investment_earnings));

        List<JSONObject> transfers = server.part(Money.class).transfers();
        // The newest entry in the money ledger is the purchase just made: principal 1000.00 and
        // the price as payAmount.
        JSONObject transfer = transfers.get(transfers.size() - 1);
        assertEquals("1000.00", transfer.getString("realAmount"));
        assertEquals(Utils.doDecimalFormat(pay), transfer.getString("payAmount"));
        // Reopening the buy screen re-reads the balance, which has to have fallen from the seeded
        // 10000 by exactly pay.
        Activity again = buyScreen();
        assertEquals(Utils.doCommaDecimalFormat(new BigDecimal("10000").subtract(pay)) + "元",
                text(again, R.id.tv_activity_manage_money_credit_assignment_buy_affirm_usable));

        // the seller's 待收本金 is what is left of the 20,000 lent
        SignedIn.logIn(app, SELLER);
        Activity home = Host.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.ll_activity_home_my).performClick();
        // Runs pending main-thread work so the My fragment has started its requests before the
        // wait below.
        Host.settle();
        // The money figure leaves 0.00 only once the account data has arrived; opening the account
        // screen earlier would show stale totals.
        Host.await(() -> !"0.00".equals(text(home, R.id.tv_fragment_my_money)));
        home.findViewById(R.id.ll_fragment_my_money_title).performClick();
        // Two seeded transfers of 10,000 each make 20,000 lent; the 1,000 just sold leaves 19,000.
        assertEquals("19,000.00元", text(Host.next(app), R.id.tv_activity_my_account_total_bid_amount));
    }

    @Test
    public void amountsOutsideTheRulesGiveTheCodesMessageAndBuyNothing() {
        // A balance of exactly 1000 lets the final case pass every amount rule and fail only on
        // funds.
        server.part(Accounts.class).setBalance(BUYER, 1000);
        Activity buy = buyScreen();
        // 1,000 of principal costs more than 1,000 here, which the balance does not cover
        String[][] cases = {{"", "请输入出借金额"}, {"50", "金额不能低于100"}, {"150", "认购金额为100的倍数"},
                {"5100", "当期产品可投额度不足，请重新输入"}, {"1000", "余额不足，请充值以便于出借"}};
        // The cases run in order on one screen, and each is typed over the previous one, so each
        // toast belongs to the amount just entered: empty, below 100, not a multiple of 100, above
        // the 5000 on offer, then short of balance.
        for (String[] c : cases) {
            SignedIn.type(buy, R.id.et_activity_manage_money_buy_affirm_money, c[0]);
            buy.findViewById(R.id.tv_activity_manage_money_credit_assignment_buy_affirm_buy).performClick();
            assertEquals(c[1], SignedIn.toast());
        }
        // No case may have reached the server's buy endpoint.
        assertNull(server.last("bidTransfer/buy"));
    }

    @Test
    public void openedAgainTheDetailsShowTheTransferTheyAreGiven() throws Exception {
        String other = server.part(Invest.class).seedTransfer(SELLER, "3102", 10000, 3, "5000", "10");
        // setup() takes the activity through create, start and resume, so newIntent below reaches
        // a running screen.
        ActivityController<ManageMoneyCreditAssignmentDetailsActivity> controller = Robolectric.buildActivity(ManageMoneyCreditAssignmentDetailsActivity.class,
                new Intent(app, ManageMoneyCreditAssignmentDetailsActivity.class).putExtra("transferId", transferId)).setup();
        // Wait for the first details request before redirecting, so the two requests cannot be
        // confused.
        Host.await(() -> server.last("transferrAcceptance/getTransferrAcceptanceDetails") != null);
        controller.newIntent(new Intent(app, ManageMoneyCreditAssignmentDetailsActivity.class).putExtra("transferId", other));
        // The newest details request has to carry the new transfer's id, proving onNewIntent
        // switched transfers.
        Host.await(() -> other.equals(server.last("transferrAcceptance/getTransferrAcceptanceDetails").params.get("transferId")));
        // after logging in the gesture screen opens it again, naming none: the transfer shown reloads
        int asked = server.requests.size();
        controller.newIntent(new Intent(app, ManageMoneyCreditAssignmentDetailsActivity.class).putExtra("transferId", ""));
        Host.await(() -> server.requests.size() > asked);
        // An empty id keeps the transfer already shown and reloads it rather than requesting an
        // empty one.
        assertEquals(other, server.last("transferrAcceptance/getTransferrAcceptanceDetails").params.get("transferId"));
        assertFalse(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void theTransferListLoadsAgainWhenItsScreenIsRecreated() {
        // hosted by a screen that keeps its fragments' state, as the system recreates it
        ActivityController<MyCouponActivity> host = Robolectric.buildActivity(MyCouponActivity.class, new Intent(app, MyCouponActivity.class)).setup();
        RecordTypeEntity category = new RecordTypeEntity();
        category.id = "0";
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ManageMoneyZhaiQuanContentFragment.newInstance(category), "transfers").commitNow();
        host.recreate();
        // The fragment is found again by tag after recreation; its view must be the new one
        // holding the reloaded list.
        View shown = host.get().getSupportFragmentManager().findFragmentByTag("transfers").getView();
        ListView list = ((PullToRefreshBase<ListView>) shown.findViewById(R.id.ptrsv_fragment_manage_money_project_a)).getRefreshableView();
        // Header and footer views are subtracted so only data rows count; one row is the transfer
        // seeded in setUp.
        Host.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        host.destroy();
    }

    @Test
    public void aListedTransferOpensWithItsLoanItsPlanAndItsBuys() {
        Activity buy = buyScreen();
        SignedIn.type(buy, R.id.et_activity_manage_money_buy_affirm_money, "1000");
        buy.findViewById(R.id.tv_activity_manage_money_credit_assignment_buy_affirm_buy).performClick();
        // After buying 1000 of the 5000, the transfer still has principal on offer, so it stays in
        // the list below.
        assertTrue(Host.next(app) instanceof ManageMoneySucceedActivity);
        FragmentActivity host = (FragmentActivity) Host.open(new Intent(app, HomeActivity.class));
        RecordTypeEntity category = new RecordTypeEntity();
        category.id = "0";
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ManageMoneyZhaiQuanContentFragment.newInstance(category)).commitNow();
        ListView list = ((PullToRefreshBase<ListView>) host.findViewById(R.id.ptrsv_fragment_manage_money_project_a)).getRefreshableView();
        Host.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // Positions include header views, so getHeaderViewsCount() is the first data row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);

        Activity details = Host.next(app);
        assertTrue(details instanceof ManageMoneyCreditAssignmentDetailsActivity);
        // The masked borrower name appearing shows the loan's asset details have loaded for the
        // transfer's loan.
        Host.await(() -> "周**".equals(text(details, R.id.tv_fragment_proper_borrower_name)));
        assertEquals("707", server.last("asset/getAssetDetails").params.get("bidId"));
        ((RadioButton) details.findViewById(R.id.rb_activity_manage_money_scattered_details_2)).setChecked(true);
        ListView plan = details.findViewById(R.id.lvfsv_view_activity_manage_money_scattered_details_repayment_schedule);
        Host.await(() -> plan.getCount() > 0);
        assertEquals("3106", server.last("product/repayPlanList").params.get("productId"));
        ((RadioButton) details.findViewById(R.id.rb_activity_manage_money_scattered_details_3)).setChecked(true);
        ListView buys = details.findViewById(R.id.lvfsv_activity_manage_money_scattered_details_tbjl);
        Host.await(() -> buys.getCount() == 1);
        assertEquals(transferId, server.last("transferrAcceptance/getTransferrInvestorRecord").params.get("transferId"));
    }
}
