/*
 * Checks identity certification. A logged-in user opens CertificationActivity through its
 * launchActivity starter, enters a name and an id number, and submits. The test expects
 * AddBankCardActivity to start next, then inspects the identity and award requests and the stored
 * user.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callalin.navelorange.R;
import callalin.navelorange.personalcenter.activity.SignedIn;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.started;
import static callalin.navelorange.personalcenter.activity.SignedIn.type;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CertificationActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void certifiesThenGoesOnToTheBankCard() {
        SignedIn.logIn(app, server, "13900000071", "0");
        // launchActivity needs a running activity to start from, so a bare Activity is built and
        // set up only to act as the caller.
        CertificationActivity.launchActivity(Robolectric.buildActivity(Activity.class).setup().get(), new AwardListEntity());
        Activity screen = Host.next(app);
        type(screen, R.id.et_activity_certification_nick, "钱八");
        // The id ends in a lowercase x. The identity request below carries it as uppercase X,
        // while the stored id keeps the lowercase form and shows only its last four characters.
        type(screen, R.id.et_activity_certification_id, "32010219880811051x");

        screen.findViewById(R.id.tv_activity_certification_certification).performClick();

        assertEquals(AddBankCardActivity.class.getName(), started(app).getComponent().getClassName());
        assertEquals("32010219880811051X", server.last("user/identity").params.get("idCard"));
        // Certifying also sends an award request, with resource type 2.
        assertEquals("2", server.last("award/getAward").params.get("resourceType"));
        assertEquals("1 钱* **************051x", PreferenceUtils.getUser(app).status + " "
                + PreferenceUtils.getUser(app).realname + " " + PreferenceUtils.getUser(app).idCard);
    }
}
