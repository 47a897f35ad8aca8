/*
 * Walks the invite-friends screens: the friend list, one friend's lending records, the friends
 * that friend invited, and their records. setUp signs in by calling the server's login route
 * directly and storing the user. It then seeds three friends and three investments, and every
 * count and amount asserted follows from that data.
 */
package callalin.navelorange.home.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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
import callalin.navelorange.personalcenter.activity.InviteFriendsIndexActivity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Accounts;
import standin.Host;
import standin.LendingServer;
import standin.Money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

    private Application app;
    private LendingServer server;
    private String friend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        server.addUser("13800000016", "abc12345", "2");
        // The login route is called in-process, which skips the login screen entirely.
        JSONObject user = (JSONObject) server.part(Accounts.class).route("user/login",
                Map.of("account", "13800000016", "password", "abc12345"));
        UserEntity entity = new UserEntity();
        // initWithJson reads the user from under "data", so the route's answer is wrapped to
        // match.
        entity.initWithJson(new JSONObject().put("data", user));
        PreferenceUtils.saveUser(app, entity.objectToString());
        // Two friends registered with the user's phone as referrer, and one registered with the first's: the first
        // lent twice, the friend's friend 9000 for 12 months, a reward of 0.2%.
        Accounts accounts = server.part(Accounts.class);
        // addFriend returns the new friend's id, which is kept to check the id the second-level
        // list is requested with.
        friend = accounts.addFriend("13900000011", "13800000016", 1);
        accounts.addFriend("13900000012", "13800000016", 0);
        accounts.addFriend("13900000031", "13900000011", 0);
        server.part(Money.class).seedInvestment("13900000011", "3103", 10000, "4", 1);
        server.part(Money.class).seedInvestment("13900000011", "3101", 2000, "2", 0);
        server.part(Money.class).seedInvestment("13900000031", "3103", 9000, "2", 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ListView listed(Activity activity, int id, int rows) {
        ListView list = activity.findViewById(id);
        // Laid-out children are awaited as well as adapter rows, because rows are read and clicked
        // through getChildAt.
        Host.await(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void listsTheFriendsTheirFlowsAndTheFriendsTheyInvited() {
        Activity index = Host.open(new Intent(app, InviteFriendsIndexActivity.class));
        index.findViewById(R.id.ll_activity_invite_friends_index_to_friends).performClick();
        Activity friends = Host.next(app);
        ListView friendRows = listed(friends, R.id.lv_activity_invite_friends, 2);
        TextView invited = friendRows.getChildAt(0).findViewById(R.id.text_tv_activity_invite_friend_number);
        // The first row is the friend who has one invitee of their own.
        assertEquals("1人", invited.getText().toString());

        friendRows.getChildAt(0).findViewById(R.id.text_ll_activity_invite_friends_one).performClick();
        Activity flows = Host.next(app);
        assertTrue(flows instanceof InviteCountActivity);
        listed(flows, R.id.lvfsv_invite_count_friend, 2);

        invited.performClick();
        Activity second = Host.next(app);
        ListView secondRows = listed(second, R.id.lvforsv_second_friend_awary, 1);
        // The second-level list is requested with the first friend's id.
        assertEquals(friend, server.last("user/secondFriendList").params.get("friendId"));
        secondRows.getChildAt(0).findViewById(R.id.ll_second_invite_friends).performClick();
        Activity secondFlows = Host.next(app);
        assertTrue(secondFlows instanceof SecondInviteRecordActivity);
        ListView flowRows = listed(secondFlows, R.id.lvfsv_invite_count_friend, 1);
        // The friend's friend lent 9000 at a 0.2% reward: 9000 × 0.002 = 18.00.
        assertEquals("18.00元", ((TextView) flowRows.getChildAt(0).findViewById(R.id.tv_item_second_second_friends_amount)).getText().toString());
    }
}
