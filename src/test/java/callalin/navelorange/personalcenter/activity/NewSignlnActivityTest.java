/*
 * Tests daily sign-in, make-up sign-in and the points they earn, under Robolectric with a
 * LendingServer started per test. setUp logs in by calling the server's login route directly and
 * saving the user to preferences. toast reads the text from the app's custom toast layout rather
 * than the toast's plain message. Each test opens the sign-in screens with Host.open and waits for
 * server requests or screen text before asserting.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.discover.activity.DiscoverIntegralMallRecord;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.widget.SignMonthDateView;
import standin.Accounts;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewSignlnActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        server.addUser("13800000011", "abc12345", "2");
        JSONObject user = (JSONObject) server.part(Accounts.class).route("user/login",
                Map.of("account", "13800000011", "password", "abc12345"));
        UserEntity entity = new UserEntity();
        entity.initWithJson(new JSONObject().put("data", user));
        PreferenceUtils.saveUser(app, entity.objectToString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String toast() {
        // The toast uses a custom view, so its text is read from the tv_tost_view view inside it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tost_view)).getText().toString();
    }

    @Test
    public void signingInOnThePreviousMonthsCalendarLeavesThatMonthsDays() {
        Activity signIn = Host.open(new Intent(app, MySignInActivity.class));
        ViewPager pager = signIn.findViewById(R.id.viewPager);
        String previousMonth = YearMonth.now().minusMonths(1).toString();
        // Page 0 shows the previous month; the wait below confirms its check-ins were requested
        // with a cuDate formatted as YearMonth prints it.
        pager.setCurrentItem(0);
        Host.await(() -> previousMonth.equals(server.last("integral/getCheckIns").params.get("cuDate")));
        Host.settle();
        SignMonthDateView previous = null;
        // Pages are found by the month they show rather than by child position, since the pager's
        // child order is not its page order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((SignMonthDateView) pager.getChildAt(i)).getmSelMonth() == YearMonth.now().minusMonths(1).getMonthValue()) {
                previous = (SignMonthDateView) pager.getChildAt(i);
            }
        }
        // The previous month's signed days are copied so a later change to the live list would
        // show in the comparison.
        List<Integer> days = new ArrayList<>(previous.getHasThingList());

        signIn.findViewById(R.id.tv_sign_in_bt).performClick();
        // Signing in reloads the current month's check-ins.
        Host.await(() -> YearMonth.now().toString().equals(server.last("integral/getCheckIns").params.get("cuDate")));
        Host.settle();
        // That reload must leave the previous month's page with the days it had.
        assertEquals(days, previous.getHasThingList());
    }

    @Test
    public void signsInTodayThenMakesUpYesterdayWithThePointsEarned() {
        Activity signIn = Host.open(new Intent(app, NewSignlnActivity.class));
        assertEquals("签到", text(signIn, R.id.tv_activity_new_signln_state));
        // Before signing in, the button invites a sign-in worth 5 points.
        assertEquals("+5积分", text(signIn, R.id.tv_activity_new_signln_integral));

        signIn.findViewById(R.id.ll_activity_new_signln_state).performClick();
        Host.await(() -> text(signIn, R.id.tv_activity_new_signln_state).equals("今日已签到"));
        assertEquals("我的积分: 15", text(signIn, R.id.tv_new_signln_num)); // 5 for the day, 10 for the first medal
        // The streak counter starts at 1 after the first sign-in.
        assertEquals("1", text(signIn, R.id.tv_new_signln_sequence_day));

        RecyclerView days = signIn.findViewById(R.id.rcy_signln);
        // The day cell is found by counting back from the end of the adapter.
        int yesterday = days.getAdapter().getItemCount() - 5;
        days.findViewHolderForAdapterPosition(yesterday).itemView.performClick();
        Host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_fillcheck_signin_qd) != null);
        // The make-up dialog has to be confirmed before the make-up is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_fillcheck_signin_qd).performClick();
        Host.await(() -> text(signIn, R.id.tv_new_signln_sequence_day).equals("2"));
        // The make-up costs 5 of the 15 points, leaving 10, and the streak grows to 2.
        assertEquals("我的积分: 10", text(signIn, R.id.tv_new_signln_num));
        assertEquals("补", ((TextView) days.findViewHolderForAdapterPosition(yesterday - 1).itemView
                .findViewById(R.id.iv_signln_state)).getText().toString());

        Activity record = Host.open(new Intent(app, DiscoverIntegralMallRecord.class));
        AdapterView<?> lines = record.findViewById(R.id.lv_integral_mall_record_content);
        // The points record lists three entries, newest first.
        Host.await(() -> lines.getAdapter().getCount() == 3);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View line = lines.getAdapter().getView(i, null, lines);
            shown.add(((TextView) line.findViewById(R.id.tv_discover_integral_mall_record_price)).getText() + " "
                    + ((TextView) line.findViewById(R.id.tv_discover_integral_mall_record_name)).getText());
        }
        // The entries match the balance: +5 and +10 earned, then -5 spent, leaving 10.
        assertEquals(List.of("-5 补签", "+10 勋章奖励", "+5 签到奖励"), shown);
    }

    @Test
    public void signsInOnlyOnceADay() {
        Activity first = Host.open(new Intent(app, NewSignlnActivity.class));
        first.findViewById(R.id.ll_activity_new_signln_state).performClick();
        Host.await(() -> text(first, R.id.tv_activity_new_signln_state).equals("今日已签到"));

        Activity again = Host.open(new Intent(app, NewSignlnActivity.class));
        // A second screen opened the same day already shows the signed-in state.
        assertEquals("今日已签到", text(again, R.id.tv_activity_new_signln_state));
        again.findViewById(R.id.ll_activity_new_signln_state).performClick();
        // Clicking again only brings up the come-back-tomorrow toast.
        Host.await(() -> ShadowToast.getLatestToast() != null && toast().equals("今日已签到，明天再来吧"));
        Activity later = Host.open(new Intent(app, NewSignlnActivity.class));
        // The points stay at 15, so the repeated click earned nothing.
        assertEquals("我的积分: 15", text(later, R.id.tv_new_signln_num));
    }
}
