/*
 * Checks that application start-up registers push with the saved user's id as alias and one tag
 * chosen by its status: 0, 1 and 2 give register, certification and open_account.
 */
package callalin.navelorange.base;

import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomApplicationTest {

    @Test
    public void pushRegistrationBindsTheStoredUsersAliasAndOneTagForItsStatus() {
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        LendingServer server = Host.serveStandby(app);
        PushAgent agent = PushAgent.getInstance(app);
        assertNull(agent.getAlias());
        assertTrue(agent.getTags().isEmpty());

        String[][] statusAndTag = {{"0", "register"}, {"1", "certification"}, {"2", "open_account"}};
        for (String[] expected : statusAndTag) {
            // Each round calls update(null) on the tag manager before saving a user and then
            // expects exactly one tag, so the tag from the previous status must not remain.
            agent.getTagManager().update(null);
            UserEntity user = new UserEntity();
            user.id = "1001";
            user.status = expected[0];
            PreferenceUtils.saveUser(app, user.objectToString());

            // onCreate is called again by hand to rerun registration with the newly saved user.
            app.onCreate();

            assertEquals("1001", agent.getAlias());
            assertEquals(Collections.singleton(expected[1]), agent.getTags());
        }
        server.stop();
    }
}
