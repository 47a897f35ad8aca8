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

import callalin.navelorange.R;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.activity.SignedIn;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;
import standin.Money;

import static org.junit.Assert.assertEquals;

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
        Host.settle();
        return home;
    }

    private static int shown(Activity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void panelsFollowTheStoredUsersStatus() {
        Activity visitor = myTab();
        assertEquals(View.VISIBLE, shown(visitor, R.id.ll_new_my_login));
        assertEquals(View.GONE, shown(visitor, R.id.ll_new_my_bank));
        assertEquals(View.GONE, shown(visitor, R.id.rl_fragment_my_user));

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
            if (i == 0) {
                assertEquals(View.VISIBLE, shown(unopened, R.id.tv_my_icon_prompt_top_up));
            }
        }

        Host.closeAll();
        SignedIn.logIn(app, server, "13800001009", "2");
        PreferenceUtils.getToken(app); // the static token cache, filled now for this user
        server.part(Money.class).seed("13800001009", 1234.5, 0);
        Activity opened = myTab();
        assertEquals(View.GONE, shown(opened, R.id.ll_my_user_No_prepaid_phone));
        assertEquals(View.VISIBLE, shown(opened, R.id.rl_fragment_my_user));
        Host.await(() -> "1,234.50".equals(((TextView) opened.findViewById(R.id.tv_fragment_my_balance)).getText().toString()));
    }
}
