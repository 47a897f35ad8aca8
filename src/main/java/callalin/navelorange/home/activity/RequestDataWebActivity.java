/*
 * Shows the body of an article or an activity, fetched from the server, inside a WebView. init
 * reads the title and id from the "bundle" extra and wires up the views, then getContent posts the
 * detail request. onSuccess wraps the returned HTML fragment and loads it; an empty body or
 * onFailure shows the no-data layout instead. One progress bar steps from 20 to 40 to 80, and it
 * is hidden at 100 by whichever of the page load, the empty result or the failure ends the flow.
 * Both back paths read the bundle's "isPush" flag to decide whether to open LaunchActivity on the
 * way out.
 */
package callalin.navelorange.home.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.activity.DiscoverActionListActivity;
import callalin.navelorange.discover.entity.IssueDetailsEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.Utils;

public class RequestDataWebActivity extends BaseActivity {
    private ProgressBar pb_activity_no_function_web;//进度条
    private WebView wb_activity_no_function_web;//web
    private LinearLayout ll_fragment_my_coupon_no_data;//无数据
    private String cuId = null;//文章或活动ID
    private String cuTitle = null;//标题
    public static DiscoverActionListActivity activity;

    public final static String BUNDLE_KEY_ID = "articleId";
    public final static String BUNDLE_KEY_TITLE = "title";

    private Boolean JumpInterfaceJudgment;
    /**
     * Prefix for the server's HTML fragment. With "</body></html>" appended in onSuccess, it forms
     * a full UTF-8 page whose style rule scales every img to 100% of the page width.
     */
    private String head = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\"><html xmlns=\\\"http://www.w3.org/1999/xhtml\\\"><head><meta http-equiv=\\\"Content-Type\\\" content=\\\"text/html;charset=utf-8\\\"/><title>示例应用</title><style type=\"text/css\">img {-ms-interpolation-mode: bicubic;}img {width: 100%;}</style></head><body>";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_no_function_web);
        // Every launch must carry the "bundle" extra. Without it getBundleExtra returns null, and
        // these reads, like those in onClick, onKeyUp and getContent, would throw.
        cuTitle = getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_TITLE);
        cuId = getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_ID);
        setTitleName(cuTitle);
        initViews();
        // Starts in the loading state: the no-data layout is hidden and the bar shows 20 until the
        // request is sent.
        ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        pb_activity_no_function_web.setVisibility(View.VISIBLE);
        pb_activity_no_function_web.setProgress(20);
        getContent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == getLeftView()) {
            // Only the title bar's left view gets handling here. The isEmpty check runs before
            // equals, so a missing "isPush" never reaches equals. When "isPush" is "1", the page
            // opens LaunchActivity and finishes.
            if (!Utils.isEmpty(getIntent().getBundleExtra("bundle").getString("isPush")) && getIntent().getBundleExtra("bundle").getString("isPush").equals("1")) {
                Intent intent = new Intent(this, LaunchActivity.class);
                startActivity(intent);
                this.finish();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // The back key is consumed here in every case. The page always finishes, and a
            // push-opened page first starts LaunchActivity. Because super.onKeyUp is skipped for
            // this key, the default back handling does not also run.
            case KeyEvent.KEYCODE_BACK:
                if (!Utils.isEmpty(getIntent().getBundleExtra("bundle").getString("isPush")) && getIntent().getBundleExtra("bundle").getString("isPush").equals("1")) {
                    Intent intent = new Intent(this, LaunchActivity.class);
                    startActivity(intent);
                }
                this.finish();
                result = true;
                break;

            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    protected void initViews() {
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        wb_activity_no_function_web = (WebView) findViewById(R.id.wb_activity_no_function_web);
        pb_activity_no_function_web = (ProgressBar) findViewById(R.id.pb_activity_no_function_web);
        WebSettings settings = wb_activity_no_function_web.getSettings();
        // JavaScript and DOM storage are enabled so that scripts in the server's HTML can run and
        // use web storage.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);    //开启Application H5 Caches功能
        settings.setDomStorageEnabled(true);
        wb_activity_no_function_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                handler.cancel();//证书错误时停止加载
            }
        });
        wb_activity_no_function_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Intermediate progress values are ignored, so the bar keeps the 80 set in
                // onSuccess while the page renders and is hidden only when the WebView reports
                // 100.
                if (100 == newProgress) {
                    pb_activity_no_function_web.setProgress(100);
                    pb_activity_no_function_web.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getContent() {
        String URL;
        String task = "articleId";
        int taskCode = TagFinal.API_ARTICLE_DETAIL;
        // For example, a "from" of "DiscoverActionListActivity" posts activityId=cuId to
        // activity/detail under API_ACTIVITY_DETAIL. Any other or missing value posts articleId to
        // article/detail under API_ARTICLE_DETAIL. The task code chosen here is what onSuccess
        // matches on.
        if ("DiscoverActionListActivity".equals(getIntent().getBundleExtra("bundle").getString("from"))) {
            taskCode = TagFinal.API_ACTIVITY_DETAIL;
            task = "activityId";
            URL = "activity/detail";
        } else {
            URL = "article/detail";
        }
        LoadingDialog.StartWaitingDialog(this);
        RequestParams params = new RequestParams(getUrl(URL));
        params.addBodyParameter(task, cuId);
        onRequestPost(taskCode, params, new IssueDetailsEntity());
        // The bar is set after the request has been handed off; the response arrives later through
        // onSuccess or onFailure.
        pb_activity_no_function_web.setProgress(40);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int taskCode) {
        super.onSuccess(baseEntity, taskCode);
        if (TagFinal.API_ARTICLE_DETAIL == taskCode || TagFinal.API_ACTIVITY_DETAIL == taskCode) {
            if (baseEntity instanceof IssueDetailsEntity) {
                pb_activity_no_function_web.setProgress(80);
                // An empty body ends the flow here: the bar is finished and hidden, the no-data
                // layout is shown, and nothing is loaded into the WebView.
                if (Utils.isEmpty(((IssueDetailsEntity) baseEntity).content)) {
                    pb_activity_no_function_web.setProgress(100);
                    pb_activity_no_function_web.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                } else {
                    ((IssueDetailsEntity) baseEntity).content = head + ((IssueDetailsEntity) baseEntity).content + "</body></html>";
                    // The page is loaded from a string with no base URL, so relative links in it
                    // have no base address to resolve against. From here the WebChromeClient
                    // drives the bar to 100.
                    wb_activity_no_function_web.loadDataWithBaseURL(null, ((IssueDetailsEntity) baseEntity).content, "text/html", "utf-8", null);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int taskCode) {
        super.onFailure(msgEntity, taskCode);
        // taskCode is not checked, so a failure of any request this activity makes ends in the
        // no-data state.
        pb_activity_no_function_web.setProgress(100);
        pb_activity_no_function_web.setVisibility(View.GONE);
        ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
    }

    /**
     * 跳转页面
     *
     * @param context
     */
    public static void launchActivity(Context context, Bundle bundle
    ) {
        Intent intent = new Intent(context, RequestDataWebActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Works like the two-argument launcher but adds FLAG_ACTIVITY_NEW_TASK, which Android requires
     * when the context is not an Activity. The back handling reads "isPush" from the bundle
     * itself, so callers set it there.
     */
    public static void launchActivity(Context context, Bundle bundle, String isPush
    ) {
        Intent intent = new Intent(context, RequestDataWebActivity.class);
        intent.putExtra("bundle", bundle);
        /**
         * 在原有的intent添加FLAG_ACTIVITY_NEW_TASK
         */
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
