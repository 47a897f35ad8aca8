/*
 * Robolectric tests for the investment list screen and the plan, bond and assignment screens it
 * opens. setUp signs PHONE in against a LendingServer from Host.serveStandby. Each test seeds
 * investments through the server's Products or Money part, drives the UI, and uses Host.await to
 * wait for loads that finish later. The page helper switches the ViewPager, waits for that page's
 * fragment view and then for an exact row count, so assertions only read a settled adapter. The
 * assignment tests open the screen with a different "form" extra and read the fragment tagged
 * "zhaiquan" instead of "sanbiao". tearDown stops the server, so every test starts with a fresh
 * one.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.fragment.MyInvestmentFragment;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;
import standin.Money;
import standin.Products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyInvestmentNewActivityTest {

    /**
     * All seeding and the login use this number, so data seeded under any other number would not
     * show for the signed-in user.
     */
    private static final String PHONE = "13800004001";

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

    /**
     * The cast is unchecked, so the id must name a TextView inside the given row.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list of the page at the index (全部, 投标中, 还款中, 已完成), once it has loaded. */
    private static ListView page(Activity screen, int index, int rows) {
        ((ViewPager) screen.findViewById(R.id.vp_fragment_manage_money_title)).setCurrentItem(index);
        // The status pages are children of the fragment tagged "sanbiao", so they are found
        // through its child fragment manager rather than the activity's.
        Fragment title = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("sanbiao");
        List<Fragment> pages = title.getChildFragmentManager().getFragments();
        // Pages are created as the pager moves, so the wait needs both enough fragments to reach
        // index and a built view before findViewById can be called on it.
        Host.await(() -> pages.size() > index && pages.get(index).getView() != null);
        ListView list = pages.get(index).getView().findViewById(R.id.lv_fragment_my_invesment);
        // It waits for the exact count rather than a non-empty adapter, so a page still loading is
        // never returned.
        Host.await(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    private static void click(ListView list, int position) {
        // A fresh row view from getView stands in for the clicked child, and the position doubles
        // as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void investmentsShowByStatusWithTheirPlansAndBonds() throws Exception {
        Money money = server.part(Money.class);
        // the second purchase sells 3101 out: both start repaying
        server.part(Products.class).seedInvestment(PHONE, "3101", 10000);
        server.part(Products.class).seedInvestment(PHONE, "3101", 50000);
        money.seedInvestment(PHONE, "3107", 2000, "5", 3);
        money.seedInvestment(PHONE, "3102", 6000, "4", 2);
        server.part(Products.class).seedInvestment(PHONE, "3104", 1000);
        Activity home = Host.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.ll_activity_home_my).performClick();
        Host.settle();
        home.findViewById(R.id.ll_my_in_list_my_invest).performClick();
        Activity screen = Host.next(app);
        assertTrue(screen instanceof MyInvestmentNewActivity);

        // The all page holds one row for each of the five seeds, newest first, so row 0 is the
        // 3104 purchase seeded last.
        ListView all = page(screen, 0, 5);
        android.view.View newest = all.getAdapter().getView(0, null, all);
        assertEquals("新手计划-X3104", text(newest, R.id.tv_item_fragment_my_invesment_name));
        assertEquals("30", text(newest, R.id.tv_item_fragment_my_invesment_period));
        assertEquals("天", text(newest, R.id.tv_item_fragment_my_invesment_period_unit));
        // The bidding, completed and repaying pages then expect 1, 1 and 3 rows, which adds up to
        // the 5 on the all page.
        assertEquals(1, page(screen, 1, 1).getAdapter().getCount());
        // This page is loaded only for its wait; reaching exactly one row is the check.
        page(screen, 3, 1);
        ListView repaying = page(screen, 2, 3);
        assertEquals("橙隆房贷-F3102", text(repaying.getAdapter().getView(0, null, repaying), R.id.tv_item_fragment_my_invesment_name));

        // A row on the repaying page opens the repayment plan for that investment.
        click(repaying, 0);
        Activity plan = Host.next(app);
        assertTrue(plan instanceof MyInvestmentRepaymentActivity);
        ListView phases = plan.findViewById(R.id.lvfsv_activity_my_investment_repayment_plan);
        Host.await(() -> phases.getAdapter().getCount() == 6);
        android.view.View last = phases.getAdapter().getView(5, null, phases);
        assertEquals("第6期", text(last, R.id.tv_item_fragment_my_invesment_returned_periods));
        assertEquals("6055.00", text(last, R.id.tv_item_fragment_my_invesment_returned_money));

        // The all list is still held from earlier, so its first row, the 1000 bought of 3104, can
        // be clicked after returning; it opens the bond screen showing that amount.
        click(all, 0);
        Activity bonds = Host.next(app);
        assertTrue(bonds instanceof MyInvestmentBondActivity);
        Host.await(() -> "1000".equals(((TextView) bonds.findViewById(R.id.tv_activity_my_investment_bond_money)).getText().toString()));
    }

    @Test
    public void listsArePagedByTheLastIdShown() {
        for (int i = 0; i < 22; i++) {
            // This gives 22 rows with amounts 100 to 121, one for each pass.
            server.part(Money.class).seedInvestment(PHONE, "3101", 100 + i, "2", 0);
        }
        Activity screen = Host.open(new Intent(app, MyInvestmentNewActivity.class).putExtra("form", "myFragment"));
        // The first load stops at 20 rows, so 2 are left for the pull-up to fetch.
        ListView all = page(screen, 0, 20);
        Fragment first = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("sanbiao")
                .getChildFragmentManager().getFragments().get(0);

        ((MyInvestmentFragment) first).onPullUpToRefresh(null);

        // After the pull-up, row 0 shows 121, the last seeded, and row 21 shows 100, so the second
        // request carried on below the last row shown instead of starting over or repeating rows.
        Host.await(() -> all.getAdapter().getCount() == 22);
        assertEquals("121", text(all.getAdapter().getView(0, null, all), R.id.tv_item_fragment_my_invesment_money));
        assertEquals("100", text(all.getAdapter().getView(21, null, all), R.id.tv_item_fragment_my_invesment_money));
    }

    /** The details of the one bought assignment, opened from its row under the assignment tab. */
    private Activity assignmentDetails() {
        // With this "form" value the screen is expected to build the fragment tagged "zhaiquan"
        // rather than "sanbiao".
        Activity screen = Host.open(new Intent(app, MyInvestmentNewActivity.class).putExtra("form", "ManageMoneyCteditAssignmentBuyAffirmActivity"));
        Fragment title = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("zhaiquan");
        Host.await(() -> !title.getChildFragmentManager().getFragments().isEmpty() && title.getChildFragmentManager().getFragments().get(0).getView() != null);
        ListView list = ((PullToRefreshListView) title.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.ptrsv_fragment_manage_money_project_a)).getRefreshableView();
        // The list sits inside a PullToRefreshListView and its adapter is a HeaderViewListAdapter,
        // so the count comes from the wrapped adapter; the one item is therefore at position 1,
        // after the header.
        Host.await(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Activity details = Host.next(app);
        assertTrue(details instanceof MyAssignmentDetailsActivity);
        return details;
    }

    @Test
    public void boughtAssignmentsShowUnderTheirTabWithTheirPlan() throws Exception {
        Money money = server.part(Money.class);
        // The value returned by seedInvestment links the bought transfer "9001" to that
        // investment.
        money.seedBoughtTransfer(PHONE, money.seedInvestment(PHONE, "3101", 500, "4", 1), "9001");
        Activity details = assignmentDetails();
        assertEquals("9", ((TextView) details.findViewById(R.id.tv_activity_my_assignment_repayment_rate)).getText().toString());
        ListView plan = details.findViewById(R.id.lvfsv_activity_my_assignment_repayment_plan);
        // Three plan rows are expected, the first repaid and the second not.
        Host.await(() -> plan.getAdapter().getCount() == 3);
        assertEquals("已还款", text(plan.getAdapter().getView(0, null, plan), R.id.tv_assignment_returned_status));
        assertEquals("未还款", text(plan.getAdapter().getView(1, null, plan), R.id.tv_assignment_returned_status));
    }

    @Test
    public void aBoughtAssignmentWithDecimalRatesShowsTheirSum() throws Exception {
        Money money = server.part(Money.class);
        // 3102 pays 10.5 plus an activity rate of 0.5
        money.seedBoughtTransfer(PHONE, money.seedInvestment(PHONE, "3102", 500, "4", 1), "9002");
        Activity details = assignmentDetails();
        // The shown rate is 10.5 + 0.5 = 11.0, one decimal place, where the whole-number case
        // above shows "9".
        assertEquals("11.0", ((TextView) details.findViewById(R.id.tv_activity_my_assignment_repayment_rate)).getText().toString());
    }
}
