/*
 * Checks which panels the "my" tab of HomeActivity shows for a visitor and for signed-in users of
 * different statuses, and how it formats the balance. myTab opens the home screen, taps the my tab
 * and settles. Each test signs in through SignedIn, primes the token cache and seeds money on the
 * server, then reads view visibility and text.
 */
package callalin.navelorange.main.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import callalin.navelorange.R;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.activity.SignedIn;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;
import standin.Money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        PreferenceUtils.clearUser(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity myTab() {
        Activity home = Host.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.ll_activity_home_my).performClick();
        // Settling lets the tab's first queued work run before the test reads its views.
        Host.settle();
        return home;
    }

    private static int shown(Activity home, int id) {
        // Returns View.VISIBLE, View.GONE or View.INVISIBLE rather than text, so callers compare
        // against those constants.
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void panelsFollowTheStoredUsersStatus() throws Exception {
        // With no stored user, only the login panel shows.
        Activity visitor = myTab();
        assertEquals(View.VISIBLE, shown(visitor, R.id.ll_new_my_login));
        assertEquals(View.GONE, shown(visitor, R.id.ll_new_my_bank));
        assertEquals(View.GONE, shown(visitor, R.id.rl_fragment_my_user));

        // Statuses "0" and "1" must both show the same not-yet-opened bank panel. The loop signs
        // in 13800001000 and then 13800001001.
        String[] statuses = {"0", "1"};
        for (int i = 0; i < statuses.length; i++) {
            Host.closeAll(); // the screens of the user before answer no more
            SignedIn.logIn(app, server, "1380000100" + i, statuses[i]);
            PreferenceUtils.getToken(app); // the static token cache, filled now for this user
            Activity unopened = myTab();
            assertEquals(View.GONE, shown(unopened, R.id.ll_new_my_login));
            assertEquals(View.VISIBLE, shown(unopened, R.id.ll_new_my_bank));
            assertEquals(View.GONE, shown(unopened, R.id.rl_fragment_my_user));
            assertEquals("未开户", ((TextView) unopened.findViewById(R.id.tv_my_in_list_bank_deposit_hint)).getText().toString());
            assertEquals(View.VISIBLE, shown(unopened, R.id.tv_my_icon_prompt_top_up));
            unopened.findViewById(R.id.tv_new_my_bank_introducing).performClick();
            String know = SignedIn.started(app).getBundleExtra("bundle").getString("url");
            // The page the click started is read from its URL and must mention the bank depository
            // account.
            assertTrue(new String(new URL(know).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("银行存管账户"));
        }

        Host.closeAll();
        UserEntity user = SignedIn.logIn(app, server, "13800001009", "2");
        PreferenceUtils.getToken(app); // the static token cache, filled now for this user
        // Money is seeded and a recharge made before the tab opens, so its first load already sees
        // an opened, funded account.
        server.part(Money.class).seed("13800001009", 1134.5, 0);
        SignedIn.recharge(server, user, "10000");
        Activity opened = myTab();
        assertEquals(View.GONE, shown(opened, R.id.ll_my_user_No_prepaid_phone));
        assertEquals(View.VISIBLE, shown(opened, R.id.rl_fragment_my_user));
        // The balance loads asynchronously, hence the wait. It is shown with thousands separators
        // and two decimals.
        Host.await(() -> "1,242.50".equals(((TextView) opened.findViewById(R.id.tv_fragment_my_balance)).getText().toString()));
        Host.await(() -> shown(opened, R.id.tv_my_icon_prompt_invest) == View.VISIBLE); // recharged, not yet lent
    }

    @Test
    public void aBalanceOfMillionsKeepsItsCents() throws Exception {
        SignedIn.logIn(app, server, "13800001019", "3");
        PreferenceUtils.getToken(app); // the static token cache, filled now for this user
        // Amounts are set to be shown rather than hidden, which the text checks below rely on.
        PreferenceUtils.saveHideAmount(app, false);
        server.part(Money.class).seed("13800001019", 1234567.89, 0);
        Activity opened = myTab();
        Host.await(() -> "1,234,567.89".equals(((TextView) opened.findViewById(R.id.tv_fragment_my_balance)).getText().toString()));
        // Once the balance has loaded, the second money field shows the same formatted amount.
        assertEquals("1,234,567.89", ((TextView) opened.findViewById(R.id.tv_fragment_my_money)).getText().toString());
    }
}
