/*
 * Exercises the post path of NetworkRequestsUtils against the local lending server, with the test
 * itself as the listener. post builds a request, clears answers, sends the request and waits for
 * the first callback. Each test then checks that callback together with what the server recorded.
 * The cases are a signed request carrying the stored user, a login failure message, a signed-out
 * callback and a missing network.
 */
package callalin.navelorange.network;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestsUtilsTest implements RequsetUtils.OnNetRequsetListening {

    private Application app;
    private LendingServer server;
    /**
     * Every callback adds to this list; post clears it before sending and returns only the first
     * entry.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int flag) {
        answers.add(baseEntity);
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int flag) {
        answers.add(msgEntity);
    }

    @Override
    public void onOutLogin(int flag) {
        // Recorded as text that includes the tag, so a test can check the whole answer in one
        // assertion, such as "out 26".
        answers.add("out " + flag);
    }

    private Object post(int tag, String path, Map<String, String> body) {
        // getUrl turns the path into the full address the request goes to.
        RequestParams params = new RequestParams(NetworkRequestsUtils.getInstance().getUrl(path));
        for (Map.Entry<String, String> e : body.entrySet()) {
            params.addBodyParameter(e.getKey(), e.getValue());
        }
        answers.clear();
        // The tag is passed on to the callback as its flag.
        NetworkRequestsUtils.getInstance().onRequestPost(app, tag, params, new UserEntity(), this);
        Host.await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private UserEntity logIn() {
        server.addUser("13800000001", "abc12345", "2");
        Object answer = post(4, "user/login", Map.of("account", "13800000001", "password", "abc12345"));
        // Saving the logged-in user is what makes later requests carry its account and token.
        PreferenceUtils.saveUser(app, ((UserEntity) answer).objectToString());
        return (UserEntity) answer;
    }

    @Test
    public void signedRequestCarriesTheStoredUserAndAnswersTheEntity() throws Exception {
        UserEntity user = logIn();
        assertTrue(user.token.length() > 0);

        Object answer = post(26, "user/info", Map.of());

        assertEquals("13800000001", ((UserEntity) answer).phone);
        // With the parameters sorted by key and signature removed, each value is joined followed
        // by '|', and the private key from onkey is appended. The MD5 of that string must equal
        // the signature: with only account a and token t, that is md5("a|t|" + key).
        Map<String, String> sent = new TreeMap<>(server.last("user/info").params);
        assertEquals(user.token, sent.get("token"));
        assertEquals("13800000001", sent.get("account"));
        String signature = sent.remove("signature");
        StringBuilder values = new StringBuilder();
        for (String value : sent.values()) {
            values.append(value).append('|');
        }
        Method key = NetworkRequestsUtils.class.getDeclaredMethod("onkey");
        key.setAccessible(true);
        assertEquals(MD5.md5(values + (String) key.invoke(NetworkRequestsUtils.getInstance())), signature);
    }

    @Test
    public void loginAnswerWithAnotherCodeFailsWithTheServersMessage() {
        server.addUser("13800000002", "abc12345", "0");

        Object answer = post(4, "user/login", Map.of("account", "13800000002", "password", "wrong123"));

        assertEquals("手机号或密码不正确", ((MsgEntity) answer).msg);
        // The failed login request was sent without a token.
        assertNull(server.last("user/login").params.get("token"));
    }

    @Test
    public void expiredTokenGoesToOutLogin() {
        UserEntity user = logIn();
        // Stores a token the server will not accept, so the next request ends in onOutLogin with
        // its tag.
        user.token = "expired";
        PreferenceUtils.saveUser(app, user.objectToString());

        assertEquals("out 26", post(26, "user/info", Map.of()));
    }

    @Test
    public void noNetworkFailsWithoutARequest() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request must fail before it reaches the server, so the number
        // of recorded requests stays the same.
        shadowOf(manager).setActiveNetworkInfo(null);
        int before = server.requests.size();

        Object answer = post(26, "user/info", Map.of());

        assertEquals("暂无网络，请稍候再试", ((MsgEntity) answer).msg);
        assertEquals(before, server.requests.size());
    }
}
