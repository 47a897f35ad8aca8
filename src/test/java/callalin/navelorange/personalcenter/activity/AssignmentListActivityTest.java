/*
 * Drives the debt-transfer screens on Robolectric against a local LendingServer for a signed-in
 * user who starts with one seeded investment. commitScreen walks from the assignment list, through
 * the details screen, to the commit screen, and tab switches between the three list tabs. The
 * tests check the rate stepper's limits, the messages for invalid amounts, and the amount field's
 * decimal filter. One test also follows a submitted transfer into the in-progress tab, marks it
 * completed on the server, and finds it in the completed tab and its buyer record. setUp and
 * tearDown give each test its own server.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callalin.navelorange.R;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;
import standin.Money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AssignmentListActivityTest {

    private static final String PHONE = "13800007001";

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        SignedIn.logIn(app, server, PHONE, "2");
        PreferenceUtils.getToken(app); // the static token cache, filled now for this user
        // This is the investment every test starts from; commitScreen waits for its transferable
        // amount to show as 6000元 before going on.
        server.part(Money.class).seedInvestment(PHONE, "3102", 6000, "4", 2);
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so no test sees another test's server.
        server.stop();
    }

    /**
     * Returns the text of the TextView with that id under view; it throws if the id is missing or
     * names another kind of view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list of the tab (可转让, 转让中, 已转让) once it holds that many rows. */
    private static ListView tab(Activity screen, int index, int rows) {
        // Indexes 0, 1 and 2 follow the order in the Javadoc, so tab(screen, 1, …) opens the
        // in-progress transfers.
        int[] tabs = {R.id.rb_activity_assignment_list_1, R.id.rb_activity_assignment_list_2, R.id.rb_activity_assignment_list_3};
        screen.findViewById(tabs[index]).performClick();
        Host.settle();
        // A one-element array is used because the lambda cannot assign a local. The loop keeps the
        // last fragment that is not hidden and has a view, so earlier tabs that are now hidden are
        // passed over.
        Fragment[] shown = new Fragment[1];
        Host.await(() -> {
            for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                shown[0] = !fragment.isHidden() && fragment.getView() != null ? fragment : shown[0];
            }
            return shown[0] != null;
        });
        // Every tab's fragment uses the same list id, so the lookup goes through the shown
        // fragment's view and not through the activity.
        ListView list = shown[0].getView().findViewById(R.id.lv_fragment_my_invesment);
        // Waits for exactly rows items; passing 0 checks that a tab has emptied, as the first tab
        // does once its investment is offered for transfer.
        Host.await(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    private Activity commitScreen() {
        // Used by tests that keep only the investment seeded in setUp.
        return commitScreen(1);
    }

    /** The transfer screen of the newest of the transferable investments, once the tab shows that many. */
    private Activity commitScreen(int transferables) {
        Activity list = Host.open(new Intent(app, AssignmentListActivity.class));
        ListView transferable = tab(list, 0, transferables);
        // Row 0's view is built straight from the adapter and its transfer button is clicked; this
        // needs no layout pass of the ListView.
        transferable.getAdapter().getView(0, null, transferable).findViewById(R.id.tv_activity_my_assignment_list_repayment_transfer).performClick();
        Activity details = Host.next(app);
        assertTrue(details instanceof AssignmentListDetailsActivity);
        // The details screen loads its data after opening; waiting for the transferable amount
        // keeps the get button from being clicked before that data is there.
        Host.await(() -> "6000元".equals(text(details.getWindow().getDecorView(), R.id.tv_activity_assignment_list_details_transferable)));
        details.findViewById(R.id.tv_activity_assignment_list_details_get).performClick();
        Activity commit = Host.next(app);
        assertTrue(commit instanceof AssignmentListDetailsCommitActivity);
        return commit;
    }

    @Test
    public void transferAPartOfARepayingInvestmentShowsAmongTransfersAndInTheRecord() throws Exception {
        Activity commit = commitScreen();
        assertEquals("11.0", text(commit.getWindow().getDecorView(), R.id.tv_activity_assignment_list_details_commit_an_annual));
        SignedIn.type(commit, R.id.et_activity_assignment_list_details_commit_mmoney, "1000");
        commit.findViewById(R.id.bt_activity_assignment_list_details_commit_add).performClick();
        // One click on add raises the shown rate by 0.5, from 11.0 to 11.5.
        assertEquals("11.5", text(commit.getWindow().getDecorView(), R.id.tv_activity_assignment_list_details_commit_an_annual));
        commit.findViewById(R.id.tv_activity_assignment_list_details_commit).performClick();

        Activity success = Host.next(app);
        assertTrue(success instanceof AssignmentCommitSuccessActivity);
        // The request carries the typed 1000 as releaseAmount, which shows the field's value is
        // what gets sent.
        assertEquals("1000", server.last("bidTransfer/applyForTransfer").params.get("releaseAmount"));
        success.findViewById(R.id.tv_commit_success_continue).performClick();
        Activity list = Host.next(app);
        assertTrue(list instanceof AssignmentListActivity);
        // After submitting, the transferable tab is empty and the in-progress tab holds one row
        // with the price and the raised rate.
        tab(list, 0, 0);
        ListView offered = tab(list, 1, 1);
        View row = offered.getAdapter().getView(0, null, offered);
        assertEquals("1000.00", text(row, R.id.tv_activity_my_assignment_list_two_money));
        assertEquals("11.5", text(row, R.id.tv_activity_my_assignment_list_two_an_annual));

        // Edits the server's stored transfer in place to look completed with one buyer, so the
        // list opened next loads it in the third tab.
        JSONObject transfer = server.part(Money.class).transfers().get(0);
        transfer.put("status", "2").put("payAmount", "1000.00").put("realAmount", "1000.00");
        transfer.getJSONArray("records").put(new JSONObject().put("id", "1").put("account", "13900001111")
                .put("amount", "1000.00").put("payAmount", "1000.00").put("rate", "11.5").put("createTime", String.valueOf(System.currentTimeMillis())));
        Activity later = Host.open(new Intent(app, AssignmentListActivity.class));
        ListView done = tab(later, 2, 1);
        // The completed row shows 995.00元 for the 1000.00 set as paid; the 5 between them comes
        // from the app or the server, not from anything this test sets.
        assertEquals("995.00元", text(done.getAdapter().getView(0, null, done), R.id.tv_activity_my_assignment_list_three_details));
        done.getAdapter().getView(0, null, done).findViewById(R.id.ll_activity_my_assignment_list_repayment_three_record).performClick();
        Activity record = Host.next(app);
        assertTrue(record instanceof AssignmentRecordActivity);
        ListView buyers = record.findViewById(R.id.lv_assignment_record_list);
        Host.await(() -> buyers.getAdapter().getCount() == 1);
        // The buyer's account shows its first three and last two digits, with six stars between
        // them.
        assertEquals("债权受让人  139******11", text(buyers.getAdapter().getView(0, null, buyers), R.id.tv_activity_assignment_record_person));
    }

    @Test
    public void priceOutsideTheAllowedRangeGivesTheCodesMessageAndTheRateStaysInItsRange() {
        Activity commit = commitScreen();
        // Each pair is an input and its expected toast, in order: empty, more than the 6000
        // transferable, below 100, and not a multiple of 100.
        String[][] cases = {{"", "请输入转让金额"}, {"6100", "转让金额大于可转让本金"}, {"50", "转让金额不能低于100"}, {"150", "转让金额为100的倍数"}};
        for (String[] c : cases) {
            SignedIn.type(commit, R.id.et_activity_assignment_list_details_commit_mmoney, c[0]);
            commit.findViewById(R.id.tv_activity_assignment_list_details_commit).performClick();
            assertEquals(c[1], SignedIn.toast());
        }
        // None of the rejected inputs reached the server.
        assertNull(server.last("bidTransfer/applyForTransfer"));
        for (int i = 0; i < 6; i++) {
            commit.findViewById(R.id.bt_activity_assignment_list_details_commit_add).performClick();
        }
        // Six add clicks from 11.0 would reach 14.0 with no limit, but the rate stops at 12.5,
        // three steps up.
        assertEquals("12.5", text(commit.getWindow().getDecorView(), R.id.tv_activity_assignment_list_details_commit_an_annual));
        for (int i = 0; i < 10; i++) {
            commit.findViewById(R.id.bt_activity_assignment_list_details_commit_minus).performClick();
        }
        // Ten minus clicks from 12.5 would reach 7.5, but the rate stops at 8.5.
        assertEquals("8.5", text(commit.getWindow().getDecorView(), R.id.tv_activity_assignment_list_details_commit_an_annual));
    }

    @Test
    public void minusStopsAtTheLowestRateWhenTheStepsLeaveADoubleResidue() {
        // 8.8 less four steps of 0.5 is 6.800000000000001 in doubles, still above the lowest 6.8
        server.part(Money.class).seedInvestment(PHONE, "3109", 6000, "4", 2);
        // Two investments are now transferable, and row 0, the newer one seeded just above, is the
        // one that starts at 8.8.
        Activity commit = commitScreen(2);
        assertEquals("8.8", text(commit.getWindow().getDecorView(), R.id.tv_activity_assignment_list_details_commit_an_annual));
        for (int i = 0; i < 5; i++) {
            commit.findViewById(R.id.bt_activity_assignment_list_details_commit_minus).performClick();
        }
        // Four clicks reach the lowest rate, leaving a residue in the double. The fifth must not
        // go lower, and the text must read 6.8 rather than the long decimal.
        assertEquals("6.8", text(commit.getWindow().getDecorView(), R.id.tv_activity_assignment_list_details_commit_an_annual));
    }

    @Test
    public void aPastedAmountWithMoreThanTwoDecimalsIsCutToTwo() {
        Activity commit = commitScreen();
        // Typing four decimals leaves 1000.12 in the field.
        SignedIn.type(commit, R.id.et_activity_assignment_list_details_commit_mmoney, "1000.1234");
        assertEquals("1000.12", text(commit.getWindow().getDecorView(), R.id.et_activity_assignment_list_details_commit_mmoney));
    }

}
