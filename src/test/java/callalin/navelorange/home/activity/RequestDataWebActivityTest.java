/*
 * Opens RequestDataWebActivity with an id, a title and an optional "from" marker in the "bundle"
 * extra, then checks what the page shows once the server has answered. The open helper waits for
 * the detail request carrying that id: on the article path when "from" is null, and on the
 * activity path otherwise. It then settles so the answer is handled before any assertion. pageOf
 * reads the HTML last handed to the WebView through loadDataWithBaseURL, and a null result means
 * no body was loaded.
 */
package callalin.navelorange.home.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import callalin.navelorange.R;
import standin.Host;
import standin.LendingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestDataWebActivityTest {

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

    private RequestDataWebActivity open(String id, String title, String from) {
        Bundle bundle = new Bundle();
        bundle.putString(RequestDataWebActivity.BUNDLE_KEY_ID, id);
        bundle.putString(RequestDataWebActivity.BUNDLE_KEY_TITLE, title);
        // The path choice below assumes a null "from" fetches article/detail and any other value
        // fetches activity/detail. A mismatch would leave the await waiting for a request that
        // never comes.
        bundle.putString("from", from);
        RequestDataWebActivity activity = (RequestDataWebActivity) Host.open(new Intent(app, RequestDataWebActivity.class).putExtra("bundle", bundle));
        String path = from == null ? "article/detail" : "activity/detail";
        // Matching on containsValue(id) lets one wait serve both paths, since one request sends
        // articleId and the other activityId. Checking the id also stops a request from an earlier
        // open in the same test from satisfying the wait.
        Host.await(() -> server.last(path) != null && server.last(path).params.containsValue(id));
        // Seeing the request only proves it was sent. Settling lets its answer be delivered and
        // applied before the caller asserts.
        Host.settle();
        return activity;
    }

    private static String pageOf(RequestDataWebActivity activity) {
        WebView web = activity.findViewById(R.id.wb_activity_no_function_web);
        // Returns null when loadDataWithBaseURL was never called on this WebView, which the
        // empty-body and unknown-id cases rely on.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void articleBodyIsFetchedAndShownInThePage() {
        RequestDataWebActivity activity = open("52", "五一假期回款安排公告", null);

        assertEquals("52", server.last("article/detail").params.get("articleId"));
        String page = pageOf(activity);
        // The body is wrapped in a head whose style stretches images to full width. The test
        // checks that wrapper text and that the server's body follows unchanged at the end.
        assertTrue(page.contains("<style type=\"text/css\">img {-ms-interpolation-mode: bicubic;}img {width: 100%;}</style></head><body>"));
        assertTrue(page.endsWith("<body><p>五一假期期间到期的回款顺延至节后第一个工作日到账。</p></body></html>"));
        assertEquals("五一假期回款安排公告", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_fragment_my_coupon_no_data).getVisibility());
    }

    @Test
    public void activityBodyComesFromItsOwnPathAndAnEmptyOrUnknownOneShowsNoData() {
        RequestDataWebActivity activity = open("21", "首充有礼", "DiscoverActionListActivity");
        assertEquals("21", server.last("activity/detail").params.get("activityId"));
        assertTrue(pageOf(activity).contains("<body><p>首次充值满 100 元"));

        // Each open builds a new activity, so the page and no-data checks below read the fresh
        // screen, not the previous one.
        activity = open("13", "暂无正文", null);
        assertNull(pageOf(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fragment_my_coupon_no_data).getVisibility());
        // The progress bar is hidden even though no page loads, so an empty body does not leave
        // the screen spinning.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_activity_no_function_web).getVisibility());

        activity = open("99", "已下线", null);
        assertNull(pageOf(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fragment_my_coupon_no_data).getVisibility());
        // The toast text is read from the app's own toast layout through tv_tost_view, not from a
        // plain toast message.
        assertEquals("文章不存在", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tost_view)).getText().toString());
    }
}
