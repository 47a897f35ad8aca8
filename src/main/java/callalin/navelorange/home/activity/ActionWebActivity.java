/*
 * Hosts a web page inside the app: it builds the page address from the launch bundle, adds a
 * client type and, for unsigned pages, a signature, then loads it in a WebView. Page scripts reach
 * back into the app through a bridge object that can open screens, start an invite-info or
 * first-recharge request, check login and return the account and token. Results of those requests
 * come back through onSuccess by tag and open share or award popups. The Back key and the
 * title-bar back arrow both walk the page history first; only when none is left do they route by
 * the "from" extra and finish. pageHost is written as each page starts and read by the bridge to
 * decide whether user data may be returned.
 */
package callalin.navelorange.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.home.entity.InviteInfoEntity;
import callalin.navelorange.login.activity.FingerPrintActivity;
import callalin.navelorange.login.activity.GestureActivity;
import callalin.navelorange.login.activity.GestureLoginActivity;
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
import callalin.navelorange.tools.Utils;

/**
 * Description:首页功能活动页面
 */
public class ActionWebActivity extends BaseActivity {
    private WebView wb_activity_function_web;
    private ProgressBar pb_activity_function_web;
    /**
     * Built once in initViews and reused for the first-recharge award popups in onSuccess.
     */
    private MergeDialog mergeDialog;
    /**
     * Host of the page now shown; only the app's own server gets the user's account and token.
     */
    private volatile String pageHost;
    /**
     * Keys inside the "bundle" extra; init and initViews call getString on them directly, so every
     * launch must pass a bundle carrying at least a title and a url. The extra also holds intro,
     * shareIco, shareTitle and objectType.
     */
    public static final String BUNDLE_KEY_TITLE = "title";
    public static final String BUNDLE_KEY_URL = "url";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_function_web);
        setTitleName(getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_TITLE));
        // The share icon appears only when all three share fields are non-empty, because the
        // right-view click builds its share entity from exactly these values.
        if (!Utils.isEmpty(getIntent().getBundleExtra("bundle").getString("intro")) && !Utils.isEmpty(getIntent().getBundleExtra("bundle").getString("shareIco")) && !Utils.isEmpty(getIntent().getBundleExtra("bundle").getString("shareTitle"))) {
            setTitleRight(R.drawable.icon_share);
        }
        initViews();
    }

    @Override
    protected void initViews() {
        mergeDialog = new MergeDialog(this);
        wb_activity_function_web = (WebView) findViewById(R.id.wb_activity_function_web);
        pb_activity_function_web = (ProgressBar) findViewById(R.id.pb_activity_function_web);
        WebSettings settings = wb_activity_function_web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // With LOAD_NO_CACHE the WebView fetches from the network rather than from its cache, so
        // each visit gets a fresh page.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        // 添加js交互接口类，并起别名
        wb_activity_function_web.addJavascriptInterface(new FunctionWebInterface(), "qcjrWeb");
        wb_activity_function_web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Set on the main thread while getUserInfo reads it on the bridge thread, which is
                // why the field is volatile; a redirect or in-page link updates it before the new
                // page can call the bridge.
                pageHost = Uri.parse(url).getHost();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load instead of proceeding, so a page with a bad
                // certificate simply stays blank.
                handler.cancel();
            }
        });
        wb_activity_function_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The waiting dialog started before loadUrl is closed only at 100%. The title then
                // follows the page while there is history and falls back to the launch title on
                // the first page.
                if (100 == newProgress) {
                    LoadingDialog.stop_WaitingDialog();
                    pb_activity_function_web.setVisibility(View.GONE);
                    if (wb_activity_function_web.canGoBack()) {
                        setTitleName(wb_activity_function_web.getTitle());
                    } else {
                        setTitleName(getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_TITLE));
                    }
                } else {
                    pb_activity_function_web.setVisibility(View.VISIBLE);
                    pb_activity_function_web.setProgress(newProgress);
                }
            }
        });
        // Stopped in onProgressChanged once the page reports 100%.
        LoadingDialog.StartWaitingDialog(this);
        String url=getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_URL);

        //判断是不是其他类型的url
        if (Utils.isEmpty(getIntent().getBundleExtra("bundle").getString("objectType"))) {
            // Invite pages get the user id, or "0" for a guest; the "?" is added blindly, so a URL
            // that already has a query would end up with two.
            if(getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_TITLE).contains("邀请")){
                UserEntity userEntity = PreferenceUtils.getUser(this);
                String userId = "0";
                if(userEntity != null && !Utils.isEmpty(userEntity.id)){
                    userId = userEntity.id;
                }
                url += "?investorId="+userId;
            }
            // After this step the URL always has a query, so the split below normally yields base
            // and query.
            if (url.contains("?")) {
                url += "&clientType=Android";
            } else {
                url += "?clientType=Android";
            }

            // When the URL holds more than one "?", the split gives more than two parts, the
            // signing block is skipped and the URL loads unsigned.
            String[] intentUrl = url.split("\\?");
            if (2 == intentUrl.length) {
                RequestParams parametersParams = new RequestParams();
                String[] sortParamsS = intentUrl[1].split("&");
                List<KeyValue> list = new ArrayList<>();
                for (int i = 0; i < sortParamsS.length; i++) {
                    String[] sortKeyValue = sortParamsS[i].split("=");
                    // A parameter without "=" gets an empty value, so "a&b=2" yields pairs (a,"")
                    // and (b,"2").
                    KeyValue keyValue = new KeyValue(sortKeyValue[0], sortKeyValue.length > 1 ? sortKeyValue[1] : "");
                    list.add(keyValue);
                }
                // A timestamp parameter is added so the signed query changes on every load.
                long currentTime = System.currentTimeMillis();
                KeyValue keyValue = new KeyValue("currentTime", currentTime);
                list.add(keyValue);
                // The list is handed to sortBodyParams before the loop below reads it, so the loop
                // joins pairs in whatever order that call leaves them.
                parametersParams.sortBodyParams(list);
                String sign = "";
                // Rebuilds the query and the string to hash from the same list. Example: with
                // investorId=42 and clientType=Android plus time T, sign becomes "42|Android|T|"
                // followed by onkey(), and the URL becomes
                // base?investorId=42&clientType=Android&currentTime=T&signature= and the MD5 of
                // that sign string.
                url = "?";
                for (int i = 0; i < list.size(); i++) {
                    url = url + list.get(i).key + "=" + list.get(i).value + "&";
                    sign = sign + list.get(i).value + "|";
                    if (i == list.size() - 1)
                        sign = sign + onkey();
                }
                url = intentUrl[0] + url + "signature" + "=" + MD5.md5(sign);
            }
            wb_activity_function_web.loadUrl(url);
        } else {
            // Typed URLs go straight to the WebView with no client type or signature.
            wb_activity_function_web.loadUrl(url);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch that names no page (as after logging in) reloads the page shown.
        if (!Utils.isEmpty(intent.getBundleExtra("bundle").getString(BUNDLE_KEY_URL))) {
            setIntent(intent);
        }

        LoadingDialog.StartWaitingDialog(this);
        // This reloads the raw url from the bundle, not the signed address built in initViews, so
        // no client type, timestamp or signature is added here.
        wb_activity_function_web.loadUrl(getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_URL));
    }

    /**
     * 邀请信息
     *
     * @param shareKey 分享标示
     */
    private void getInviteInfo(final String shareKey) {
        // Called by the page's script on the bridge thread; the waiting dialog needs the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.StartWaitingDialog(ActionWebActivity.this);
                // The payload is parsed into InviteInfoEntity and returned to onSuccess under
                // API_INVITE_INFO.
                RequestParams requestParams = new RequestParams(getUrl("inviteInfo"));
                // An empty account field is sent only for a guest; a logged-in user sends shareKey
                // alone.
                if (PreferenceUtils.getUser(ActionWebActivity.this) == null || Utils.isEmpty(PreferenceUtils.getUser(ActionWebActivity.this).id)) {
                    requestParams.addBodyParameter("account", "");
                }
                requestParams.addBodyParameter("shareKey", shareKey);
                onRequestPost(TagFinal.API_INVITE_INFO, requestParams, new InviteInfoEntity());
            }
        });
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Results are routed by the tag passed to onRequestPost; other tags get only the base
        // handling.
        if (TagFinal.API_INVITE_INFO == tag) {
            // 邀请信息
            if (baseEntity instanceof InviteInfoEntity) {
                InviteFriendsPopupWindow inviteFriendsPopupWindow = new InviteFriendsPopupWindow(this, (InviteInfoEntity) baseEntity);
                inviteFriendsPopupWindow.showPopupWindow(getTitleName());
            }
        } else if (TagFinal.API_AWARD_GETAWARD == tag) {
            super.onSuccess(baseEntity, tag);
            // 奖励列表
            if (baseEntity instanceof AwardListEntity) {
                AwardListEntity awardEntity = (AwardListEntity) baseEntity;
                if (awardEntity != null) {
                    // A single award shows its type label and amount as separate dialog fields,
                    // e.g. type "2" with amount 1.5 gives "加息券" and 1.5. A type outside 1 to 5
                    // leaves the label empty.
                    if (awardEntity.awardEntities.size() == 1) {
                        String content1 = "";
                        if ("1".equals(awardEntity.awardEntities.get(0).awardType)) {
                            content1 = "现金券";
                        } else if ("2".equals(awardEntity.awardEntities.get(0).awardType)) {
                            content1 = "加息券";
                        } else if ("3".equals(awardEntity.awardEntities.get(0).awardType)) {
                            content1 = "现金";
                        } else if ("4".equals(awardEntity.awardEntities.get(0).awardType)) {
                            content1 = "积分";
                        } else if ("5".equals(awardEntity.awardEntities.get(0).awardType)) {
                            content1 = "体验金";
                        }
                        mergeDialog
                                .showBbinPopupWindow("首次充值成功", content1,
                                        awardEntity.awardEntities.get(0).amount, true, null);
                    } else if (awardEntity.awardEntities.size() > 1) {
                        // Several awards are merged into one text: each becomes its amount
                        // followed by a unit and is joined with "+".
                        String content1 = "";
                        String content2 = "";
                        for (int i = 0; i < awardEntity.awardEntities.size(); i++) {
                            if ("1".equals(awardEntity.awardEntities.get(i).awardType)) {
                                content1 = awardEntity.awardEntities.get(i).amount + "元现金券";
                            } else if ("2".equals(awardEntity.awardEntities.get(i).awardType)) {
                                content1 = awardEntity.awardEntities.get(i).amount + "加息券";
                            } else if ("3".equals(awardEntity.awardEntities.get(i).awardType)) {
                                content1 = awardEntity.awardEntities.get(i).amount + "元现金";
                            } else if ("4".equals(awardEntity.awardEntities.get(i).awardType)) {
                                content1 = awardEntity.awardEntities.get(i).amount + "积分";
                            } else if ("5".equals(awardEntity.awardEntities.get(i).awardType)) {
                                content1 = awardEntity.awardEntities.get(i).amount + "元体验金";
                            }
                            content2 = content2 + content1 + "+";
                        }
                        // The substring drops the trailing "+", e.g. types 1 and 4 with amounts 10
                        // and 50 give "10元现金券+50积分".
                        mergeDialog
                                .showRedPacketPopupWindow("首次充值成功", content2.substring(0, content2.length() - 1),
                                        true, null);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Form data is cleared before destroy, since the WebView can no longer be used afterwards.
        wb_activity_function_web.clearFormData();// 清理之前填写的表单
        wb_activity_function_web.destroy();
    }

    @Override
    public void onClick(View v) {
        // Left view acts as back: isFinish first steps back in page history, and only with none
        // left does the activity route and close.
        if (v == getLeftView()) {
            if (isFinish()) {
                // Returning from a money-management success screen leads to the home screen's tab
                // 0.
                if ("ManageMoneySucceedActivity".equals(getIntent().getStringExtra("from"))) {
                    HomeActivity.launchActivity(this, 0);
                } else if ("LaunchADActivity".equals(getIntent().getStringExtra("from"))) {
                    //启动登录页面
                    UserEntity user = PreferenceUtils.getUser(this);
                    // A guest coming from the launch ad goes home with gesture login switched off.
                    if (user == null) {
                        CustomApplication.getInstance().isGestureLogin = false;
                        HomeActivity.launchActivity(this, 0);
                    } else {
                        // For a logged-in user, fingerprint takes priority over gesture; a stored
                        // gesture leads to gesture login, otherwise to gesture setup.
                        if (PreferenceUtils.getFingerPrint(this)) {
                            FingerPrintActivity.launchActivity(this, "");
                        } else {
                            if (PreferenceUtils.isGestureExistOrEqual(this, null)) {
                                CustomApplication.getInstance().isGestureLogin = true;
                                GestureLoginActivity.launchActivity(this, "");
                            } else {
                                CustomApplication.getInstance().isGestureLogin = false;
                                GestureActivity.launchActivity(this, "LaunchActivity");
                            }
                        }
                    }
                }
                // Any other "from" value just closes the activity.
                finish();
            }
        } else if (v == getRightView()) {
            // Shares the launch page itself, using the bundle's intro, icon and title with the
            // launch url as the link.
            InviteInfoEntity inviteEntity = new InviteInfoEntity();
            inviteEntity.shareDesc = getIntent().getBundleExtra("bundle").getString("intro");
            inviteEntity.shareIconURL = getIntent().getBundleExtra("bundle").getString("shareIco");
            inviteEntity.shareTitle = getIntent().getBundleExtra("bundle").getString("shareTitle");
            inviteEntity.shareURL = getIntent().getBundleExtra("bundle").getString(BUNDLE_KEY_URL);
            InviteFriendsPopupWindow inviteFriendsPopupWindow = new InviteFriendsPopupWindow(this, inviteEntity);
            inviteFriendsPopupWindow.showPopupWindow(getTitleName());

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Mirrors the left-view branch so hardware Back and the title arrow behave the same.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isFinish()) {
                if ("ManageMoneySucceedActivity".equals(getIntent().getStringExtra("from"))) {
                    HomeActivity.launchActivity(this, 0);
                } else if ("LaunchADActivity".equals(getIntent().getStringExtra("from"))) {
                    //启动登录页面
                    UserEntity user = PreferenceUtils.getUser(this);
                    if (user == null) {
                        CustomApplication.getInstance().isGestureLogin = false;
                        HomeActivity.launchActivity(this, 0);
                    } else {
                        if (PreferenceUtils.getFingerPrint(this)) {
                            FingerPrintActivity.launchActivity(this, "");
                        } else {
                            if (PreferenceUtils.isGestureExistOrEqual(this, null)) {
                                CustomApplication.getInstance().isGestureLogin = true;
                                GestureLoginActivity.launchActivity(this, "");
                            } else {
                                CustomApplication.getInstance().isGestureLogin = false;
                                GestureActivity.launchActivity(this, "LaunchActivity");
                            }
                        }
                    }
                }
                finish();
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
        // Back is always consumed: either the page went back or the activity finished.
        return true;
    }

    /**
     * The caller's bundle is passed as-is under "bundle"; "from" decides where Back leads once the
     * page history is empty.
     */
    public static void launchActivity(Activity activity, Bundle bBundle, String from) {
        Intent intent = new Intent(activity, ActionWebActivity.class);
        intent.putExtra("bundle", bBundle);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    /**
     * 用户判断
     */
    public boolean doUserJudge() {
        // Returns true only for a logged-in user whose status is neither "0" nor "1". Those two
        // statuses get a bind-card prompt and a guest gets the login screen, and all three return
        // false.
        UserEntity entity = PreferenceUtils.getUser(this);
        boolean accountReady = false;
        //已经登录
        if (entity != null && !Utils.isEmpty(entity.id)) {
            //开户
            if ("0".equals(entity.status)) {
                // Status "0" and "1" show the same prompt; confirming opens the add-bank-card
                // screen.
                HintDialog hintDialog = new HintDialog(this);
                hintDialog.openBankDepositoryPopW("需绑卡开户,\n便于领取奖励", true,
                        new HintDialog.OnHintDialogListening() {
                            @Override
                            public void onHint(boolean isSuccess) {
                                if (isSuccess) {
                                    MyUserManageAddBankCardActivity.launchActivity(ActionWebActivity.this, "开户");
                                }
                            }
                        });
                //绑卡
            } else if ("1".equals(entity.status)) {
                HintDialog hintDialog = new HintDialog(this);
                hintDialog.openBankDepositoryPopW("需绑卡开户,\n便于领取奖励", true,
                        new HintDialog.OnHintDialogListening() {
                            @Override
                            public void onHint(boolean isSuccess) {
                                if (isSuccess) {
                                    MyUserManageAddBankCardActivity.launchActivity(ActionWebActivity.this, "开户");
                                }
                            }
                        });
            } else {
                accountReady = true;
            }
            //没有登录
        } else {
            // The login screen is launched with "ManageMoneyDetailsActivity" as its source label.
            LoginActivity.launchActivity(this, "ManageMoneyDetailsActivity");
        }
        return accountReady;
    }

    /**
     * 判断是否可以退出功能活动
     */
    private boolean isFinish() {
        // Has a side effect: when history exists it navigates back and returns false, so callers
        // must not call it twice per press.
        boolean isFinish = false;
        if (wb_activity_function_web.canGoBack()) {
            wb_activity_function_web.goBack();
        } else {
            isFinish = true;
        }
        return isFinish;
    }

    private class FunctionWebInterface {

        @JavascriptInterface
        public void show(String message) {
            // Lets page scripts write a message to the device log under a fixed tag.
            Log.i("panther", message);
        }

        /**
         * 邀请好友
         */
        @JavascriptInterface
        public void friendList() {
            // Opens the invite-friends screen; no login check is made here.
            InviteFriendsActivity.launchActivity(ActionWebActivity.this);
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void share() {
            // Without a key the invite request is sent with shareKey "0".
            getInviteInfo("0");
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void share(String shareKey) {
            getInviteInfo(shareKey);
        }

        /**
         * 用户管理
         */
        @JavascriptInterface
        public void goUserManage() {
            MyUserManageActivity.launchActivity(ActionWebActivity.this);
        }

        /**
         * 个人中心
         */
        @JavascriptInterface
        public void goPersonCenter() {
            HomeActivity.launchActivity(ActionWebActivity.this, 3);
        }

        /**
         * 产品中心
         */
        @JavascriptInterface
        public void goProductCenter() {
            HomeActivity.launchActivity(ActionWebActivity.this, 1);
        }

        @JavascriptInterface
        public void firstRecharge() {
            // On the main thread, as the waiting dialog needs; a guest is sent to log in.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // login() itself opens the login screen for a guest, so nothing else is needed
                    // on the false path.
                    if (login()) {
                        LoadingDialog.StartWaitingDialog(ActionWebActivity.this);
                        RequestParams param = new RequestParams(getUrl("award/getAward"));
                        // getUser is not null here because login() just returned true.
                        param.addBodyParameter("investorId", PreferenceUtils.getUser(ActionWebActivity.this).id);
                        param.addBodyParameter("resourceType", "4");
                        onRequestPost(TagFinal.API_AWARD_GETAWARD, param, new AwardListEntity());
                    }
                }
            });
        }

        @JavascriptInterface
        public void lottery() {
            // Opens the login screen for a guest and does nothing for a logged-in user; no value
            // is returned to the page.
            if (PreferenceUtils.getUser(ActionWebActivity.this) == null
                    || Utils.isEmpty(PreferenceUtils.getUser(ActionWebActivity.this).id)) {
                LoginActivity.launchActivity(ActionWebActivity.this, "ActionWebActivity");
            }
        }

        @JavascriptInterface
        public boolean login() {
            // Returns true for a logged-in user; for a guest it opens the login screen and returns
            // false, so the page can stop its own action.
            boolean isLogin = true;
            //未登录，需要进入登录页面
            if (PreferenceUtils.getUser(ActionWebActivity.this) == null
                    || Utils.isEmpty(PreferenceUtils.getUser(ActionWebActivity.this).id)) {
                LoginActivity.launchActivity(ActionWebActivity.this, "FunctionWebActivity");
                isLogin = false;
            }
            return isLogin;
        }

        @JavascriptInterface
        public boolean userJudge() {
            // Short-circuit keeps doUserJudge from running for a guest, who already has the login
            // screen.
            return login() && doUserJudge();
        }

        @JavascriptInterface
        public String getUserInfo() {
            // Returns an empty string unless the user is logged in and the shown page's host
            // equals the host of getUrl(""). Otherwise it returns a JSON object with account and
            // token.
            String userInfo = "";
            //已登录时返回账号和token，只给本站的页面
            if (PreferenceUtils.getUser(ActionWebActivity.this) != null
                    && !Utils.isEmpty(PreferenceUtils.getUser(ActionWebActivity.this).id)
                    && Uri.parse(getUrl("")).getHost().equals(pageHost)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // getToken is read as an array whose element 1 is sent as the account and
                    // element 0 as the token.
                    jsonObject.put("account", PreferenceUtils.getToken(ActionWebActivity.this)[1]);
                    jsonObject.put("token", PreferenceUtils.getToken(ActionWebActivity.this)[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userInfo = jsonObject.toString();
            }
            return userInfo;
        }
    }
}
