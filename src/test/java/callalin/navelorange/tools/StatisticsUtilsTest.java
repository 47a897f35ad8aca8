/*
 * Checks what logging in sends. The push token goes to user/addPushToken, and the JPush alias and
 * tags change. StatisticsUtils posts trace events: a screen trace with traceType 1, named by
 * activity class, and a user_login event with traceType 2. The test recomputes each event's
 * signature: the values sorted by key, each followed by "|", then onkey(), hashed with MD5. setUp
 * resets the StatisticsUtils singleton's upload state by reflection.
 */
package callalin.navelorange.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.util.MD5;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import cn.jpush.android.api.JPushInterface;

import callalin.navelorange.R;
import callalin.navelorange.login.activity.LoginActivity;
import standin.Host;
import standin.LendingServer;
import standin.Web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StatisticsUtilsTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        PreferenceUtils.clearUser(app);
        // The singleton outlives a test: an upload an earlier test left unanswered would hold back the queue.
        Field finished = StatisticsUtils.class.getDeclaredField("isFinish");
        // isFinish true lets the next queued trace be sent. A stale false from an earlier test
        // would block every upload here.
        finished.setAccessible(true);
        finished.set(StatisticsUtils.getInstance(), true);
        Field queue = StatisticsUtils.class.getDeclaredField("datas");
        queue.setAccessible(true);
        ((List<?>) queue.get(StatisticsUtils.getInstance())).clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives the first trace the server received with that traceName, or null, so await can poll
     * until it arrives.
     */
    private Map<String, String> trace(String name) {
        for (Map<String, String> trace : server.part(Web.class).traces()) {
            if (name.equals(trace.get("traceName"))) {
                return trace;
            }
        }
        return null;
    }

    @Test
    public void loginPostsThePushTokenAndEachTraceEventAsBuilt() {
        // Before login, the only JPush tag is not_log_in.
        assertEquals(Set.of("not_log_in"), JPushInterface.getTags());
        server.addUser("13800000041", "abc12345", "2");

        Activity login = Host.open(new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_activity_login_phone)).setText("13800000041");
        ((EditText) login.findViewById(R.id.et_activity_login_psw)).setText("abc12345");
        login.findViewById(R.id.tv_activity_login_login).performClick();
        // The login reply, the token post and the trace uploads all arrive asynchronously. This
        // waits until both the token and the user_login trace have reached the server.
        Host.await(() -> server.last("user/addPushToken") != null && trace("user_login") != null);

        String id = PreferenceUtils.getUser(app).id;
        Map<String, String> token = server.last("user/addPushToken").params;
        // The push token is "qcjrlc_" plus the user id; for id 1000 that would be qcjrlc_1000. The
        // same value becomes the JPush alias.
        assertEquals("qcjrlc_" + id, token.get("deviceToken"));
        assertEquals("13800000041", token.get("account"));
        assertEquals(PreferenceUtils.getUser(app).token, token.get("token"));
        assertEquals("qcjrlc_" + id, server.part(Web.class).pushToken("13800000041"));
        assertEquals("qcjrlc_" + id, JPushInterface.getAlias());
        // Login replaces the tag set, so not_log_in is gone rather than kept beside open_account.
        assertEquals(Set.of("open_account"), JPushInterface.getTags());

        Map<String, String> screen = trace(LoginActivity.class.getName());
        assertEquals("1", screen.get("traceType"));
        // TreeMap orders the received parameters by key, which is the order their values are
        // joined in for signing.
        Map<String, String> event = new TreeMap<>(trace("user_login"));
        assertEquals("2", event.get("traceType"));
        assertEquals(id, event.get("userId"));
        assertEquals("Android", event.get("clientType"));
        // The signature is taken out because it does not sign itself.
        String signature = event.remove("signature");
        assertNull(event.get("data"));
        event.put("data", "null"); // user_login carries no data: it is signed as "null" and not sent
        // With values a, b and c this builds "a|b|c|" with a trailing bar, and onkey() is appended
        // after it.
        StringBuilder values = new StringBuilder();
        for (String value : event.values()) {
            values.append(value).append('|');
        }
        assertEquals(MD5.md5(values + StatisticsUtils.getInstance().onkey()), signature);
    }
}
