/*
 * Drives the experience-money screens end to end against a LendingServer that setUp starts and
 * logs PHONE into, and that tearDown stops. Each test first seeds tickets or investments through
 * the Invest part. It then opens the "mine" screen, waits for its header to load, and walks
 * forward with Host.next, which hands back the activity the last click started. Results between
 * screens are delivered by hand with receiveResult, since nothing passes them on here. The merge
 * tests also read the server's request log to check which ids the app sent.
 */
package callalin.navelorange.experience.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import callalin.navelorange.R;
import callalin.navelorange.experience.entity.ExperienceMoneySelectEntity;
import callalin.navelorange.tools.InitDataUtils;
import callalin.navelorange.personalcenter.activity.SignedIn;
import standin.Host;
import standin.Invest;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExperienceMoneyMyActivityTest {

    /**
     * Every seeded ticket and the login use this one phone, so the screens list exactly what each
     * test seeded.
     */
    private static final String PHONE = "13800008401";

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        SignedIn.logIn(app, server, PHONE, "2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The row view comes from the adapter rather than from a child, so the click works even before
     * the list has laid out its rows.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The "my experience money" screen once its header and list have loaded. */
    private Activity mine() {
        Activity mine = Host.open(new Intent(app, ExperienceMoneyMyActivity.class));
        // The money field only holds a decimal point once the server's answer is formatted, as in
        // "15000.00", so this waits out the load.
        Host.await(() -> text(mine, R.id.tv_activity_experience_money_my_money).contains("."));
        return mine;
    }

    /** The merge screen it opens, with its list of current tickets loaded. */
    private Activity tickets(Activity mine, int count) {
        mine.findViewById(R.id.ll_activity_experience_money_my_income).performClick();
        Activity merge = Host.next(app);
        ListView list = merge.findViewById(R.id.lv_plv_activity_experience_merge);
        // count must equal the number of usable tickets the test seeded; any other value leaves
        // the wait unsatisfied.
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return merge;
    }

    @Test
    public void aTicketChosenAndInvestedShowsUnderMyExperienceMoney() {
        server.part(Invest.class).seedTicket(PHONE, 10000, 7);
        server.part(Invest.class).seedTicket(PHONE, 5000, 20);
        Activity mine = mine();
        // The header sums the seeded tickets: 10000 + 5000 = 15000.00.
        assertEquals("15000.00", text(mine, R.id.tv_activity_experience_money_my_money));
        Activity merge = tickets(mine, 2);
        // newest first: the 5,000 ticket, then the 10,000 one
        click(merge.findViewById(R.id.lv_plv_activity_experience_merge), 0);
        Activity details = Host.next(app);
        // The surplus value appears only once the details screen has its product, so the estimate
        // is not read too early.
        Host.await(() -> "770000元".equals(text(details, R.id.tv_activity_experience_money_details_surplus)));
        // This estimate is for the 5,000 ticket from row 0. After switching to the 10,000 ticket
        // below it doubles to 9.86, so the estimate scales with the amount.
        assertEquals("4.93元", text(details, R.id.tv_activity_experience_money_details_anticipated_income));

        details.findViewById(R.id.ll_activity_experience_money_details_record_count).performClick();
        Activity records = Host.next(app);
        ListView recordList = records.findViewById(R.id.lvfsv_activity_manage_money_tbjl);
        Host.await(() -> recordList.getAdapter() != null && recordList.getAdapter().getCount() == 2);

        details.findViewById(R.id.ll_activity_experience_money_details_amount).performClick();
        Activity select = Host.next(app);
        ListView choices = select.findViewById(R.id.lv_activity_experience_money_select);
        Host.await(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 2);
        // Row 1 is the 10,000 ticket, as the amount asserted after the result shows.
        click(choices, 1);
        // Hands the select screen's result code and intent to the details screen's
        // onActivityResult. Without this the amount and estimate would stay on the 5,000 ticket.
        shadowOf(details).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("10000元", text(details, R.id.tv_activity_experience_money_details_amount));
        assertEquals("9.86元", text(details, R.id.tv_activity_experience_money_details_anticipated_income));

        details.findViewById(R.id.tv_activity_experience_money_details_buy).performClick();
        Activity succeed = Host.next(app);
        assertTrue(succeed instanceof ExperienceMoneySucceedActivity);
        assertEquals("出借成功", text(succeed, R.id.tv_activity_experience_money_succeed));
        succeed.findViewById(R.id.tv_activity_experience_money_succeed_check).performClick();
        Activity after = Host.next(app);
        // Investing the 10,000 ticket leaves only the 5,000 one, so the header drops to 5000.00.
        Host.await(() -> "5000.00".equals(text(after, R.id.tv_activity_experience_money_my_money)));
        Host.await(() -> SignedIn.texts(after).contains("体验标-T9001 | 出借中"));
        // The screen's texts are passed as the failure message, so a missing row shows what was
        // there instead.
        assertTrue(SignedIn.texts(after), SignedIn.texts(after).contains("10000 | 出借金额(元) | 9.86 | 预期收益(元) | 12.00%"));
    }

    @Test
    public void twoTicketsOrMoreMergeIntoOne() {
        server.part(Invest.class).seedTicket(PHONE, 3000, 7);
        server.part(Invest.class).seedTicket(PHONE, 2000, 20);
        // 3000 + 2000 make the 5000 the confirm dialog must show.
        Activity merge = tickets(mine(), 2);
        merge.findViewById(R.id.tv_activity_experience_merge).performClick();
        Activity ticket = Host.next(app);
        ListView list = ticket.findViewById(R.id.lv_plv_activity_experience_merge_ticket);
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        click(list, 0);
        ticket.findViewById(R.id.bt_activity_experience_merge_ticket).performClick();
        // With only one ticket picked, the merge button gives this toast rather than a dialog, so
        // this check must come before the second pick.
        assertEquals("请选择两张或两张以上合并", SignedIn.toast());
        click(list, 1);
        ticket.findViewById(R.id.bt_activity_experience_merge_ticket).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("5000", ((TextView) confirm.findViewById(R.id.tv_dialog_experience_merge_money)).getText().toString());
        confirm.findViewById(R.id.tv_dialog_experience_merge_affirm).performClick();
        // The success dialog replaces the confirm dialog once the merge request has been answered.
        Host.await(() -> ShadowDialog.getLatestDialog() != confirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_experience_merge_close_success).performClick();
        // Closing the success dialog finishes the ticket screen. Its result is passed on by hand
        // with no data, since only the code matters to the merge list.
        assertTrue(ticket.isFinishing());

        shadowOf(merge).receiveResult(ticket.getIntent(), shadowOf(ticket).getResultCode(), null);
        ListView merged = merge.findViewById(R.id.lv_plv_activity_experience_merge);
        // The two tickets become a single 5000 row.
        Host.await(() -> merged.getAdapter().getCount() == 1);
        assertTrue(SignedIn.texts(merge), SignedIn.texts(merge).contains("5000"));
    }

    @Test
    public void earnedInterestAndExpiredTicketsShowOnTheirScreens() throws Exception {
        server.part(Invest.class).seedExperienceInvestment(PHONE, 10000, 10);
        // The third argument is negative here, and this is the ticket that lands on the invalid
        // list. That leaves no usable balance, hence 0.00 below.
        server.part(Invest.class).seedTicket(PHONE, 3000, -2);
        Activity mine = mine();
        assertEquals("0.00", text(mine, R.id.tv_activity_experience_money_my_money));
        // The income comes from the seeded 10,000 investment, not from any ticket.
        assertEquals("9.86", text(mine, R.id.tv_activity_experience_money_my_income));

        mine.findViewById(R.id.tv_activity_experience_money_my_income).performClick();
        Activity earnings = Host.next(app);
        assertEquals("9.86", text(earnings, R.id.tv_activity_experience_earnings));
        Host.await(() -> SignedIn.texts(earnings).contains("9.86元"));
        assertTrue(SignedIn.texts(earnings), SignedIn.texts(earnings).contains("体验标-T9001 | 10000元"));

        mine.findViewById(R.id.ll_activity_experience_merge_invalid).performClick();
        Activity invalid = Host.next(app);
        ListView list = invalid.findViewById(R.id.lv_plv_activity_experience_invalid);
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(SignedIn.texts(invalid), SignedIn.texts(invalid).contains("3000"));
    }

    @Test
    public void ticketsChosenAgainAfterAPullDownMergeOnlyThoseTickets() {
        // seedTicket returns the ticket's id, which is kept to check the ids sent on merge.
        String first = server.part(Invest.class).seedTicket(PHONE, 3000, 7);
        String second = server.part(Invest.class).seedTicket(PHONE, 2000, 20);
        Activity merge = tickets(mine(), 2);
        merge.findViewById(R.id.tv_activity_experience_merge).performClick();
        ExperienceMergeTicketActivity ticket = (ExperienceMergeTicketActivity) Host.next(app);
        ListView list = ticket.findViewById(R.id.lv_plv_activity_experience_merge_ticket);
        // Children are awaited too, because rows are clicked through getChildAt, which has nothing
        // to return until they are laid out.
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);

        // Counting requests before the refresh lets the wait below tell when the refresh has asked
        // the server again.
        int asked = server.requests.size();
        ticket.onPullDownToRefresh(null);
        Host.await(() -> server.requests.size() > asked);
        // Lets the refreshed rows bind again before their checkboxes are read.
        Host.settle();
        // The refresh must clear the earlier picks, so the two clicks below select each ticket
        // once and the request names each id a single time.
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_item_item_experience_earnings_ticket)).isChecked());
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        ticket.findViewById(R.id.bt_activity_experience_merge_ticket).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("5000", ((TextView) confirm.findViewById(R.id.tv_dialog_experience_merge_money)).getText().toString());
        confirm.findViewById(R.id.tv_dialog_experience_merge_affirm).performClick();
        Host.await(() -> server.last("experience/mergeAwardExperience") != null);
        // Ids go newest first, in list order, joined by a comma.
        assertEquals(second + "," + first, server.last("experience/mergeAwardExperience").params.get("awardIds"));
    }

    @Test
    public void aTicketChosenWhileTheProductFailedToLoadShowsNoEstimate() {
        server.part(Invest.class).seedTicket(PHONE, 10000, 7);
        Activity merge = tickets(mine(), 1);
        // Points the configured server address away from the local server, so the product request
        // made by the details screen fails.
        InitDataUtils.getInstance().getStandbyEntity().server = "http://127.0.0.1:9/";
        click(merge.findViewById(R.id.lv_plv_activity_experience_merge), 0);
        Activity details = Host.next(app);
        details.findViewById(R.id.ll_activity_experience_money_details_amount).performClick();
        // The select screen is not driven; its intent is taken only so that a result can be
        // delivered to details.
        Intent select = SignedIn.started(app);
        ExperienceMoneySelectEntity chosen = new ExperienceMoneySelectEntity();
        chosen.amount = "10000";
        chosen.id = "1";
        // Supplies the select screen's answer: result code 200 and the chosen entity under
        // "experience_money_select".
        shadowOf(details).receiveResult(select, 200, new Intent().putExtra("experience_money_select", chosen));
        assertEquals("10000元", text(details, R.id.tv_activity_experience_money_details_amount));
        // With no product loaded the estimate stays 0.00, while the amount still updates.
        assertEquals("0.00元", text(details, R.id.tv_activity_experience_money_details_anticipated_income));
    }
}
