/*
 * Checks the account screens reached from the home screen's "my" tab, for a user seeded with a
 * 1000 balance and one 6000 investment. The screens are the total with its parts, the accumulated
 * income, and the fund-flow list with its type filter. Every screen is reached by clicking through
 * the home activity, and each check compares displayed text or the last request the server
 * recorded.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import callalin.navelorange.R;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;
import standin.Money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTotalActivityTest {

    private static final String PHONE = "13800005001";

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

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static BigDecimal yuan(Activity screen, int id) {
        // Turns a shown amount such as 1,000.00元 into 1000.00 by removing the commas and the unit.
        // BigDecimal keeps the sum below exact, with none of the rounding a double sum could bring
        // into the comparison.
        return new BigDecimal(text(screen.getWindow().getDecorView(), id).replace(",", "").replace("元", ""));
    }

    @Test
    public void overviewShowsTheTotalItsPartsTheIncomeAndTheFlowByType() {
        server.part(Money.class).seed(PHONE, 1000, 0);
        server.part(Money.class).seedInvestment(PHONE, "3102", 6000, "4", 2);
        Activity home = Host.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.ll_activity_home_my).performClick();
        Host.settle();
        // The my tab loads after it is clicked. Waiting for a nonzero total means the home figure
        // is ready for the comparison with the overview screen.
        Host.await(() -> !"0.00".equals(text(home.getWindow().getDecorView(), R.id.tv_fragment_my_money)));

        home.findViewById(R.id.ll_fragment_my_money_title).performClick();
        Activity total = Host.next(app);
        assertTrue(total instanceof MyAccountTotalActivity);
        assertEquals("1,000.00元", text(total.getWindow().getDecorView(), R.id.tv_activity_my_account_total_available_amount));
        // The shown total must equal bid plus frozen plus future income plus available. It is
        // formatted by the app's own Utils method so the comma grouping and decimals match.
        BigDecimal parts = yuan(total, R.id.tv_activity_my_account_total_bid_amount).add(yuan(total, R.id.tv_activity_my_account_total_frozen_amount))
                .add(yuan(total, R.id.tv_activity_my_account_total_income_future)).add(yuan(total, R.id.tv_activity_my_account_total_available_amount));
        assertEquals(Utils.doCommaDecimalFormat(parts), text(total.getWindow().getDecorView(), R.id.tv_activity_my_account_total_total));
        // The home tab and the overview screen must show the same total string.
        assertEquals(text(home.getWindow().getDecorView(), R.id.tv_fragment_my_money), text(total.getWindow().getDecorView(), R.id.tv_activity_my_account_total_total));

        home.findViewById(R.id.ll_fragment_my_addup_title).performClick();
        Activity income = Host.next(app);
        assertTrue(income instanceof MyAccumulatedIncomeNewActivity);
        // All of the 110.00 accumulated income is lending income, so the total and the lending
        // line match.
        Host.await(() -> "110.00".equals(text(income.getWindow().getDecorView(), R.id.tv_my_accumulated_income_new_total)));
        assertEquals("110.00元", text(income.getWindow().getDecorView(), R.id.tv_my_accumulated_income_new_invest));

        home.findViewById(R.id.ll_my_in_list_zjjl).performClick();
        Activity flow = Host.next(app);
        assertTrue(flow instanceof MyInvestmentRecordActivity);
        ListView records = flow.findViewById(R.id.lv_activity_my_investment_record);
        Host.await(() -> records.getAdapter().getCount() == 3);
        // Of the three flow records, position 2 is the 6000 going out for the investment.
        assertEquals("-6,000.00", text(records.getAdapter().getView(2, null, records), R.id.tv_item_investment_record_money));
        flow.findViewById(R.id.iv_activity_my_investment_record_title_right).performClick();
        ListView types = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popupwindow_investment_record);
        assertEquals("出借利息", ((TextView) types.getAdapter().getView(6, null, types).findViewById(R.id.tv_item_investment_record_type_title)).getText().toString());
        // Position 6 of the popup's type list is 出借利息, and clicking it reloads the records for
        // that type only.
        types.performItemClick(types.getAdapter().getView(6, null, types), 6, 6);
        Host.await(() -> records.getAdapter().getCount() == 2);
        // The chosen type reaches the server as accountType 6.
        assertEquals("6", server.last("user/accoutFlow").params.get("accountType"));
        View interest = records.getAdapter().getView(0, null, records);
        assertEquals("出借利息", text(interest, R.id.tv_item_investment_record_type));
        assertEquals("+55.00", text(interest, R.id.tv_item_investment_record_money));
    }
}
