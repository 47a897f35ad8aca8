/*
 * Checks the product details screen under Robolectric against a LendingServer that setUp starts
 * and tearDown stops; setUp also clears the saved user, so each test begins logged out. The
 * details helper opens the screen for a product id and waits until the total has arrived, rows
 * counts data rows only, and started pops the next intent the application started and checks its
 * target. The tests check the fields and tabs shown, reloading on a new intent, the record and
 * plan launchers, the invest button's label per product, and where that button sends users in
 * different states.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import callalin.navelorange.R;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.managemoney.entity.ManageMoneyDetailEntity;
import callalin.navelorange.login.activity.ActivateBankDepositoryActivity;
import callalin.navelorange.managemoney.fragment.ManageMoneyRepaymentScheduleFragment;
import callalin.navelorange.managemoney.fragment.ManageMoneyTBJLFragment;
import callalin.navelorange.personalcenter.activity.MyUserManageAddBankCardActivity;
import callalin.navelorange.personalcenter.activity.SignedIn;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;
import standin.Products;

import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageMoneyScatteredDetailsActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        // Starting logged out is what sends the first invest click in
        // investButtonSendsEachUserWhereTheirStateAllows to the login screen.
        PreferenceUtils.clearUser(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The details screen as the lending tab opens it, once the product has come. */
    private Activity details(String productId) {
        Activity details = Host.open(new Intent(app, ManageMoneyScatteredDetailsActivity.class).putExtra("productId", productId));
        // The total text is non-empty only once the product detail response has been applied.
        Host.await(() -> text(details, R.id.tv_activity_manage_money_scattered_details_new_total).length() > 0);
        // Runs the remaining queued work so sections filled after the detail response are in place
        // before assertions.
        Host.settle();
        return details;
    }

    private static int rows(ListView list) {
        // Subtracts header and footer views so only adapter data rows are counted.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private Intent started(Class<?> screen) {
        // Each call consumes one started intent from the shadow application, so calls must follow
        // the order screens were started in.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void detailsShowTheProductItsBorrowerItsBidsAndItsPlan() throws Exception {
        Activity raising = details("3102");
        assertEquals("200000元", text(raising, R.id.tv_activity_manage_money_scattered_details_new_total));
        assertEquals("50000元", text(raising, R.id.tv_activity_manage_money_scattered_details_new_surplus));
        assertEquals("6月", text(raising, R.id.tv_activity_manage_money_scattered_details_new_period));
        assertEquals("先息后本", text(raising, R.id.tv_activity_manage_money_scattered_details_new_repayment_type));
        assertEquals("持有满1月可债转", text(raising, R.id.tv_activity_manage_money_scattered_details_new_condition));
        assertEquals("完美收官奖：最后一笔出借可得1%加息券", text(raising, R.id.tv_manage_money_scattered_details_max_award));
        assertEquals("杭州某某贸易有限公司", text(raising, R.id.tv_fragment_proper_borrower_company_name));
        assertEquals("杭州市西湖区某小区", text(raising, R.id.tv_fragment_proper_house_property_address));
        assertEquals("企业征信良好", text(raising, R.id.tv_fragment_proper_involved));

        GridView proofs = raising.findViewById(R.id.gv_fragment_proper_prove);
        proofs.performItemClick(null, 0, 0);
        // The image path is the server's base URL plus the relative proof path, so it changes with
        // the address the server runs on.
        assertEquals(server.url() + "img/proof/702-1.jpg", started(PhotoViewActivity.class).getStringExtra("path"));

        server.addUser("13512345622", "abc12345", "2");
        // Seeding an investment after the screen is open and before the bids tab is chosen means
        // the tab's request has to include it; the three rows expected include this one.
        server.part(Products.class).seedInvestment("13512345622", "3102", 1000);
        ((RadioButton) raising.findViewById(R.id.rb_activity_manage_money_scattered_details_new_3)).setChecked(true);
        ListView bids = raising.findViewById(R.id.sllv_activity_manage_money_scattered_details_invest_record);
        Host.await(() -> rows(bids) == 3);
        assertEquals("3102", server.last("product/investRecordList").params.get("productId"));
        // The first data row shows the newest investor masked to the first three and last two
        // digits: 13512345622 becomes 135******22.
        assertEquals("135******22", ((TextView) bids.getAdapter().getView(bids.getHeaderViewsCount(), null, bids)
                .findViewById(R.id.tv_item_manage_money_tbjl_phone)).getText().toString());
        ((RadioButton) raising.findViewById(R.id.rb_activity_manage_money_scattered_details_new_4)).setChecked(true);
        Host.await(() -> server.last("product/repayPlanList") != null);
        Host.settle();
        // A product still raising has no plan, so the tab shows the empty view with its message
        // instead of rows.
        assertEquals(View.VISIBLE, raising.findViewById(R.id.ll_fragment_my_coupon_no_data).getVisibility());
        assertEquals("满标放款后显示", text(raising, R.id.tv_fragment_my_coupon_no_data));

        Activity repaying = details("3106");
        assertEquals("完美收官奖：最后一笔出借可得0.8%加息券", text(repaying, R.id.tv_manage_money_scattered_details_max_award));
        ((RadioButton) repaying.findViewById(R.id.rb_activity_manage_money_scattered_details_new_4)).setChecked(true);
        ListView plan = repaying.findViewById(R.id.sllv_activity_manage_money_scattered_details_repayment_schedule);
        Host.await(() -> rows(plan) > 0);
        // The repaying product's plan has 24 rows.
        assertEquals(24, rows(plan));
        // loaned 59 days ago: the first repayment fell due 29 days ago
        assertEquals(LocalDate.now().minusDays(29).toString(), ((TextView) plan.getAdapter().getView(plan.getHeaderViewsCount(), null, plan)
                .findViewById(R.id.tv_item_manage_money_repayment_schedule_date)).getText().toString());
    }

    @Test
    public void openedAgainTheDetailsShowTheProductTheyAreGiven() {
        ActivityController<ManageMoneyScatteredDetailsActivity> controller = Robolectric.buildActivity(ManageMoneyScatteredDetailsActivity.class,
                new Intent(app, ManageMoneyScatteredDetailsActivity.class).putExtra("productId", "3102")).setup();
        Host.await(() -> "3102".equals(server.last("product/detail").params.get("productId")));
        // a push for another product reaches the screen running
        controller.newIntent(new Intent(app, ManageMoneyScatteredDetailsActivity.class).putExtra("productId", "3106").putExtra("isPush", "1"));
        Host.await(() -> "3106".equals(server.last("product/detail").params.get("productId")));
        // after logging in the gesture screen opens it again, naming none: the product shown reloads
        int asked = server.requests.size();
        controller.newIntent(new Intent(app, ManageMoneyScatteredDetailsActivity.class).putExtra("productId", ""));
        Host.await(() -> server.requests.size() > asked);
        // An empty product id keeps the product already shown, 3106, and reloads it.
        assertEquals("3106", server.last("product/detail").params.get("productId"));
        assertFalse(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void theBidRecordsAndTheRepaymentPlanOpenFromTheirListsLaunchers() {
        Activity details = details("3106");
        // Each fragment's static launcher starts its own activity; Host.next confirms which one
        // started.
        ManageMoneyTBJLFragment.launchActivity(details, "3106");
        assertTrue(Host.next(app) instanceof ManageMoneyTBJLActivity);
        ManageMoneyRepaymentScheduleFragment.launchActivity(details, "3106");
        assertTrue(Host.next(app) instanceof ManageMoneyRepaymentScheduleActivity);
        // The plan screen requests the plan by the id passed to the launcher.
        Host.await(() -> server.last("product/repayPlanList") != null);
        assertEquals("3106", server.last("product/repayPlanList").params.get("productId"));
    }

    @Test
    public void investButtonFollowsTheProductsStatus() {
        // Each product id is paired with the label its status produces on the invest button.
        String[][] states = {{"3105", "已投满"}, {"3106", "还款中"}, {"3107", "已完成"}, {"3101", "立即出借"}};
        for (String[] state : states) {
            TextView invest = details(state[0]).findViewById(R.id.tv_activity_manage_money_scattered_details_new_investment);
            assertEquals(state[1], invest.getText().toString());
            // Only the product still open for lending, 3101, leaves the button clickable.
            assertEquals(state[0].equals("3101"), invest.isClickable());
        }
    }

    @Test
    public void investButtonSendsEachUserWhereTheirStateAllows() {
        details("3101").findViewById(R.id.tv_activity_manage_money_scattered_details_new_investment).performClick();
        // With no saved user the click goes to login, naming this screen as the origin in the from
        // extra.
        assertEquals("ManageMoneyScatteredDetailsActivity", started(LoginActivity.class).getStringExtra("from"));

        // User states and the confirm text the bank-depository dialog shows for each; states 0 and
        // 1 share a text and target, state 5 differs.
        String[][] users = {{"0", "开通银行存管"}, {"1", "开通银行存管"}, {"5", "老用户激活存管账户"}};
        Class<?>[] opened = {MyUserManageAddBankCardActivity.class, MyUserManageAddBankCardActivity.class, ActivateBankDepositoryActivity.class};
        for (int i = 0; i < users.length; i++) {
            // The phone numbers run 13800007200 to 13800007202, so each user is a fresh account.
            SignedIn.logIn(app, server, "1380000720" + i, users[i][0]);
            details("3101").findViewById(R.id.tv_activity_manage_money_scattered_details_new_investment).performClick();
            Dialog hint = ShadowDialog.getLatestDialog();
            TextView confirm = hint.findViewById(R.id.tv_dialog_open_bank_depository_confirm);
            assertEquals(users[i][1], confirm.getText().toString());
            // Confirming the dialog starts the screen paired with that state in opened.
            confirm.performClick();
            started(opened[i]);
        }

        SignedIn.logIn(app, server, "13800007209", "2");
        details("3101").findViewById(R.id.tv_activity_manage_money_scattered_details_new_investment).performClick();
        // A user in state 2 gets no dialog and goes straight to the buy-confirm screen.
        Intent buy = started(ManageMoneyBuyAffirmActivity.class);
        // The product entity passed along is the one shown, identified by id.
        assertEquals("3101", ((ManageMoneyDetailEntity) buy.getSerializableExtra("moneyDetailEntity")).id);
    }
}
