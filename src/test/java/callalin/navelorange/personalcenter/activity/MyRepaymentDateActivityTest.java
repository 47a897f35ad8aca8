/*
 * Robolectric test of the repayment calendar, reached from the My tab. It seeds one investment and
 * takes its purchase date as two months back, so its repayment day falls in the current month. The
 * test computes that date, then finds and taps the day's cell by grid position. It checks the
 * month total, the marked day, the single repayment listed for it, and stepping back to the first
 * repayment month, where the previous-month button stops working. Whether that day has passed
 * decides the expected status.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;

import callalin.navelorange.R;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.widget.KCalendar;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;
import standin.Money;

import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyRepaymentDateActivityTest {

    private static final String PHONE = "13800006001";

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

    /** The day's cell in the calendar showing its month: rows start on the Sunday on or before the 1st. */
    private static int[] cell(LocalDate day) {
        // getValue gives 7 for Sunday, so % 7 makes Sunday column 0. Example: if the 1st is a
        // Wednesday (3), the 15th gives 14 + 3 = 17, which is row 2, column 3.
        int offset = day.getDayOfMonth() - 1 + day.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        return new int[]{offset / 7, offset % 7};
    }

    private static TextView dayView(KCalendar calendar, LocalDate day) {
        int[] cell = cell(day);
        // Child 0 of the calendar is the top row, so week rows start at child 1; each cell is a
        // group whose first child is the day's TextView.
        return (TextView) ((ViewGroup) ((ViewGroup) calendar.getChildAt(1 + cell[0])).getChildAt(cell[1])).getChildAt(0);
    }

    private static void tap(KCalendar calendar, LocalDate day) {
        int[] cell = cell(day);
        float top = calendar.getChildAt(0).getBottom();
        float x = (cell[1] + 0.5f) * calendar.getWidth() / 7;
        // The tap lands at the centre of the cell: the width is split into 7 columns, and the
        // height below child 0 into 6 rows.
        float y = top + (cell[0] + 0.5f) * (calendar.getHeight() - top) / 6;
        long now = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and an UP at the same point, 50 ms apart, make up the tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void calendarMarksTheRepaymentDaysListsADayAndStepsMonths() {
        server.part(Money.class).seedInvestment(PHONE, "3102", 6000, "4", 2);
        LocalDate bought = LocalDate.now().minusMonths(2);
        LocalDate thisMonths = bought.plusMonths(1);
        // The loop starts one month after purchase and advances month by month, so due keeps the
        // purchase day of the month, moved to the current month.
        while (!YearMonth.from(thisMonths).equals(YearMonth.now())) {
            thisMonths = thisMonths.plusMonths(1);
        }
        LocalDate due = thisMonths;
        Activity home = Host.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.ll_activity_home_my).performClick();
        Host.settle();
        home.findViewById(R.id.ll_my_in_list_hkrl).performClick();
        Activity screen = Host.next(app);
        assertTrue(screen instanceof MyRepaymentDateActivity);
        String month = String.format("%02d", due.getMonthValue());
        // A due date of today or earlier counts as already repaid, which sets the remaining amount
        // and the row status expected below.
        boolean repaid = !due.isAfter(LocalDate.now());
        Host.await(() -> text(screen, R.id.tv_activity_repayment_date_totaltext).startsWith(month + "月回款总计"));
        assertEquals(month + "月回款总计55.00元,本月剩余待还" + (repaid ? "0.00" : "55.00") + "元", text(screen, R.id.tv_activity_repayment_date_totaltext));
        KCalendar calendar = screen.findViewById(R.id.mCalendar);
        // The due day's background must be the repayment-sign drawable.
        assertEquals(R.drawable.repayment_calendarr_bg_sign, shadowOf(dayView(calendar, due).getBackground()).getCreatedFromResId());

        tap(calendar, due);
        ListView day = screen.findViewById(R.id.lv_activity_repayment_date);
        Host.await(() -> day.getAdapter().getCount() == 1);
        // Tapping a day sends that date in ISO form as repayDate.
        assertEquals(due.toString(), server.last("investorProduct/productRepayPlanList").params.get("repayDate"));
        assertEquals("回款1笔,收取利息55.00元", text(screen, R.id.tv_activity_repayment_date_oneday));
        TextView status = day.getAdapter().getView(0, null, day).findViewById(R.id.tv_item_repayment_date_status);
        assertEquals(repaid ? "已回款" : "未回款", status.getText().toString());

        YearMonth first = YearMonth.from(bought.plusMonths(1));
        // One back-click per month between the first repayment month and now; for a purchase in
        // March viewed in May, the first is April and one click is made.
        for (long i = ChronoUnit.MONTHS.between(first, YearMonth.now()); i > 0; i--) {
            screen.findViewById(R.id.calendar_last_month).performClick();
        }
        assertEquals(first.getYear() + "年" + first.getMonthValue() + "月", text(screen, R.id.calendar_month));
        Host.await(() -> String.valueOf(first.getMonthValue()).equals(server.last("investorProduct/productRepayPlanStat").params.get("month")));
        // The previous-month button can't be clicked in the first repayment month.
        assertFalse(screen.findViewById(R.id.calendar_last_month).isClickable());
        Host.await(() -> text(screen, R.id.tv_activity_repayment_date_totaltext).contains("本月剩余待还0.00元"));
    }
}
