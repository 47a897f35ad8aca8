/*
 * Covers the help centre, discover grid item 5, and the screens behind it: service contacts,
 * questions by category and by search, and the feedback form with its picture slots. Each test
 * starts logged out against its own server. help() opens the centre and waits for its hotline to
 * load, and started() pops the next intent the app has started. Feedback sent is read back as JSON
 * from the server's Discover part.
 */
package callalin.navelorange.discover;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import callalin.navelorange.R;
import callalin.navelorange.discover.activity.DiscoverHelpActivity;
import callalin.navelorange.discover.activity.DiscoverHelpIssueActivity;
import callalin.navelorange.discover.activity.DiscoverHelpOpinionActivity;
import callalin.navelorange.discover.activity.DiscoverQuestioncClassifyActivity;
import callalin.navelorange.discover.activity.DiscoverQuestioncSearchActivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Discover;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.discover.DiscoverSteps.text;
import static callalin.navelorange.discover.DiscoverSteps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverHelpActivityTest {

    /**
     * Both the recommended and the category lists show question titles in this view.
     */
    private static final int QUESTION = R.id.tv_item_activity_discover_help_issue_list;
    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.clearUser(app);
        server = Host.serveStandby(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity help() {
        Activity help = DiscoverSteps.grid(app, DiscoverSteps.open(app), 5);
        assertTrue(help instanceof DiscoverHelpActivity);
        // The hotline text fills in from a request, so its arrival is taken as the page having
        // loaded.
        Host.await(() -> "400-600-0000".equals(text(help, R.id.tv_phone_serive)));
        return help;
    }

    private Intent started() {
        // Pops the oldest started intent not yet read, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theHelpCentreDialsTheServiceAndCopiesItsWechat() {
        DiscoverSteps.logIn(app, server, "13800000061");
        Activity help = help();

        // The second service button copies the wechat id to the clipboard and confirms with a
        // toast.
        help.findViewById(R.id.tv_service_center_btn02_general_problem).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("platform_service", clipboard.getText().toString());
        assertEquals("微信号已复制到剪贴版", DiscoverSteps.toast());

        help.findViewById(R.id.tv_service_center_btn_general_problem).performClick();
        // The first button dials a number other than the hotline. The hotline row dials the
        // displayed text with its dashes kept.
        assertEquals("tel:13900001111", started().getDataString());
        help.findViewById(R.id.ll_discover_help_phone_service).performClick();
        assertEquals("tel:400-600-0000", started().getDataString());
    }

    @Test
    public void questionsByCategoryAndBySearchOpenTheirAnswer() {
        Activity help = help();
        help.findViewById(R.id.rl_activity_discover_help_issue).performClick();
        Activity questions = Host.next(app);
        AdapterView<?> recommended = questions.findViewById(R.id.lv_activity_discover_help_issue_list);
        // The recommended list loads over the network, hence the wait for its two rows.
        Host.await(() -> recommended.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("如何注册平台账户？", "充值多久到账？"), titles(recommended, QUESTION));

        // Categories are a list with three entries, the first child of the ScrollLayoutTest
        // container.
        AdapterView<?> categories = (AdapterView<?>) ((ViewGroup) questions.findViewById(R.id.ScrollLayoutTest)).getChildAt(0);
        assertEquals(3, categories.getAdapter().getCount());
        DiscoverSteps.row(categories, 1).findViewById(R.id.rl_question_classify_item).performClick();
        Activity category = Host.next(app);
        assertTrue(category instanceof DiscoverQuestioncClassifyActivity);
        AdapterView<?> list = category.findViewById(R.id.lv_question_classify);
        Host.await(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("充值多久到账？", "提现手续费是多少？"), titles(list, QUESTION));
        assertEquals("充值提现", text(category, R.id.tv_question_classify_title_name));
        // In the category list, row 1 opens a web answer on the server. Row 0 opens the native
        // answer page, whose title loads later.
        DiscoverSteps.click(list, 1);
        Intent page = started();
        assertEquals(FunctionWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "web/fee.html", page.getBundleExtra("bundle").getString("url"));
        DiscoverSteps.click(list, 0);
        Activity answer = Host.next(app);
        assertTrue(answer instanceof DiscoverHelpIssueActivity);
        Host.await(() -> "充值多久到账？".equals(text(answer, R.id.tv_activity_discover_help_issue_title)));

        questions.findViewById(R.id.tv_activity_discover_help_search).performClick();
        Activity search = Host.next(app);
        assertTrue(search instanceof DiscoverQuestioncSearchActivity);
        ((EditText) search.findViewById(R.id.et_activity_question_search)).setText("密码");
        AdapterView<?> found = search.findViewById(R.id.lv_activity_discover_help_search_list);
        // Search answers asynchronously after the text is set, and the adapter may still be null
        // at first.
        Host.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        // The single match comes back as three text pieces with the query as the middle one. The
        // answer page joins them into one title.
        assertEquals("忘记登录|密码|怎么办？", DiscoverSteps.texts(DiscoverSteps.row(found, 0)));
        DiscoverSteps.click(found, 0);
        Activity other = Host.next(app);
        Host.await(() -> "忘记登录密码怎么办？".equals(text(other, R.id.tv_activity_discover_help_issue_title)));

        ((EditText) search.findViewById(R.id.et_activity_question_search)).setText("红包");
        // A query with no match shows the no-data view rather than an empty list.
        Host.await(() -> search.findViewById(R.id.ll_activity_discover_search_on_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void feedbackIsPostedWithItsPictureAndEmptyFeedbackIsRefused() throws Exception {
        UserEntity user = DiscoverSteps.logIn(app, server, "13800000062");
        Activity help = help();
        help.findViewById(R.id.rl_activity_discover_help_as_regards_opinion).performClick();
        Activity opinion = Host.next(app);
        assertTrue(opinion instanceof DiscoverHelpOpinionActivity);

        // An empty submit is refused locally: it shows a toast and sends no addComment request at
        // all.
        opinion.findViewById(R.id.tv_activity_discover_help_opinion_submit).performClick();
        assertEquals("请输入反馈意见", DiscoverSteps.toast());
        assertNull(server.last("addComment"));

        // Both permissions are granted first so the gallery choice goes straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        opinion.findViewById(R.id.iv_feedback_image_add1).performClick();
        DiscoverSteps.dialog().findViewById(R.id.tv_dialog_image_manager_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(opinion).getNextStartedActivityForResult();
        // A real 40 by 30 JPEG is written to the cache so the picked URI can be read.
        File picture = new File(app.getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker's result is delivered by hand with the file URI. The slot's close button
        // turning visible shows the picture was taken in.
        shadowOf(opinion).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Host.await(() -> opinion.findViewById(R.id.iv_feedback_image_add_close1).getVisibility() == View.VISIBLE);

        ((EditText) opinion.findViewById(R.id.et_activity_discover_help_opinion_suggest)).setText("希望增加更多商品");
        ((EditText) opinion.findViewById(R.id.et_activity_discover_help_opinion_contact)).setText("13800000062");
        opinion.findViewById(R.id.tv_activity_discover_help_opinion_submit).performClick();
        Discover discover = server.part(Discover.class);
        // Submission is asynchronous, so the test waits until the server holds a comment. Its
        // fields are the user's id, the typed text and the number of pictures, here 1.
        Host.await(() -> !discover.comments().isEmpty());
        JSONObject comment = discover.comments().get(0);
        assertEquals(user.id, comment.getString("investorId"));
        assertEquals("希望增加更多商品", comment.getString("content"));
        assertEquals(1, comment.getInt("pictures"));

        // Waits for the confirmation dialog to exist and be showing; confirming it finishes the
        // feedback screen.
        Host.await(() -> DiscoverSteps.dialog().findViewById(R.id.tv_opinion_true) != null && DiscoverSteps.dialog().isShowing());
        DiscoverSteps.dialog().findViewById(R.id.tv_opinion_true).performClick();
        assertTrue(opinion.isFinishing());
    }

    /**
     * Runs one gallery pick for the slot whose add button is given, answering the picker with the
     * file.
     */
    private void pick(Activity opinion, int add, File picture) {
        opinion.findViewById(add).performClick();
        DiscoverSteps.dialog().findViewById(R.id.tv_dialog_image_manager_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(opinion).getNextStartedActivityForResult();
        shadowOf(opinion).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Host.settle();
    }

    @Test
    public void feedbackSlotsKeepTheirOwnPictures() throws Exception {
        // Opens the feedback screen directly, without logging in or going through the help centre.
        Activity opinion = Host.open(new Intent(app, DiscoverHelpOpinionActivity.class));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // slot 2 alone, then its close button
        pick(opinion, R.id.iv_feedback_image_add2, picture);
        Host.await(() -> opinion.findViewById(R.id.iv_feedback_image_add_close2).getVisibility() == View.VISIBLE);
        opinion.findViewById(R.id.iv_feedback_image_add_close2).performClick();
        // slot 1 picked twice
        pick(opinion, R.id.iv_feedback_image_add1, picture);
        pick(opinion, R.id.iv_feedback_image_add1, picture);
        Host.await(() -> opinion.findViewById(R.id.iv_feedback_image_add_close1).getVisibility() == View.VISIBLE);

        ((EditText) opinion.findViewById(R.id.et_activity_discover_help_opinion_suggest)).setText("意见");
        ((EditText) opinion.findViewById(R.id.et_activity_discover_help_opinion_contact)).setText("13800000099");
        opinion.findViewById(R.id.tv_activity_discover_help_opinion_submit).performClick();
        Discover discover = server.part(Discover.class);
        Host.await(() -> !discover.comments().isEmpty());
        // With slot 2 cleared and slot 1 picked twice, the post counts one picture. Clearing a
        // slot removes its picture, and a second pick into the same slot replaces the first rather
        // than adding to it.
        assertEquals(1, discover.comments().get(0).getInt("pictures"));
    }
}
