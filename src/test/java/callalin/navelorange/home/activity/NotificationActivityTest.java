/*
 * Checks the notice list screen against the server from Host.serveStandby. It waits until the list
 * adapter holds two notices, reads the first row's title, then clicks each row and reads the
 * intent the app started from the Robolectric shadow application. One row leads to
 * RequestDataWebActivity with an article id in the "bundle" extra. The other leads to
 * FunctionWebActivity with a URL, so the test pins which kind of notice opens which screen.
 */
package callalin.navelorange.home.activity;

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

import callalin.navelorange.R;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        // Each test starts with no stored user, so the screen runs the same way whatever earlier
        // tests left logged in.
        PreferenceUtils.clearUser(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void noticesAreListedAndOpenAsPagesOrArticles() {
        Activity notices = Host.open(new Intent(app, NotificationActivity.class));
        ListView list = notices.findViewById(R.id.lv_activity_notification);
        // The list fills only after the server answers. The await polls until the count reaches 2,
        // so getView below never reads past the adapter's end.
        Host.await(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("五一假期回款安排公告", ((TextView) first.findViewById(R.id.tv_item_activity_notification_title)).getText().toString());

        // Each getNextStartedActivity call takes one intent off the shadow's queue, so every click
        // must be followed by its own read, in this order.
        list.performItemClick(first, 0, 0);
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestDataWebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("52", article.getBundleExtra("bundle").getString("articleId"));
        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FunctionWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.lending-app.example/notice/51", page.getBundleExtra("bundle").getString("url"));
    }
}
