/*
 * These Robolectric tests cover the risk-assessment flow: the intro page, the question pages, the
 * result page and the attempt counter. setUp registers a user on the LendingServer and logs in
 * through the Accounts "user/login" route. It then stores the resulting UserEntity in preferences,
 * so every activity opens already signed in. The tests tick options with answer, which waits for
 * the page counter to move. Afterwards they check what the server recorded, either through
 * server.last or through a fresh login. tearDown stops each test's server.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Accounts;
import standin.Engagement;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyRiskAssessActivityTest {

    /**
     * The same number is registered in setUp and used again for the fresh login at the end of the
     * first test, so both must match.
     */
    private static final String PHONE = "13800000014";
    private Application app;
    private LendingServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        server.addUser(PHONE, "abc12345", "2");
        // The login reply is put under a "data" key before initWithJson, and the entity is
        // serialized into preferences from that shape.
        JSONObject user = (JSONObject) server.part(Accounts.class).route("user/login",
                Map.of("account", PHONE, "password", "abc12345"));
        UserEntity entity = new UserEntity();
        entity.initWithJson(new JSONObject().put("data", user));
        PreferenceUtils.saveUser(app, entity.objectToString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * getLatestToast returns null when no toast has been shown. Call this only after an action
     * that toasts, or the chained calls throw.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tost_view)).getText().toString();
    }

    /** Ticks the option on the page shown and waits for the page the answer leads to. */
    private static void answer(Activity questions, int option, int nextPage) {
        // The option is a position among the ListView's current child views, so it must be a row
        // that has been laid out.
        ListView options = questions.findViewById(R.id.lv_activity_my_risk_assess_content);
        options.getChildAt(option).findViewById(R.id.cb_lv_item_my_risk_assess).performClick();
        // On the last question the counter already reads 3 and stays there. For that reason the
        // tests pass 3 as nextPage for both the second and the third answer. settle then lets
        // queued work finish before the next tick.
        Host.await(() -> text(questions, R.id.tv_activity_my_risk_assess_content_current_page).equals("" + nextPage));
        Host.settle();
    }

    private Activity startQuestions() {
        // The "from" extra opens the intro page, which still shows all three yearly attempts for a
        // fresh user.
        Activity intro = Host.open(new Intent(app, MyRiskAssessActivity.class).putExtra("from", "MyUserManageActivity"));
        assertEquals("您今年还有3次评估机会", text(intro, R.id.tv_activity_my_risk_count));
        intro.findViewById(R.id.tv_activity_my_risk_assess).performClick();
        Activity questions = Host.next(app);
        assertEquals("1.您的年龄是？", text(questions, R.id.tv_activity_my_risk_assess_content));
        return questions;
    }

    @Test
    public void answersEveryQuestionAndSeesTheResultThenRetakes() {
        Activity questions = startQuestions();
        answer(questions, 1, 2);
        answer(questions, 1, 3);
        // This is the third question, so there is no later page and the counter check passes at
        // once.
        answer(questions, 1, 3);
        questions.findViewById(R.id.tv_activity_my_risk_assess_content_commit).performClick();

        Activity result = Host.next(app);
        // Picking option 1 on all three questions gives the balanced type. The result page shows
        // it, and it is also written into the stored user's reportResult.
        assertEquals("平衡型", text(result, R.id.iv_activity_my_risk_assess_successful_result_type));
        assertEquals("平衡型", PreferenceUtils.getUser(app).reportResult);
        ((MyRiskAssessSuccessfulActivity) result).getRightViewTv().performClick();
        Activity again = Host.next(app);
        assertEquals("您今年还有2次评估机会", text(again, R.id.tv_activity_my_risk_count));
        // The result is read back through a new login, so it must have been kept on the server and
        // not only in local preferences.
        assertEquals("平衡型", ((UserEntity) SignedIn.login(app, PHONE, "abc12345")).reportResult); // a new login keeps it
    }

    @Test
    public void anUnansweredQuestionStopsTheSubmitAndTheAnswersJoinInQuestionOrder() {
        Activity questions = startQuestions();
        answer(questions, 0, 2);
        answer(questions, 2, 3);
        // The next button is hidden on the last page, so only submit or back remain.
        assertEquals(View.GONE, questions.findViewById(R.id.tv_activity_my_risk_assess_content_bt_down).getVisibility());
        questions.findViewById(R.id.tv_activity_my_risk_assess_content_commit).performClick();
        // Question 3 was never ticked, so the submit is refused with a toast and no evaluation
        // request reaches the server.
        assertEquals("请答完所有题目后再进行提交", toast());
        assertNull(server.last("riskEvaluation/evaluation"));

        // Going back one page and re-answering question 2 replaces its earlier choice. The answers
        // were question 1 option 0, then question 2 option 1 instead of 2, then question 3 option
        // 2. These are sent as "11,22,33", comma-joined in question order.
        questions.findViewById(R.id.tv_activity_my_risk_assess_content_bt).performClick();
        answer(questions, 1, 3);
        answer(questions, 2, 3);
        questions.findViewById(R.id.tv_activity_my_risk_assess_content_commit).performClick();
        Host.await(() -> server.last("riskEvaluation/evaluation") != null);
        assertEquals("11,22,33", server.last("riskEvaluation/evaluation").params.get("optionsIds"));
    }

    @Test
    public void theResultShowsTheTypeAndTheAttemptsLeftAndRetakesOnlyWhileSomeRemain() throws Exception {
        // Engagement.assess records an evaluation directly on the server. These ids give the
        // aggressive type and leave 2 of 3 attempts.
        server.part(Engagement.class).assess(PHONE, "13,23,33");
        Activity result = Host.open(new Intent(app, MyRiskAssessResultActivity.class));
        assertEquals("激进型", text(result, R.id.tv_activity_my_risk_assess_history_type));
        assertEquals("2", text(result, R.id.tv_activity_my_risk_assess_chance));
        // While attempts remain, the retake button starts the question flow.
        result.findViewById(R.id.tv_activity_my_risk_assess_history_anew).performClick();
        assertEquals(MyRiskAssessActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Two more evaluations use up all three attempts. The retake button then only toasts that
        // none are left and starts nothing.
        server.part(Engagement.class).assess(PHONE, "11,21,31");
        server.part(Engagement.class).assess(PHONE, "11,21,31");
        Activity spent = Host.open(new Intent(app, MyRiskAssessResultActivity.class));
        assertEquals("保守型", text(spent, R.id.tv_activity_my_risk_assess_history_type));
        spent.findViewById(R.id.tv_activity_my_risk_assess_history_anew).performClick();
        assertEquals("您今年的评估次数已用完", toast());
    }
}
