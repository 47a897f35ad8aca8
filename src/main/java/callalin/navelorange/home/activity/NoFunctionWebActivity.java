/*
 * Displays a web page in a WebView. It loads either a URL or, when the URL is empty, an HTML
 * string, both taken from the "bundle" extra that launchActivity stores. JavaScript, app cache and
 * DOM storage are turned on, and any SSL error stops the load. A progress bar and a waiting dialog
 * track loading until progress reaches 100.
 */
package callalin.navelorange.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.Utils;

/**
 * Description:不带js交互的通过url或者内容加载<br/>
 */
public class NoFunctionWebActivity extends BaseActivity {

    /**
     * Keys read from the "bundle" extra; callers must put their values under these names in the
     * Bundle passed to launchActivity.
     */
    public static final String BUNDLE_KEY_TITLE = "title";//标题
    public static final String BUNDLE_KEY_URL = "url";
    public static final String BUNDLE_KEY_CONTENT = "content";

    private String cuTitle;
    private String cuUrl;
    private String content;

    private WebView wb_activity_no_function_web;
    private ProgressBar pb_activity_no_function_web;
    private LinearLayout ll_fragment_my_coupon_no_data;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_no_function_web);
        // All three values come from the nested Bundle under "bundle", not from top-level intent
        // extras.
        cuTitle = getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_TITLE);
        cuUrl = getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_URL);
        content = getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_CONTENT);
        setTitleName(cuTitle);
        initViews();
    }

    @Override
    protected void initViews() {
        wb_activity_no_function_web = (WebView) findViewById(R.id.wb_activity_no_function_web);
        pb_activity_no_function_web = (ProgressBar) findViewById(R.id.pb_activity_no_function_web);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);

        WebSettings webSettings = wb_activity_no_function_web.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用JS
        webSettings.setAppCacheEnabled(true);//开启缓存
        webSettings.setDomStorageEnabled(true); // 开启本地DOM存储- 很重要

        wb_activity_no_function_web.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler on any certificate error means such pages never load.
                handler.cancel(); //证书无效时不加载
            }
        });
        wb_activity_no_function_web.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 the page is done, so the waiting dialog started in initViews is stopped
                // and the bar is hidden; any lower value shows the bar at that percentage.
                if (100 == newProgress) {
                    LoadingDialog.stop_WaitingDialog();
                    pb_activity_no_function_web.setVisibility(View.GONE);
                } else {
                    pb_activity_no_function_web.setVisibility(View.VISIBLE);
                    pb_activity_no_function_web.setProgress(newProgress);
                }
            }
        });

        // The dialog is started only after the clients are set, so the progress callback is in
        // place to stop it.
        LoadingDialog.StartWaitingDialog(NoFunctionWebActivity.this);
        // A non-empty URL takes priority; only when it is empty is content rendered as UTF-8 HTML
        // with no base URL.
        if (!Utils.isEmpty(cuUrl)) {
            wb_activity_no_function_web.loadUrl(cuUrl);
        }else{
            wb_activity_no_function_web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    public static void launchActivity(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, NoFunctionWebActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }
}
