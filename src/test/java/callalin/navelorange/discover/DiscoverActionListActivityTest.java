/*
 * Drives the activity list reached from the discover grid against a LendingServer started for each
 * test. It logs in, waits for three rows, and checks their titles and checkbox state. It then
 * checks where a tap on each kind of row leads.
 */
package callalin.navelorange.discover;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import callalin.navelorange.R;
import callalin.navelorange.discover.activity.DiscoverActionListActivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.activity.RequestDataWebActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.discover.DiscoverSteps.row;
import static callalin.navelorange.discover.DiscoverSteps.rows;
import static callalin.navelorange.discover.DiscoverSteps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverActionListActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the saved user first makes every test start logged out, whatever an earlier
        // test saved.
        PreferenceUtils.clearUser(app);
        server = Host.serveStandby(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theActivitiesListWithTheirStateAndOpenTheirPageOrBody() {
        UserEntity user = DiscoverSteps.logIn(app, server, "13800000031");
        // Grid item 1 of the discover tab opens this list.
        Activity actions = DiscoverSteps.grid(app, DiscoverSteps.open(app), 1);
        assertTrue(actions instanceof DiscoverActionListActivity);
        // The pull-to-refresh wrapper holds the real list, and rows are read from that inner view.
        AdapterView<?> list = ((PullToRefreshListView) actions.findViewById(R.id.ptrsv_activity_discover_action_list)).getRefreshableView();
        // Rows arrive after an asynchronous request, so the test polls until all three are there.
        Host.await(() -> rows(list).getCount() == 3);
        assertEquals(Arrays.asList("积分翻倍周", "首充有礼", "周年庆"), titles(list, R.id.tv_activity_discover_action_centre_title));
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_item_activity_discover_action_list)).isChecked());
        assertFalse(((CheckBox) row(list, 2).findViewById(R.id.cb_item_activity_discover_action_list)).isChecked());

        row(list, 0).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FunctionWebActivity.class.getName(), page.getComponent().getClassName());
        // Row 0 opens a web page whose URL is the server's base URL plus the page path, with the
        // logged-in user's id appended as investorId.
        assertEquals(server.url() + "web/double.html?investorId=" + user.id, page.getBundleExtra("bundle").getString("url"));

        // Row 1 instead opens a page fed by an article id, 21, and names this activity as its
        // source in the from extra.
        row(list, 1).performClick();
        Intent body = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestDataWebActivity.class.getName(), body.getComponent().getClassName());
        Bundle extras = body.getBundleExtra("bundle");
        assertEquals("21", extras.getString("articleId"));
        assertEquals("DiscoverActionListActivity", extras.getString("from"));
    }
}
