/*
 * Shows one of three things in a single screen: a web page, an inline HTML string or a downloaded
 * PDF. Page script can also call back into the app. Launch intents carry a "bundle" extra whose
 * title, URL and content decide what is loaded. A URL containing the API host prefix gets
 * investorId, clientType, currentTime and an MD5 signature appended before loading, and
 * onNewIntent signs each new URL the same way. The WebViewClient records each started page's host
 * in pageHost, which the script bridge reads on another thread before handing out the user's
 * token. PDF links switch to the PDF view and download through xUtils, whose progress callbacks
 * this activity implements; bridge calls that start requests are answered in onSuccess, keyed by
 * TagFinal tag.
 */
package callalin.navelorange.home.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.home.entity.InviteInfoEntity;
import callalin.navelorange.login.activity.ActivateBankDepositoryActivity;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageAddBankCardActivity;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.InviteFriendsPopupWindow;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;

/**
 * 详情WebView
 */
public class FunctionWebActivity extends BaseActivity implements Callback.ProgressCallback<File>,
        OnPageChangeListener {

    private LinearLayout ll_fragment_my_coupon_no_data;

    /**
     * The main content view; it is hidden in favour of pdfV_activity_function_web once a PDF URL
     * or PDF download is seen.
     */
    private WebView wb_activity_function_web;

    private PDFView pdfV_activity_function_web;
    /**
     * Shows page load progress from the WebChromeClient and download progress from onLoading;
     * hidden at 100% or when the download ends.
     */
    private ProgressBar pb_activity_function_web;

    /**
     * Held from onShowFileChooser until onActivityResult with request code 168 passes it the
     * picked file, or null when nothing was picked.
     */
    private ValueCallback<Uri[]> filePathCallbacks;

    private MergeDialog mergeDialog;

    /**
     * 标题
     */
    public static final String BUNDLE_KEY_TITLE = "title";

    /**
     * Url
     */
    public static final String BUNDLE_KEY_URL = "url";

    public static final String BUNDLE_KEY_CONTENT = "content";
    /**
     * Title and URL are replaced by onNewIntent; cuUrl is rewritten in place with the signed
     * query, so after loading it holds the signed form.
     */
    private String cuTitle, cuUrl, content;

    /**
     * Handle of the running PDF download; every xUtils end callback cancels and clears it, so it
     * is non-null only while a download is in flight.
     */
    private Callback.Cancelable cancelable;

    /**
     * Keeps doUserJudge from stacking bank-depository prompts: set when one is shown, cleared only
     * when the user declines, so after a confirm no further prompt appears in this activity.
     */
    private boolean openBankDepositoryPop = false;

    /**
     * Host of the page now shown; only the app's own server gets the user's account and token.
     */
    private volatile String pageHost;

    public static final String OBJECT_TYPE = "objectType";

    // 打开系统文件选择器，结果在 onActivityResult(168) 中返回
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "文件选择"), 168);
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_function_web);

        // A missing or empty title becomes "", so the later contains() checks on cuTitle in
        // isFinish never see null.
        if (!Utils.isEmpty(getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_TITLE))) {

            cuTitle = getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_TITLE);
        } else {
            cuTitle = "";
        }
        cuUrl = getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_URL);
        content = getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_CONTENT);

        setTitleName(cuTitle);


        // The share icon is shown only when intro, shareIco and shareTitle are all present, since
        // onClick builds the share popup from exactly those values plus the URL.
        if (!Utils.isEmpty(getIntent().getBundleExtra("bundle").getString("intro"))
                && !Utils.isEmpty(getIntent().getBundleExtra("bundle").getString("shareIco"))
                && !Utils.isEmpty(getIntent().getBundleExtra("bundle").getString("shareTitle"))) {
            setTitleRight(R.drawable.icon_share);
        }

        // initViews also starts loading, so the title must be set and cuUrl read before it runs.
        initViews();

        // The status-bar cover and height setup is skipped for titles matching recharge, withdraw,
        // payment code, change phone or bank depository. Every other title gets it.
        if (!getString(R.string.web_title_recharge).equals(cuTitle)
                && !getString(R.string.web_title_withdraw).equals(cuTitle)
                && !getString(R.string.web_title_payment_code).equals(cuTitle)
                && !getString(R.string.web_title_change_phone).equals(cuTitle)
                && !"银行存管".equals(cuTitle)) {
            StatusBarSetting.initBar(this, tv_title_bar_cover);
            StatusBarSetting.setBarHeight(this, tv_title_bar);
        }
    }

    @Override
    protected void initViews() {

        mergeDialog = new MergeDialog(this);
        pdfV_activity_function_web = (PDFView) findViewById(R.id.pdfV_activity_function_web);
        wb_activity_function_web = (WebView) findViewById(R.id.wb_activity_function_web);
        pb_activity_function_web = (ProgressBar) findViewById(R.id.pb_activity_function_web);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        // JavaScript must be on for the "qcjrWeb" bridge registered below to be callable.
        wb_activity_function_web.getSettings().setJavaScriptEnabled(true);

        wb_activity_function_web.getSettings().setAppCacheEnabled(true);
        wb_activity_function_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 禁止缓存
        wb_activity_function_web.getSettings().setDomStorageEnabled(true); //开启 DOM storage API 功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wb_activity_function_web.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        //添加一个下载监听。
        wb_activity_function_web.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // PDF detection here goes by the Content-Disposition text alone: containing ".pdf"
                // or ".PDF" switches to the PDF view and hides the share icon, and other downloads
                // are ignored.
                if (!Utils.isEmpty(contentDisposition) && (contentDisposition.contains(".pdf") || contentDisposition.contains(".PDF"))) {
                    wb_activity_function_web.setVisibility(View.GONE);
                    pdfV_activity_function_web.setVisibility(View.VISIBLE);
                    getRightView().setVisibility(View.INVISIBLE);
                    loadPdf(url);
                }

            }
        });

        // Methods of FunctionWebInterface become callable from page script as qcjrWeb.<name>; the
        // WebView runs them on its bridge thread, not the main thread.
        wb_activity_function_web.addJavascriptInterface(new FunctionWebInterface(), "qcjrWeb");
        wb_activity_function_web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded before the PDF check, so every started URL updates the host getUserInfo
                // compares against. A URL without a host sets it to null, which never equals the
                // API host.
                pageHost = Uri.parse(url).getHost();
                // Any URL containing ".pdf" anywhere, query included, goes to loadPdf instead of
                // being rendered.
                if (!Utils.isEmpty(url) && (url.contains(".pdf") || url.contains(".PDF"))) {
                    wb_activity_function_web.setVisibility(View.GONE);
                    pdfV_activity_function_web.setVisibility(View.VISIBLE);
                    getRightView().setVisibility(View.INVISIBLE);
                    loadPdf(url);
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so a page with an invalid certificate
                // does not open.
                handler.cancel();
            }
        });
        wb_activity_function_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);


                // At 100 the waiting dialog started in initViews or onNewIntent is dismissed. When
                // the launch bundle had no title, the page's own title replaces it.
                if (100 == newProgress) {
                    LoadingDialog.stop_WaitingDialog();
                    pb_activity_function_web.setVisibility(View.GONE);
                    if (!Utils.isEmpty(wb_activity_function_web.getTitle())) {
                        if (!Utils.isEmpty(getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_TITLE)))
                        {
                        if (getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_TITLE).equals(R.string.lend)){
                            setTitleName(getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_TITLE));
                        }}else {
                            setTitleName(wb_activity_function_web.getTitle());
                        }
                    }
                } else {
                    pb_activity_function_web.setVisibility(View.VISIBLE);
                    pb_activity_function_web.setProgress(newProgress);

                }
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {

                // Kept for onActivityResult; returning true tells the WebView the app will answer
                // the callback itself.
                filePathCallbacks = filePathCallback;
                // The message value is not read; any message to handler opens the chooser.
                handler.sendEmptyMessage(1);
                return true;
            }

        });
        // Dismissed by onProgressChanged when progress reaches 100.
        LoadingDialog.StartWaitingDialog(this);

        // Load priority: contractPreviewUrl as given, then cuUrl (signed if it points at the API
        // host), else the content string as HTML with no base URL.
        if (!Utils.isEmpty(getIntent().getBundleExtra("bundle").getString("contractPreviewUrl"))) {

            wb_activity_function_web.loadUrl(getIntent().getBundleExtra("bundle").getString("contractPreviewUrl"));
        } else if (!Utils.isEmpty(cuUrl)) {

            // The expression cuts the fixed base URL from after "://" up to and including "api/",
            // giving host plus "/api/". Only URLs containing that prefix are signed.
            if (cuUrl.contains("https://www.orange-finance.example/api/v3.42/".substring("https://www.orange-finance.example/api/v3.42/".indexOf("://") + 3, "https://www.orange-finance.example/api/v3.42/".indexOf("api") + 4))) {

                // An investorId already in the URL is kept; otherwise the logged-in user's id is
                // added, or "0" for a guest.
                if (!cuUrl.contains("investorId")) {
                    UserEntity userEntity = PreferenceUtils.getUser(this);
                    String investorId = "0";
                    if (userEntity != null && !Utils.isEmpty(userEntity.id)) {
                        investorId = userEntity.id;
                    }

                    if (cuUrl.contains("?")) {
                        cuUrl += "&investorId=" + investorId;
                    } else {
                        cuUrl += "?investorId=" + investorId;
                    }

                }

                if (cuUrl.contains("?")) {
                    cuUrl += "&clientType=Android";
                } else {
                    cuUrl += "?clientType=Android";
                }
                // Signing needs exactly one "?". A URL with a second "?" splits into more than two
                // parts and is loaded with only the added parameters, unsigned.
                String[] cuUrls = cuUrl.split("\\?");

                if (2 == cuUrls.length) {


                    RequestParams params = new RequestParams();

                    // Each "k=v" pair becomes a KeyValue. A pair without "=" gets an empty value,
                    // and only the text up to a second "=" is kept as the value.
                    String sortParamsS[] = cuUrls[1].split("&");
                    List<KeyValue> keyValues = new ArrayList<>();
                    for (int i = 0; i < sortParamsS.length; i++) {

                        String[] sortKeyValue = sortParamsS[i].split("=");

                        KeyValue keyValue = new KeyValue(sortKeyValue[0], sortKeyValue.length > 1 ? sortKeyValue[1] : "");
                        keyValues.add(keyValue);

                    }
                    // The client time in milliseconds is signed together with the page's own
                    // parameters.
                    long currentTime = System.currentTimeMillis();
                    KeyValue keyValue = new KeyValue("currentTime", currentTime);
                    keyValues.add(keyValue);

                    // xUtils' sortBodyParams sets the list order, and that order fixes both the
                    // rebuilt query and the signed string.
                    params.sortBodyParams(keyValues);

                    String signature = "";
                    cuUrl = "?";
                    for (int i = 0; i < keyValues.size(); i++) {
                        cuUrl += keyValues.get(i).key + "=" + keyValues.get(i).value + "&";

                        signature += keyValues.get(i).value + "|";
                    }

                    signature = signature + onkey();

                    cuUrl = cuUrls[0] + cuUrl + "signature=" + MD5.md5(signature);

                }

                wb_activity_function_web.loadUrl(cuUrl);
            } else {
                wb_activity_function_web.loadUrl(cuUrl);
            }


        } else {
            // Raw HTML from the bundle; with a null base URL the page has no host, so getUserInfo
            // answers it with "".
            wb_activity_function_web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        }

    }
    private void loadPdf(String url){
        pb_activity_function_web.setVisibility(View.VISIBLE);
        pb_activity_function_web.setProgress(0);
        // Fixed cache path, so each new PDF replaces the last. Deleting first keeps auto-resume
        // from continuing an older, different download.
        String pathname =   getExternalCacheDir()+"/pdf/xy.pdf";
          File fileX = new File(pathname);
            if(fileX.exists()){
                fileX.delete();
            }
        RequestParams requestParams = new RequestParams(url);
        requestParams.setAutoRename(false);      //断点下载时, 是否自动为文件添加顺序名.
        requestParams.setAutoResume(true);      //断点下载时, 是否根据头信息自动续传.
        requestParams.setSaveFilePath(pathname);

        // Progress and result come back through this activity's Callback.ProgressCallback methods.
        cancelable = x.http().get(requestParams, this);
    }
    /**
     * 获取邀请信息
     */
    private void getInviteInfo(final String shareKey) {
        // Called by the page's script on the bridge thread; the waiting dialog needs the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.StartWaitingDialog(FunctionWebActivity.this);
                RequestParams requestParams = new RequestParams(getUrl("inviteInfo"));
                // A guest sends an empty account; for a logged-in user no account field is added
                // here.
                if (PreferenceUtils.getUser(FunctionWebActivity.this) == null || Utils.isEmpty(PreferenceUtils.getUser(FunctionWebActivity.this).id)) {
                    requestParams.addBodyParameter("account", "");
                }
                requestParams.addBodyParameter("shareKey", shareKey);
                // The reply arrives in onSuccess under TagFinal.API_INVITE_INFO.
                onRequestPost(TagFinal.API_INVITE_INFO, requestParams, new InviteInfoEntity());
            }
        });
    }

    /**
     * Last invite info received, kept after its share popup is shown.
     */
    private InviteInfoEntity baseEntity1;

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Dispatch by request tag: invite info opens the share popup, and the award request shows
        // a first-recharge award dialog.
        if (TagFinal.API_INVITE_INFO == tag) {
            if (baseEntity instanceof InviteInfoEntity) {
                baseEntity1 = (InviteInfoEntity) baseEntity;
                InviteFriendsPopupWindow inviteFriendsPopupWindow = new InviteFriendsPopupWindow(FunctionWebActivity.this, baseEntity1);
                inviteFriendsPopupWindow.showPopupWindow(getTitleName());

            }

        }

        else if (TagFinal.API_AWARD_GETAWARD == tag) {
            super.onSuccess(baseEntity, tag);
            if (baseEntity instanceof AwardListEntity) {
                AwardListEntity awardEntity = (AwardListEntity) baseEntity;
                if (awardEntity != null) {
                    // A single award shows its type label and amount separately. awardType 1 to 5
                    // map to cash coupon, rate coupon, cash, points and trial money; any other
                    // type gives an empty label.
                    if (awardEntity.awardEntities.size() == 1) {
                        String contentStr = "";
                        if ("1".equals(awardEntity.awardEntities.get(0).awardType)) {
                            contentStr = "现金券";
                        } else if ("2".equals(awardEntity.awardEntities.get(0).awardType)) {
                            contentStr = "加息券";
                        } else if ("3".equals(awardEntity.awardEntities.get(0).awardType)) {
                            contentStr = "现金";
                        } else if ("4".equals(awardEntity.awardEntities.get(0).awardType)) {
                            contentStr = "积分";
                        } else if ("5".equals(awardEntity.awardEntities.get(0).awardType)) {
                            contentStr = "体验金";
                        }
                        mergeDialog.showBbinPopupWindow("首次充值成功", contentStr, awardEntity.awardEntities.get(0).amount, true, null);
                    } else if (awardEntity.awardEntities.size() > 1) {

                        String contentStr = "";
                        String contentStrList = "";
                        // Example: awards (type 1, amount 10) and (type 4, amount 100) build
                        // "10元现金券+100积分+", and the trailing "+" is cut before display.
                        for (int i = 0; i < awardEntity.awardEntities.size(); i++) {
                            if ("1".equals(awardEntity.awardEntities.get(i).awardType)) {
                                contentStr = awardEntity.awardEntities.get(i).amount + "元现金券";
                            } else if ("2".equals(awardEntity.awardEntities.get(i).awardType)) {
                                contentStr = awardEntity.awardEntities.get(i).amount + "加息券";
                            } else if ("3".equals(awardEntity.awardEntities.get(i).awardType)) {
                                contentStr = awardEntity.awardEntities.get(i).amount + "元现金";
                            } else if ("4".equals(awardEntity.awardEntities.get(i).awardType)) {
                                contentStr = awardEntity.awardEntities.get(i).amount + "积分";
                            } else if ("5".equals(awardEntity.awardEntities.get(i).awardType)) {
                                contentStr = awardEntity.awardEntities.get(i).amount + "元体验金";
                            }

                            contentStrList = contentStrList + (contentStr + "+");
                        }

                        mergeDialog.showRedPacketPopupWindow("首次充值成功", contentStrList.substring(0, contentStrList.length() - 1), true, null);

                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK sees every result so its own share flows can finish; the file chooser's
        // code 168 is handled below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (requestCode == 168) {
            // A cancelled chooser returns no data, and the page's callback then gets null so the
            // WebView can offer the chooser again.
            if (data != null && data.getData() != null) {

                String filePath = "";
                try {
                    if (data.getData() instanceof Uri) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualimagecursor = getContentResolver().query(data.getData(), proj, null, null, null);
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        filePath = actualimagecursor.getString(actual_image_column_index);
                    } else {
                        String[] projection = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        filePath = cursor.getString(column_index);
                    }
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(data.getDataString()) && data.getDataString().startsWith("file://")) {
                        filePath = data.getDataString().replace("file://", "");
                    }
                }


                // A picked document with no file path is handed on by its content Uri.
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(new Uri[]{Utils.isEmpty(filePath) ? data.getData() : Uri.fromFile(new File(filePath))});
                }
            } else {
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's page, signed from its own URL as given.
        setIntent(intent);
        cuTitle = Utils.isEmpty(intent.getBundleExtra("bundle").getString(BUNDLE_KEY_TITLE)) ? "" : intent.getBundleExtra("bundle").getString(BUNDLE_KEY_TITLE);
        cuUrl = intent.getBundleExtra("bundle").getString(BUNDLE_KEY_URL);
        setTitleName(cuTitle);

        LoadingDialog.StartWaitingDialog(this);
        if (!Utils.isEmpty(cuUrl)) {

            // Only when the title mentions an invite is a guest placeholder "investorId=0" swapped
            // for the user's id. A URL without that text gets no investorId here, and
            // contractPreviewUrl and content are not read.
            if (cuTitle.contains("邀请")) {
                UserEntity userEntity = PreferenceUtils.getUser(this);
                String investorId = "0";
                if (userEntity != null && !Utils.isEmpty(userEntity.id)) {
                    investorId = userEntity.id;
                }
                cuUrl = cuUrl.replace("investorId=0", "investorId=" + investorId);

            }

            // Same signing as in initViews, but applied to any non-empty URL whatever its host.
            if (cuUrl.contains("?")) {
                cuUrl += "&clientType=Android";
            } else {
                cuUrl += "?clientType=Android";
            }
            String[] cuUrls = cuUrl.split("\\?");

            if (2 == cuUrls.length) {


                RequestParams params = new RequestParams();

                String sortParamsS[] = cuUrls[1].split("&");
                List<KeyValue> keyValues = new ArrayList<>();
                for (int i = 0; i < sortParamsS.length; i++) {

                    String[] sortKeyValue = sortParamsS[i].split("=");

                    KeyValue keyValue = new KeyValue(sortKeyValue[0], sortKeyValue.length > 1 ? sortKeyValue[1] : "");
                    keyValues.add(keyValue);

                }
                long currentTime = System.currentTimeMillis();
                KeyValue keyValue = new KeyValue("currentTime", currentTime);
                keyValues.add(keyValue);

                params.sortBodyParams(keyValues);

                String signature = "";
                cuUrl = "?";
                for (int i = 0; i < keyValues.size(); i++) {
                    cuUrl += keyValues.get(i).key + "=" + keyValues.get(i).value + "&";

                    signature += keyValues.get(i).value + "|";
                }

                signature = signature + onkey();

                cuUrl = cuUrls[0] + cuUrl + "signature=" + MD5.md5(signature);

            }
            wb_activity_function_web.loadUrl(cuUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Form data is cleared before destroy(), since the view cannot be used after it.
        wb_activity_function_web.clearFormData();
        wb_activity_function_web.destroy();
        // Drops the page's pending chooser callback.
        filePathCallbacks = null;
    }

    public static void launchActivity(Context activity, Bundle bundle) {
        Intent intent = new Intent(activity, FunctionWebActivity.class);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so a Context that is not an activity can start the screen.
     */
    public static void launchActivity(Context activity, Bundle bundle, String isPush) {
        Intent intent = new Intent(activity, FunctionWebActivity.class);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Returns true only for a logged-in user whose status is not "0", "1" or "5". Those statuses
     * get a bank-depository prompt, one at a time through openBankDepositoryPop, and a guest is
     * sent to log in; all of these return false.
     */
    public boolean doUserJudge() {
        boolean result = false;
        UserEntity userEntity = PreferenceUtils.getUser(this);

        final HintDialog hintDialog = new HintDialog(this);


        if (null != userEntity && !Utils.isEmpty(userEntity.id)) {

            if ("0".equals(userEntity.status)) {
                if (!openBankDepositoryPop) {
                    hintDialog.openBankDepositoryPopW("开通银行存管", true, new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean isConfirm) {
                            if (isConfirm) {
                                MyUserManageAddBankCardActivity.launchActivity(FunctionWebActivity.this, "开户");
                            } else {
                                openBankDepositoryPop = false;
                            }
                        }
                    });
                    openBankDepositoryPop = true;
                }
            } else if ("1".equals(userEntity.status)) {

                if (!openBankDepositoryPop) {
                    hintDialog.openBankDepositoryPopW("开通银行存管", true, new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean isConfirm) {
                            if (isConfirm) {
                                MyUserManageAddBankCardActivity.launchActivity(FunctionWebActivity.this, "开户");
                            } else {
                                openBankDepositoryPop = false;
                            }
                        }
                    });
                    openBankDepositoryPop = true;
                }

            } else if ("5".equals(userEntity.status)) {
                if (!openBankDepositoryPop) {
                    hintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean isConfirm) {
                            if (isConfirm) {

                                // Confirming the activation prompt leaves this screen for the
                                // activation one.
                                ActivateBankDepositoryActivity.launchActivity(FunctionWebActivity.this, "");
                                finish();

                            } else {
                                openBankDepositoryPop = false;
                            }
                        }
                    });
                    openBankDepositoryPop = true;
                }
            } else {
                result = true;
            }

        } else {
            LoginActivity.launchActivity(this, "ManageMoneyDetailsActivity");
        }

        return result;
    }

    @Override
    public void onClick(View view) {


        // The back arrow and the hardware back key share isFinish, which walks the page history
        // first. When the screen does close after a push launch (isPush "1"), the launch screen is
        // opened.
        if (view == getLeftView()) {
            if (isFinish()) {
                if (!Utils.isEmpty(getIntent().getBundleExtra("bundle").getString("isPush")) && getIntent().getBundleExtra("bundle").getString("isPush").equals("1")) {
                    Intent intent = new Intent(this, LaunchActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        } else if (view == getRightView()) {
            // The popup shares the bundle's original URL, not the signed cuUrl.
            InviteInfoEntity infoEntity = new InviteInfoEntity();
            infoEntity.shareDesc = getIntent().getBundleExtra("bundle").getString("intro");
            infoEntity.shareIconURL = getIntent().getBundleExtra("bundle").getString("shareIco");
            infoEntity.shareTitle = getIntent().getBundleExtra("bundle").getString("shareTitle");
            infoEntity.shareURL = getIntent().getBundleExtra("bundle").getString("url");
            InviteFriendsPopupWindow inviteFriendsPopupWindow = new InviteFriendsPopupWindow(FunctionWebActivity.this, infoEntity);
            inviteFriendsPopupWindow.showPopupWindow(getTitleName());
        }


    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is always consumed, whether it went back in the page or closed the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isFinish()) {
                if (!Utils.isEmpty(getIntent().getBundleExtra("bundle").getString("isPush")) && getIntent().getBundleExtra("bundle").getString("isPush").equals("1")) {
                    Intent intent = new Intent(this, LaunchActivity.class);
                    startActivity(intent);
                }
                finish();
            }
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }


    /**
     * 是否退出
     */
    private boolean isFinish() {
        // Returns false after stepping back in page history. Titles with recharge, withdraw or set
        // pay password in cuTitle, or an invite in the shown title, close at once instead.
        boolean result = true;

        if (wb_activity_function_web.canGoBack() && !cuTitle.contains("充值")
                && !cuTitle.contains("提现") && !cuTitle.contains("设置支付密码")
                && !getTitleName().contains("邀请")) {
            wb_activity_function_web.goBack();
            result = false;
        }

        return result;
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        pb_activity_function_web.setVisibility(View.VISIBLE);
        // Example: 512 of 2048 bytes gives 512/2048 × 100 = 25.
        int progress = (int) ((float)current/total * 100);
        pb_activity_function_web.setProgress(progress);


    }

    @Override
    public void onSuccess(File result) {
        pb_activity_function_web.setVisibility(View.GONE);
        // Clearing the handle here means a later loadPdf starts with none.
        if (cancelable !=null){
            cancelable.cancel();
            cancelable = null;
        }

        // The file opens in the PDF view at page 1.
        if (result.exists()) {
            pdfV_activity_function_web.fromFile(result)
                    .defaultPage(1)
                    .onPageChange(this)
                    .load();

        } else {
            showToast("下载失败，请稍后再试");
        }

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (cancelable !=null){
            cancelable.cancel();
            cancelable = null;
        }
        pb_activity_function_web.setVisibility(View.GONE);
        showToast("下载失败，请稍后再试");

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        if (cancelable !=null){
            cancelable.cancel();
            cancelable = null;
        }
        pb_activity_function_web.setVisibility(View.GONE);

    }

    @Override
    public void onFinished() {
        if (cancelable !=null){
            cancelable.cancel();
            cancelable = null;
        }
        pb_activity_function_web.setVisibility(View.GONE);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    /**
     * Script-facing methods run on a background bridge thread, so those that show dialogs post to
     * the UI thread first.
     */
    private class FunctionWebInterface {

        @JavascriptInterface
        public void show(String data) {

        }

        @JavascriptInterface
        public void friendList() {

            InviteFriendsActivity.launchActivity(FunctionWebActivity.this);
        }

        /**
         * With no argument, invite info is requested with share key "0".
         */
        @JavascriptInterface
        public void share() {

            getInviteInfo("0");

        }

        @JavascriptInterface
        public void share(String shareKey) {

            getInviteInfo(shareKey);

        }

        @JavascriptInterface
        public void goUserManage() {

            MyUserManageActivity.launchActivity(FunctionWebActivity.this);
        }

        @JavascriptInterface
        public void goPersonCenter() {

            HomeActivity.launchActivity(FunctionWebActivity.this, 3);

        }

        @JavascriptInterface
        public void goProductCenter() {
            HomeActivity.launchActivity(FunctionWebActivity.this, 1);

        }

        @JavascriptInterface
        public void firstRecharge() {
            // On the main thread, as the waiting dialog needs; a guest is sent to log in.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (login()) {
                        LoadingDialog.StartWaitingDialog(FunctionWebActivity.this);
                        RequestParams params = new RequestParams(getUrl("award/getAward"));
                        params.addBodyParameter("investorId", PreferenceUtils.getUser(FunctionWebActivity.this).id);
                        params.addBodyParameter("resourceType", "4");
                        onRequestPost(TagFinal.API_AWARD_GETAWARD, params, new AwardListEntity());
                    }
                }
            });
        }

        @JavascriptInterface
        public boolean login() {
            boolean result;
            if (PreferenceUtils.getUser(FunctionWebActivity.this) != null && !Utils.isEmpty(PreferenceUtils.getUser(FunctionWebActivity.this).id)) {
                result = true;
            } else {
                LoginActivity.launchActivity(FunctionWebActivity.this, "FunctionWebActivity");
                finish();
                result = false;
            }
            return result;
        }

        @JavascriptInterface
        public boolean userJudge() {
            boolean result = false;
            if (login()) {
                if (doUserJudge()) {
                    result = true;
                }
            }
            return result;
        }

        @JavascriptInterface
        public String getUserInfo() {
            // A page whose host is null or differs from getUrl's host gets "". Otherwise a JSON
            // object is returned, with the token read from index 0 and the account from index 1 of
            // getToken.
            String userInfo = "";

            // Only a page of the app's own server gets the user's account and token.
            if (PreferenceUtils.getUser(FunctionWebActivity.this) != null && !Utils.isEmpty(PreferenceUtils.getUser(FunctionWebActivity.this).id)
                    && Uri.parse(getUrl("")).getHost().equals(pageHost)) {
                JSONObject object = new JSONObject();

                try {
                    object.put("account", PreferenceUtils.getToken(FunctionWebActivity.this)[1]);
                    object.put("token", PreferenceUtils.getToken(FunctionWebActivity.this)[0]);
                    object.put("investorId", PreferenceUtils.getUser(FunctionWebActivity.this).id);
                } catch (JSONException e) {
                    // A failed put leaves the fields already added, and that object is still
                    // returned.
                    e.printStackTrace();
                }

                userInfo = object.toString();

            }
            return userInfo;
        }
    }
}
