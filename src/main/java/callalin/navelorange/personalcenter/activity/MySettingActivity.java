/*
 * Settings screen for the signed-in user: it binds WeChat, switches fingerprint unlock, opens the
 * password-change screens and signs out. initViews wires the widgets once. initData reloads the
 * saved user on create and on every resume, closes the screen when there is no user id, and
 * redraws the WeChat switch. Binding runs through the share SDK's OAuth listener, which posts the
 * returned id to the server. onSuccess routes replies by tag, either saving the returned user or
 * building a self-submitting form for the external pay-password page. Fingerprint checks hand this
 * screen's handler to the FingerPrint singleton, and a message with what 1 closes the pending
 * dialog.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.activity.ActivateBankDepositoryActivity;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.entity.FuiouChangePwdEntity;
import callalin.navelorange.tools.FingerPrint;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 设置
 */
public class MySettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    private TextView tv_activity_my_user_manage_out_login;//退出登录
    private LinearLayout ll_activity_my_user_manage_update_login_pws;//修改登录密码
    private LinearLayout ll_activity_my_user_manage_update_pay_pws;//修改支付密码
    private LinearLayout ll_activity_my_user_manage_update_gesture_pws;//修改手势密码
    private ImageView iv_activity_my_user_manage_update_gesture_pws;// 手势密码箭头
    private TextView tv_activity_my_user_manage_we_chat_name;// 微信名称
    private ImageView tv_activity_my_user_manage_we_chat_action;// 微信状态

    private LinearLayout ll_activity_finger_print;//指纹布局
    private CheckBox cb_activity_finger_print;// 指纹复选框
    private ImageView iv_activity_finger_print;// 指纹箭头

    /**
     * Holds the last user read by initData. onClick reads unionId, status and id from it, so it
     * must be loaded before any click; init does this by calling initData right after initViews.
     */
    private UserEntity userEntity;

    /**
     * The fingerprint dialog is kept in a field so that the handler and onUserManagePrint can
     * cancel it later. The other dialogs in onClick are local.
     */
    private HintDialog hintDialog;            // 弹窗
    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, MySettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen. An isPush value of "1"
     * makes the back key open LaunchActivity before closing (see onKeyUp).
     */
    public static void launchActivity(Context context, String isPush) {
        Intent intent = new Intent(context, MySettingActivity.class);
        intent.putExtra("isPush", isPush);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_setting);
        setTitleName("设置");
        initViews();
        initData();
    }

    /**
     * Rerunning initData on every resume keeps the WeChat switch current after another screen
     * changes the saved user, for example after returning from WeChatUnbindActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 刷新界面
        initData();
    }

    @Override
    protected void initViews() {
        tv_activity_my_user_manage_out_login = (TextView) findViewById(R.id.tv_activity_my_user_manage_out_login);
        ll_activity_my_user_manage_update_login_pws = (LinearLayout) findViewById(R.id.ll_activity_my_user_manage_update_login_pws);
        ll_activity_my_user_manage_update_pay_pws = (LinearLayout) findViewById(R.id.ll_activity_my_user_manage_update_pay_pws);
        ll_activity_my_user_manage_update_gesture_pws = (LinearLayout) findViewById(R.id.ll_activity_my_user_manage_update_gesture_pws);
        iv_activity_my_user_manage_update_gesture_pws = (ImageView) findViewById(R.id.iv_activity_my_user_manage_update_gesture_pws);
        tv_activity_my_user_manage_we_chat_action = (ImageView) findViewById(R.id.tv_activity_my_user_manage_we_chat_action);
        iv_activity_finger_print = (ImageView)findViewById(R.id.iv_activity_finger_print);
        ll_activity_finger_print = (LinearLayout) findViewById(R.id.ll_activity_finger_print);
        cb_activity_finger_print = (CheckBox)findViewById(R.id.cb_activity_finger_print);
        // 判断是否支持指纹
        if (FingerPrint.getInstance(this).isFingerPrint()) {
            // The fingerprint row is made visible only when the device reports support. Otherwise
            // it keeps whatever visibility the layout gives it.
            ll_activity_finger_print.setVisibility(View.VISIBLE);
            iv_activity_finger_print.setVisibility(View.VISIBLE);
        }
        // When isGestureExistOrEqual(this, null) returns false, the gesture-change row and its
        // arrow are hidden. onClick checks the same call again before opening the screen.
        if (!PreferenceUtils.isGestureExistOrEqual(this, null)) {
            ll_activity_my_user_manage_update_gesture_pws.setVisibility(View.GONE);
            iv_activity_my_user_manage_update_gesture_pws.setVisibility(View.GONE);
        }

        tv_activity_my_user_manage_out_login.setOnClickListener(this);
        ll_activity_my_user_manage_update_login_pws.setOnClickListener(this);
        ll_activity_my_user_manage_update_pay_pws.setOnClickListener(this);
        ll_activity_my_user_manage_update_gesture_pws.setOnClickListener(this);
        tv_activity_my_user_manage_we_chat_action.setOnClickListener(this);
        // The stored state is applied before the listener is attached, so restoring it does not
        // run onCheckedChanged or log an event.
        cb_activity_finger_print.setChecked(PreferenceUtils.getFingerPrint(this));
        cb_activity_finger_print.setOnCheckedChangeListener(this);
    }

    private void initData() {
        userEntity = PreferenceUtils.getUser(this);
        // Stopping here keeps later code and clicks from reading fields of a missing user.
        if (userEntity == null || TextUtils.isEmpty(userEntity.id)) {
            finish();
            return;
        }
        // 微信绑定状态
        if (Utils.isEmpty(userEntity.unionId)) {
            // An empty unionId means the account is not bound, so the closed switch image is
            // shown; any non-empty value shows it open.
            tv_activity_my_user_manage_we_chat_action.setImageResource(R.drawable.switches_close);
        } else {
            tv_activity_my_user_manage_we_chat_action.setImageResource(R.drawable.switches_open);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (cb_activity_finger_print == buttonView) {
            // Below API 23 the box is reset from the stored preference. On API 23 and up, a failed
            // startListen shows an information dialog and unchecks the box. Otherwise the handler
            // is registered and a dialog waits; its cancel path saves false, re-reads the box from
            // preferences and stops listening. Each programmatic uncheck calls this method again
            // with false, which logs close_gesture and saves false.
            if (isChecked) {
                StatisticsUtils.getInstance().addSpoor("2","open_gesture");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hintDialog = new HintDialog(this);
                    if (!FingerPrint.getInstance(this).startListen()) {
                        hintDialog.fingerPrintShowPopupWindow("指纹解锁替代手势","手机未开启指纹功能,请在手机设置中开启指纹","确定", true, null);
                        cb_activity_finger_print.setChecked(false);
                    } else {
                        FingerPrint.getInstance(this).setHandler(handler);
                        hintDialog.fingerPrintShowPopupWindow("指纹解锁替代手势","验证开启指纹解锁，替代手势密码","取消", true, new HintDialog.OnHintDialogListening() {
                            @Override
                            public void onHint(boolean confirmation) {
                                if (!confirmation) {
                                    PreferenceUtils.saveFingerPrint(MySettingActivity.this, false);
                                    cb_activity_finger_print.setChecked(PreferenceUtils.getFingerPrint(MySettingActivity.this));
                                    FingerPrint.getInstance(MySettingActivity.this).stopListening();
                                }
                            }
                        });

                    }

                }else{
                    cb_activity_finger_print.setChecked(PreferenceUtils.getFingerPrint(this));
                }
            } else {
                StatisticsUtils.getInstance().addSpoor("2","close_gesture");
                PreferenceUtils.saveFingerPrint(this, false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_my_user_manage_we_chat_action) {// 绑定或解绑微信
            // Bind path: the waiting dialog opened here is stopped by the listener's onError and
            // onCancel. Unbind path: unbinding only starts after the user confirms, and it happens
            // in WeChatUnbindActivity.
            if (Utils.isEmpty(userEntity.unionId)) {
                LoadingDialog.StartWaitingDialog(this);
                UMShareAPI.get(this)
                        .doOauthVerify(this, SHARE_MEDIA.WEIXIN, getAuthListener(1));
            } else {
                HintDialog hintDialog = new HintDialog(this);
                hintDialog.showPopupWindow("解绑微信后您将无法使用微信登录脐橙金融，确定要解绑吗？", true, new HintDialog.OnHintDialogListening() {
                    @Override
                    public void onHint(boolean confirmation) {
                        if(confirmation){
                            WeChatUnbindActivity.launchActivity(MySettingActivity.this);
                        }
                    }
                });
            }
        } else if (view == ll_activity_my_user_manage_update_login_pws) {// 修改登录密码
            StatisticsUtils.getInstance().addSpoor("2","risk_login_password");
            MyUserManageUpdateLoginPWSActivity.launchActivity(this);
        } else if (view == ll_activity_my_user_manage_update_pay_pws) {// 修改支付密码
            StatisticsUtils.getInstance().addSpoor("2","risk_pay_password");
            // The pay-password flow continues only if doUserJudgeNew returns true. Status "5" gets
            // an activation prompt instead of a request. Any other status posts the saved account
            // as login_id with busi_tp "3", and the tag sends the reply to doChangePwd.
            if (Utils.doUserJudgeNew(this,"请进行绑卡开户以便于您能修改支付密码")) {
                HintDialog hintDialog = new HintDialog(this);
                if ("5".equals(userEntity.status)) {
                    hintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean confirmation) {
                            if (confirmation) {
                                ActivateBankDepositoryActivity.launchActivity(MySettingActivity.this, "MyUserManageActivity");
                            }
                        }
                    });
                } else {
                    LoadingDialog.StartWaitingDialog(this);
                    RequestParams params = new RequestParams(getUrl("fuiou/changePayPwdParam"));
                    params.addBodyParameter("login_id", PreferenceUtils.getUser(this).account);
                    params.addBodyParameter("busi_tp", "3");
                    onRequestPost(TagFinal.API_FUIOU_CHANGE_PAY_PWD_PARAM_1, params, new FuiouChangePwdEntity());
                }
            }
        } else if (view == ll_activity_my_user_manage_update_gesture_pws) {// 修改手势密码
            StatisticsUtils.getInstance().addSpoor("2","risk_gesture_password");
            if (PreferenceUtils.isGestureExistOrEqual(this, null)) {
                MyUserManageUpdateGesturePWSActivity.launchActivity(this);
            } else {
                showToast("当前未录入手势密码");
            }
        } else if (view == tv_activity_my_user_manage_out_login) {// 退出登录
            // Sign-out resets the sign-in time, removes the alias, clears the gesture-login flag,
            // then deletes the saved user and gesture before opening HomeActivity with argument 3
            // and deleting the tag.
            PreferenceUtils.saveSignlnloginTime(this, 0);
            Utils.removeAlias(this);
            CustomApplication.getInstance().isGestureLogin = false;
            PreferenceUtils.clearUser(this);
            PreferenceUtils.clearGesture(this);
            HomeActivity.launchActivity(this, 3);
            Utils.deleteTag(CustomApplication.getInstance());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Replies are told apart by tag alone. The pay-password reply is used only if it is a
        // FuiouChangePwdEntity. The bind reply is cast straight to UserEntity and saved, then
        // initData redraws the switch from the new unionId.
        if (TagFinal.API_FUIOU_CHANGE_PAY_PWD_PARAM_1 == tag) {
            if (baseEntity instanceof FuiouChangePwdEntity) {
                FuiouChangePwdEntity changePwdEntity = (FuiouChangePwdEntity) baseEntity;
                doChangePwd(changePwdEntity);
            }
        } else if (TagFinal.API_USER_APP_BOUND == tag) {
            showToast("微信绑定成功");
            UserEntity userEntity = (UserEntity) baseEntity;
            PreferenceUtils.saveUser(this, userEntity.objectToString());
            initData();
        }
    }

    private void doChangePwd(FuiouChangePwdEntity changePwdEntity) {
        try {
            // The signature arrives URL-encoded and is decoded once before it goes into the form.
            // If decoding throws, a toast is shown but the page is still built with the undecoded
            // value.
            changePwdEntity.signature = URLDecoder.decode(changePwdEntity.signature, "utf-8");
        } catch (UnsupportedEncodingException e) {
            showToast("暂无网络，请稍候再试");
        }
        // The page posts a hidden form built from the entity's fields to changePwdEntity.url, and
        // its inline script submits it on load. FunctionWebActivity receives the markup under the
        // "content" key.
        String html = "<html>" +
                "<head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" pageEncoding=\"utf-8\" />" +
                "<title>loading</title>" +
                "<style type=\"text/css\">body{margin:200px auto;font-family: \"宋体\", Arial;font-size: 12px;color: #369;text-align: center;}" +
                "#1{height:auto; width:78px; margin:0 auto;}" +
                "#2{height:auto; width:153px; margin:0 auto;}" +
                "vertical-align: bottom;}" +
                "</style>" +
                "</head>" +
                "<body>" +
                "<div id=\"3\">请稍等...</div>" +
                "<form name=\"forwardForm\" action=\"" + changePwdEntity.url + "\" method=\"POST\">" +
                "  <input type=\"hidden\" name=\"mchnt_cd\" value=\"" + changePwdEntity.mchnt_cd + "\"/>" +
                "  <input type=\"hidden\" name=\"mchnt_txn_ssn\" value=\"" + changePwdEntity.mchnt_txn_ssn + "\"/>" +
                "  <input type=\"hidden\" name=\"login_id\" value=\"" + changePwdEntity.login_id + "\"/>" +
                "  <input type=\"hidden\" name=\"busi_tp\" value=\"" + changePwdEntity.busi_tp + "\"/>" +
                "  <input type=\"hidden\" name=\"back_url\" value=\"" + changePwdEntity.back_url + "\"/>" +
                "<input type=\"hidden\" name=\"signature\" value=\"" + changePwdEntity.signature + "\"/>" +
                "</form>" +
                ("<SCRIPT LANGUAGE=\"Javascript\">document.forwardForm.submit();</SCRIPT>") +
                "</body>" +
                "</html>";
        Bundle bundle = new Bundle();
        bundle.putString("content", html);
        FunctionWebActivity.launchActivity(this, bundle);
    }

    /**
     * The action code selects the behaviour in onComplete: 1 posts the bind request, and 2 does
     * nothing.
     */
    private UMAuthListener getAuthListener(final int action) {
        UMAuthListener umAuthListener = new UMAuthListener() {

            @Override
            public void onComplete(SHARE_MEDIA share_media, int code, Map<String, String> map) {
                if (1 == action) {// 绑定
                    // The value sent as unionId is the map's "uid" entry, or its "unionid" entry
                    // when uid is empty.
                    String headImgUrl = map.get("uid");
                    String nickName = map.get("name");
                    if (Utils.isEmpty(headImgUrl)) {
                        headImgUrl = map.get("unionid");
                    }
                    if (Utils.isEmpty(nickName)) {
                        nickName = map.get("screen_name");
                    }
                    // 信息提交到后台
                    RequestParams params = new RequestParams(getUrl("user/app/bound"));
                    // The reply is tagged API_USER_APP_BOUND, so onSuccess saves the returned user
                    // and refreshes the switch.
                    params.addBodyParameter("investorId", userEntity.id);
                    params.addBodyParameter("unionId", headImgUrl);
                    onRequestPost(TagFinal.API_USER_APP_BOUND, params, new UserEntity());
                } else if (2 == action) {// 解绑

                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int code, Throwable throwable) {
                // Both failure callbacks stop the waiting dialog that onClick started before the
                // OAuth request.
                LoadingDialog.stop_WaitingDialog();
                showToast("微信绑定失败:" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int code) {
                LoadingDialog.stop_WaitingDialog();
                showToast("您取消了微信绑定");
            }
        };
        return umAuthListener;
    }

    // 处理结果回调
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Only a message with what 1 acts, and only after onCheckedChanged has created the
            // fingerprint dialog; any other message is ignored.
            if (1 == msg.what) {
                if (hintDialog != null) {
                    hintDialog.cancelDialog();
                    showToast("指纹验证成功");
                }
            }
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is handled on key-up. When the screen was launched with isPush "1",
        // LaunchActivity opens first. Returning true keeps super from handling the same key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if(!Utils.isEmpty(getIntent().getStringExtra("isPush")) && getIntent().getStringExtra("isPush").equals("1")){
                Intent intent = new Intent(this, LaunchActivity.class);
                startActivity(intent);
            }
            finish();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }

        return result;
    }

    /**
     * Does the same as the handler's success branch, for callers that report fingerprint success
     * directly rather than by message.
     */
    public void onUserManagePrint() {
        if (hintDialog != null) {
            hintDialog.cancelDialog();
            showToast("指纹验证成功");
        }
    }
}
