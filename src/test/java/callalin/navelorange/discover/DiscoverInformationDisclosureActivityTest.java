/*
 * Checks the information disclosure screens that discover grid item 4 opens. The home grid shows
 * three sections. One list activity walks a tree a level at a time in place. Leaf items open a web
 * page whose URL carries the investor id. The back key climbs one level before it finishes the
 * activity. Each test starts with no stored user and a new LendingServer from Host.serveStandby,
 * and tearDown stops that server.
 */
package callalin.navelorange.discover;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import callalin.navelorange.R;
import callalin.navelorange.discover.activity.DiscoverInformationDisclosureActivity;
import callalin.navelorange.discover.activity.DiscoverInformationDisclosureHomeActivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.discover.DiscoverSteps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverInformationDisclosureActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the stored user makes each test start logged out, so only a test that calls
        // logIn gets a real investor id in its page URLs.
        PreferenceUtils.clearUser(app);
        server = Host.serveStandby(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTreeOpensEachLevelWithTheChildrenOfTheOneTappedAndBackGoesUpALevel() {
        // logIn adds this phone number to the server and logs it in, and returns the user whose id
        // the leaf URLs must end with.
        UserEntity user = DiscoverSteps.logIn(app, server, "13800000051");
        Activity top = DiscoverSteps.grid(app, DiscoverSteps.open(app), 4);
        assertTrue(top instanceof DiscoverInformationDisclosureHomeActivity);
        AdapterView<?> grid = top.findViewById(R.id.mgv_activity_discover_informatio_disclosure_home);
        // The grid fills after a request, so the test waits for its three items before it reads
        // their titles; otherwise it would read an empty adapter.
        Host.await(() -> grid.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("平台信息", "运营报告", "审计报告"), titles(grid, R.id.tv_item_activity_discover_informatio_disclosure_home));

        DiscoverSteps.click(grid, 0);
        DiscoverInformationDisclosureActivity level = (DiscoverInformationDisclosureActivity) Host.next(app);
        AdapterView<?> list = level.findViewById(R.id.lv_activity_discover_informatio_disclosure);
        int title = R.id.tv_item_activity_discover_informatio_disclosure_title;
        assertEquals("平台信息", level.getTitleName());
        assertEquals(Arrays.asList("备案信息", "组织信息"), titles(list, title));

        // A node with children starts no new activity: the same level activity and list switch to
        // that node's children, and the title follows the tapped node.
        DiscoverSteps.click(list, 0);
        assertEquals("备案信息", level.getTitleName());
        assertEquals(Collections.singletonList("ICP备案"), titles(list, title));
        // A leaf such as ICP备案 starts FunctionWebActivity instead. Its URL is server.url() plus
        // the page path plus "?investorId=" and the logged-in user's id.
        DiscoverSteps.click(list, 0);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FunctionWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "web/icp.html?investorId=" + user.id, page.getBundleExtra("bundle").getString("url"));

        // The first back restores the parent level's title and rows and keeps the activity open.
        // Only the second back, at the top level, finishes it.
        level.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("平台信息", level.getTitleName());
        assertEquals(Arrays.asList("备案信息", "组织信息"), titles(list, title));
        assertFalse(level.isFinishing());
        level.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(level.isFinishing());

        // Grid item 2, 审计报告, opens its web page straight from the grid with the same investorId
        // suffix, not through a level list.
        DiscoverSteps.click(grid, 2);
        assertEquals(server.url() + "web/audit.html?investorId=" + user.id,
                shadowOf(app).getNextStartedActivity().getBundleExtra("bundle").getString("url"));
    }

    @Test
    public void backOnAnEmptyDisclosureLevelFinishes() {
        // No logIn here, so this test runs as a guest.
        Activity top = DiscoverSteps.grid(app, DiscoverSteps.open(app), 4);
        AdapterView<?> grid = top.findViewById(R.id.mgv_activity_discover_informatio_disclosure_home);
        Host.await(() -> grid.getAdapter().getCount() == 3);
        DiscoverSteps.click(grid, 0);
        Activity level = Host.next(app);
        // the same list, opened at a level with no items (审计报告 has none)
        Activity empty = Host.open(new Intent(level.getIntent()).putExtra("id", "3"));
        // At a level with no rows, a single back finishes the activity, unlike the two backs the
        // filled tree needed in the test above.
        empty.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(empty.isFinishing());
    }
}
