/*
 * Checks the lending tab's product list on the home screen: its first page, the loan term and rate
 * filters, opening a product, and paging by pulling. setUp opens the tab and waits for the ten
 * products of the first page. names reads the rows as the list holds them, and pick drives a
 * filter's popup and waits for the list request it causes to finish. Each assertion then reads the
 * parameters of the latest product/list request the server recorded.
 */
package callalin.navelorange.managemoney.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.main.fragment.Pull;
import callalin.navelorange.managemoney.activity.ManageMoneyDetailsActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageMoneyTitleNewFragmentTest {

    private Application app;
    private LendingServer server;
    private Activity home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        PreferenceUtils.clearUser(app);
        home = Host.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.ll_activity_home_manage_money).performClick();
        // names returns an empty list until the list view exists, so this wait does not fail while
        // the tab is still loading.
        Host.await(() -> names().size() == 10);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The tab's pullable list, found on the home screen by this id.
     */
    private PullToRefreshBase<ListView> pullable() {
        return home.findViewById(R.id.lv_activity_my_investment_record);
    }

    /** The names of the products the list holds (after its loading view and the appointment entrance). */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        if (pullable() == null) {
            return names;
        }
        ListView list = pullable().getRefreshableView();
        // getCount and the adapter both include headers and footers, so the loop runs from just
        // after the headers to just before the footers.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Each row is built through the adapter rather than read off the screen, so rows out
            // of view are named too.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_item_fragment_manage_money_name)).getText().toString());
        }
        return names;
    }

    /** Opens the filter and picks the entry at the index (0 is "全部"), and waits for the list it asks for. */
    private void pick(int filter, int index) {
        // Counting the requests first lets the wait tell the new list request apart from one
        // recorded earlier.
        int asked = server.requests.size();
        home.findViewById(filter).performClick();
        // settle lets the popup open before it is looked up.
        Host.settle();
        ListView entries = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popupwindow_investment_record);
        entries.performItemClick(entries.getAdapter().getView(index, null, entries), index, index);
        // Waits for a new product/list request whose refresh has ended, then settles so the rows
        // are redrawn.
        Host.await(() -> server.last("product/list") != null && server.requests.size() > asked && !pullable().isRefreshing());
        Host.settle();
    }

    @Test
    public void productsAreListedFilteredAndOpened() {
        assertEquals("橙隆车贷-C3101", names().get(0));
        assertEquals("0", server.last("product/list").params.get("productCategoryId"));

        // Entry 4 of the term filter is sent as period 3.
        pick(R.id.rl_pop_loan_time_limit, 4);
        assertEquals(List.of("橙隆车贷-C3101"), names());
        assertEquals("3", server.last("product/list").params.get("period"));
        pick(R.id.rl_pop_annual_lending_rate, 2);
        assertEquals(List.of("橙隆车贷-C3101"), names());
        // Entry 0, 全部, clears the term but keeps the rate filter picked before it.
        pick(R.id.rl_pop_loan_time_limit, 0);
        assertEquals(List.of("橙隆车贷-C3101", "橙隆房贷-F3102", "橙隆车贷-C3107"), names());
        pick(R.id.rl_pop_annual_lending_rate, 3);
        assertEquals(List.of("橙隆房贷-F3103", "橙隆房贷-F3106"), names());
        pick(R.id.rl_pop_loan_time_limit, 7);
        assertEquals(List.of("橙隆房贷-F3106"), names());

        // The all button drops every filter: the full first page comes back and minRate is no
        // longer sent.
        home.findViewById(R.id.rl_pop_all).performClick();
        Host.await(() -> names().size() == 10);
        assertFalse(server.last("product/list").params.containsKey("minRate"));

        ListView list = pullable().getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent scattered = shadowOf(app).getNextStartedActivity();
        assertEquals(ManageMoneyScatteredDetailsActivity.class.getName(), scattered.getComponent().getClassName());
        assertEquals("3101", scattered.getStringExtra("productId"));
        // The fourth product, the novice plan 3104, opens the plan details screen instead of the
        // scattered one.
        list.performItemClick(null, list.getHeaderViewsCount() + 3, 0);
        Intent plan = shadowOf(app).getNextStartedActivity();
        assertEquals(ManageMoneyDetailsActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("3104", plan.getStringExtra("productId"));
    }

    @Test
    public void pullingUpAppendsThePageAfterTheLastIdAndPullingDownReplaces() {
        ListView list = pullable().getRefreshableView();
        // Selecting the last data row puts the list at its end, so the pull up below loads more.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        Host.settle();
        Pull.up(pullable());
        Host.await(() -> !pullable().isRefreshing());
        // The next page is asked for with maxId 3110 and adds one product to the ten.
        assertEquals("3110", server.last("product/list").params.get("maxId"));
        assertEquals(11, names().size());

        list.setSelection(0);
        Host.settle();
        // Pulling down asks again without maxId and replaces the list with the first page of 10.
        Pull.down(pullable());
        Host.await(() -> !pullable().isRefreshing());
        assertFalse(server.last("product/list").params.containsKey("maxId"));
        assertEquals(10, names().size());
    }
}
