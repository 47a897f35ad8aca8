/*
 * Tests sharing the sign-in streak to the WEIXIN platform. setUp stores a logged-in user the same
 * way NewSignlnActivityTest does and sets what UMShareAPI answers with. tearDown clears that
 * answer so later tests see none. The test signs in, opens the share screen from the sign-in
 * screen, picks WEIXIN in the share panel and waits for the app to report the share to the server.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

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
import callalin.navelorange.tools.PreferenceUtils;
import standin.Accounts;
import standin.Host;
import standin.LendingServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareSignInActivityTest {

    private Application app;
    private LendingServer server;
    private UserEntity user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        server.addUser("13800000012", "abc12345", "2");
        JSONObject json = (JSONObject) server.part(Accounts.class).route("user/login",
                Map.of("account", "13800000012", "password", "abc12345"));
        user = new UserEntity();
        user.initWithJson(new JSONObject().put("data", json));
        PreferenceUtils.saveUser(app, user.objectToString());
        // The answer the share library gives back is set before any screen opens, so the share can
        // complete.
        UMShareAPI.setAnswer(Map.of("uid", "wx-1"));
    }

    @After
    public void tearDown() {
        UMShareAPI.setAnswer(null);
        server.stop();
    }

    @Test
    public void sharesTheStreakToWeChatAndReportsTheShare() {
        Activity signIn = Host.open(new Intent(app, NewSignlnActivity.class));
        signIn.findViewById(R.id.ll_activity_new_signln_state).performClick();
        // Waits for the sign-in request itself, so the share screen opened next shows the new
        // streak.
        Host.await(() -> server.last("integral/andCheckIn") != null);
        signIn.findViewById(R.id.iv_activity_my_investment_record_title_share).performClick();

        Activity share = Host.next(app);
        assertEquals("1", ((TextView) share.findViewById(R.id.tv_activity_share_signin_count)).getText().toString());
        share.findViewById(R.id.tv_activity_share_signin_share).performClick();
        // The share panel is a popup window, so it is found through the application shadow rather
        // than the activity.
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        panel.findViewById(R.id.ll_popupwindow_invite_friends_wx).performClick();

        // The app reports the share to the server only after the share completes, so seeing this
        // request means the share went through.
        Host.await(() -> server.last("integral/shareCheckInCallBack") != null);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShared().getPlatform());
        // The shared link ends with the logged-in user's id as its investorId parameter.
        assertEquals("https://www.lending-app.example/activity/signShare?investorId=" + user.id,
                ShareAction.getLastShared().getTargetUrl());
    }
}
