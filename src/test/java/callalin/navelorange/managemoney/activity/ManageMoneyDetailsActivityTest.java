/*
 * Checks the details screen of the novice plan, product 3104, and the repayment schedule screen
 * against the local lending server. Each test opens a screen with a productId extra and waits for
 * the server's data before it reads any views. It then follows taps to the property, bid record
 * and schedule screens and checks the parameters the server received. setUp clears the stored
 * user, so a test is signed out unless it signs in itself.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callalin.navelorange.R;
import callalin.navelorange.main.fragment.Pull;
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
public class ManageMoneyDetailsActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        // Starts every test signed out, so the state of the novice button depends only on the
        // test's own sign-in.
        PreferenceUtils.clearUser(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The novice plan's details, as the home and lending tabs open them, once the plan has come. */
    private Activity plan() {
        Activity details = Host.open(new Intent(app, ManageMoneyDetailsActivity.class).putExtra("productId", "3104"));
        // The name filling in marks the plan's data as arrived.
        Host.await(() -> text(details, R.id.tv_activity_manage_money_details_name).length() > 0);
        return details;
    }

    @Test
    public void planShowsItselfItsBorrowingsAndItsBids() {
        Activity plan = plan();
        assertEquals("新手计划-X3104", text(plan, R.id.tv_activity_manage_money_details_name));
        assertEquals("50000元", text(plan, R.id.tv_activity_manage_money_details_release_amount));
        assertEquals("出借期限30天", text(plan, R.id.tv_activity_manage_money_details_period));
        assertEquals("到期还本息", text(plan, R.id.tv_activity_manage_money_details_repayment_type));
        // 1次 is the number of bids shown on the record row.
        assertEquals("1次", text(plan, R.id.tv_activity_manage_money_details_tbjl));

        plan.findViewById(R.id.tv_activity_manage_money_details_property).performClick();
        Activity property = Host.next(app);
        // The group holds one radio button per borrowing in the plan; the test waits for two and
        // checks the label of the second.
        RadioGroup bids = property.findViewById(R.id.rg_activity_manage_money_property_details);
        Host.await(() -> bids.getChildCount() == 2);
        assertEquals("车辆抵押借款X3104-2", ((RadioButton) bids.getChildAt(1)).getText().toString());
        Host.await(() -> text(property, R.id.tv_fragment_proper_borrower_name).length() > 0);
        assertEquals("王**", text(property, R.id.tv_fragment_proper_borrower_name));
        GridView proofs = property.findViewById(R.id.gv_fragment_proper_prove);
        // Tapping the first proof opens the photo viewer with the image's full address on the
        // server.
        proofs.performItemClick(null, 0, 0);
        assertEquals(server.url() + "img/proof/704-1.jpg", Host.next(app).getIntent().getStringExtra("path"));
        ((RadioButton) bids.getChildAt(1)).setChecked(true);
        Host.await(() -> ((FragmentActivity) property).getSupportFragmentManager().getFragments().size() == 2);
        View second = ((FragmentActivity) property).getSupportFragmentManager().getFragments().get(1).getView();
        Host.await(() -> ((TextView) second.findViewById(R.id.tv_fragment_proper_car_brand)).getText().toString().equals("丰田卡罗拉"));

        plan.findViewById(R.id.ll_activity_manage_money_details_tbjl).performClick();
        Activity records = Host.next(app);
        ListView list = records.findViewById(R.id.lvfsv_activity_manage_money_tbjl);
        Host.await(() -> list.getAdapter().getCount() == 1);
        // The record list is asked for by the plan's product id.
        assertEquals("3104", server.last("product/investRecordList").params.get("productId"));

        plan.findViewById(R.id.tv_activity_manage_money_details_repayment_schedule).performClick();
        // Only the started intent is checked here, read straight from the shadow without waiting
        // for that screen.
        assertEquals("3104", shadowOf(app).getNextStartedActivity().getStringExtra("productId"));
    }

    @Test
    public void novicePlanIsOnlyForUsersWhoHaveNotLent() throws Exception {
        // A signed-in user who has not lent yet may tap to lend.
        SignedIn.logIn(app, server, "13800007301", "2");
        TextView invest = plan().findViewById(R.id.tv_activity_manage_money_details_investment);
        assertEquals("立即出借", invest.getText().toString());
        assertTrue(invest.isClickable());

        // After one investment in another product the plan is opened again, because its button is
        // set from the data fetched on opening. The label changes and the button can no longer be
        // clicked.
        server.part(Products.class).seedInvestment("13800007301", "3101", 1000);
        invest = plan().findViewById(R.id.tv_activity_manage_money_details_investment);
        assertEquals("未出借用户可投1次", invest.getText().toString());
        assertFalse(invest.isClickable());
    }

    @Test
    public void aRepaymentPlanLongerThanAPageShowsTheRestWhenPulledUp() {
        // Product 3106 has 24 repayments, and the first page shows 20 of them.
        Activity schedule = Host.open(new Intent(app, ManageMoneyRepaymentScheduleActivity.class).putExtra("productId", "3106"));
        ListView rows = schedule.findViewById(R.id.lvfsv_activity_manage_money_repayment_schedule);
        Host.await(() -> rows.getAdapter().getCount() == 20);
        PullToRefreshScrollView pullable = schedule.findViewById(R.id.sv_activity_manage_money_repayment_schedule);
        ScrollView scroll = pullable.getRefreshableView();
        // Scrolls to the bottom (content height less viewport height), so the pull below starts
        // from the end of the list and loads the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        Pull.up(pullable);
        // The remaining 4 rows are added after the first 20 rather than replacing them.
        Host.await(() -> rows.getAdapter().getCount() == 24);
    }
}
