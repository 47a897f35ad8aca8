/*
 * Tests the message centre and the unread marks that lead to it, under Robolectric with a
 * LendingServer started per test. setUp logs in by calling the server's login route directly and
 * saving the user to preferences, skipping the login screen, and resets the stored message max id.
 * The listed helper waits until a list's adapter and its laid-out children both reach the expected
 * row count; unreadMark reads a row's unread icon, and readAll opens each row in turn. The tests
 * cover marking a message read, a failed pull, and the My tab's mark clearing once everything is
 * read.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.main.fragment.Pull;
import callalin.navelorange.tools.InitDataUtils;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Accounts;
import standin.Host;
import standin.LendingServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyMessageCenterActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        server.addUser("13800000017", "abc12345", "2");
        JSONObject user = (JSONObject) server.part(Accounts.class).route("user/login",
                Map.of("account", "13800000017", "password", "abc12345"));
        UserEntity entity = new UserEntity();
        // The user object is wrapped under "data", the shape initWithJson is given here, before
        // being serialized into preferences.
        entity.initWithJson(new JSONObject().put("data", user));
        PreferenceUtils.saveUser(app, entity.objectToString());
        PreferenceUtils.saveMessageMaxId(app, "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ListView listed(Activity activity, int id, int rows) {
        Host.await(() -> {
            ListView list = activity.findViewById(id);
            // Child views are required as well as adapter rows, because unreadMark reads rows
            // through getChildAt, which only sees laid-out views.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows;
        });
        return activity.findViewById(id);
    }

    private static int unreadMark(ListView messages, int row) {
        return messages.getChildAt(row).findViewById(R.id.iv_item_activity_my_message_center_reads_the_status).getVisibility();
    }

    /** Opens every unread message, waiting for the list to come back with it read. */
    private static void readAll(ListView messages) {
        for (int row = 0; row < messages.getChildCount(); row++) {
            // Copies the loop index into an effectively final local so the lambda can capture it.
            int read = row;
            messages.performItemClick(messages.getChildAt(row), row, row);
            // Opening a message reloads the list, so the wait needs all three rows back and this
            // row's mark hidden.
            Host.await(() -> messages.getChildCount() == 3 && unreadMark(messages, read) == View.INVISIBLE);
        }
    }

    @Test
    public void listsMyMessagesAndTheNoticesAndOpeningAMessageMarksItRead() {
        Activity centre = Host.open(new Intent(app, MyMessageCenterActivity.class)
                .putExtra("unReadInstationCount", "3").putExtra("unReadArticleCount", "2"));
        ListView messages = listed(centre, R.id.lv_activity_my_message_center_my, 3);
        // Row 1 starts unread, with the tab's new-message dot showing.
        assertEquals(View.VISIBLE, unreadMark(messages, 1));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_activity_my_message_center_my_new).getVisibility());

        messages.performItemClick(messages.getChildAt(1), 1, 1);
        Host.await(() -> server.last("information/changeStatus") != null);
        // Opening row 1 sends its message id to changeStatus.
        assertEquals("302", server.last("information/changeStatus").params.get("messageId"));
        Host.await(() -> messages.getChildCount() == 3 && unreadMark(messages, 1) == View.INVISIBLE);
        // Only the opened row changes; row 0 stays unread.
        assertEquals(View.VISIBLE, unreadMark(messages, 0));

        centre.findViewById(R.id.rl_activity_my_message_center_network).performClick();
        listed(centre, R.id.lv_activity_notification, 2);
        // Listing the notices stores "52" as the message max id and hides the notices' new dot.
        assertEquals("52", PreferenceUtils.getMessageMaxId(app));
        assertEquals(View.INVISIBLE, centre.findViewById(R.id.iv_activity_my_message_center_network_new).getVisibility());
    }

    @Test
    public void aPullOnMyMessagesThatFailsStopsItsSpinner() {
        Activity centre = Host.open(new Intent(app, MyMessageCenterActivity.class));
        listed(centre, R.id.lv_activity_my_message_center_my, 3);
        // the network is down: nothing answers on the server's address any more
        InitDataUtils.getInstance().getStandbyEntity().server = "http://127.0.0.1:1/";
        PullToRefreshScrollView pull = centre.findViewById(R.id.ptrsv_activity_my_message_center_my);
        Pull.down(pull);
        // The spinner has to stop even though the request failed.
        Host.await(() -> !pull.isRefreshing());
    }

    @Test
    public void theMyTabsUnreadMarkGoesWhenEveryMessageAndNoticeIsRead() {
        Activity home = Host.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.ll_activity_home_my).performClick();
        // The unread icon may not exist until the My fragment has inflated, hence the null check
        // before reading visibility.
        Host.await(() -> home.findViewById(R.id.iv_fragment_my_user_manage_new) != null
                && home.findViewById(R.id.iv_fragment_my_user_manage_new).getVisibility() == View.VISIBLE);
        View unread = home.findViewById(R.id.iv_fragment_my_user_manage_new);

        home.findViewById(R.id.rl_fragment_my_news).performClick();
        Activity centre = Host.next(app);
        readAll(listed(centre, R.id.lv_activity_my_message_center_my, 3));
        centre.findViewById(R.id.rl_activity_my_message_center_network).performClick();
        listed(centre, R.id.lv_activity_notification, 2);
        // Reading every message clears the message centre's own new dot.
        Host.await(() -> centre.findViewById(R.id.iv_activity_my_message_center_my_new).getVisibility() == View.INVISIBLE);
        centre.finish();

        // Switching to the home tab and back makes the My tab refresh its unread state.
        home.findViewById(R.id.ll_activity_home_home).performClick();
        home.findViewById(R.id.ll_activity_home_my).performClick();
        Host.await(() -> unread.getVisibility() == View.INVISIBLE);
    }
}
