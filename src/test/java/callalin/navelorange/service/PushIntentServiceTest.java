/*
 * Checks the Umeng push path end to end. The app must have registered PushIntentService with
 * PushAgent. A Umeng message whose "extra" object holds objectType 5 and id 88, handed to that
 * service, must start the same product screen the JPush route opens, marked with isPush "1".
 */
package callalin.navelorange.service;

import android.app.Application;
import android.content.Intent;

import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void umengMessageIsRoutedByItsExtraAsAnOpenedJPushNotification() throws Exception {
        // Reading the class back from the per-Application agent proves the app's startup
        // registered PushIntentService. The intent below is then built for that class.
        Class<?> service = PushAgent.getInstance(app).getPushIntentServiceClass();
        assertEquals(PushIntentService.class, service);
        // Routing data sits in the message's top-level "extra" object, not in body.custom, which
        // is left empty.
        JSONObject message = new JSONObject().put("msg_id", "m1").put("display_type", "custom")
                .put("body", new JSONObject().put("title", "新标上线").put("custom", ""))
                .put("extra", new JSONObject().put("objectType", "5").put("id", "88"));
        Intent intent = new Intent(app, service).putExtra("body", message.toString());

        // handleIntent runs the service's work on the test thread, so the started activity can be
        // read right away without idling a looper.
        Robolectric.buildIntentService(PushIntentService.class, intent).create().handleIntent();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ManageMoneyScatteredDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("88", started.getStringExtra("productId"));
        assertEquals("1", started.getStringExtra("isPush"));
    }
}
