/*
 * Registers a new account from a phone number, SMS code and password, then links it to the unionId
 * in the launching intent. The code and register buttons validate the form and post through the
 * base class's onRequestPost. Every reply comes back to onSuccess, where its TagFinal tag tells
 * the replies apart. A successful register chains three posts in order: register, then
 * user/app/bound with the new id and the unionId, then award/getAward. Only the last reply opens
 * the success screen and closes this one. A code reply starts a one-second countdown thread that
 * drives the code button through authCodehandler.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MyInputFilter;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 微信快速登录注册页
 */

public class WeChatLoginRegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Countdown length in seconds. The thread counts from this value down to 0, and
     * authCodehandler treats a message equal to it as the start of the countdown, so both must
     * keep reading the same field.
     */
    private int max_time = 120;          //获取短信验证码间隔时间
    private EditText et_activity_we_chat_login_register_phone;
    private EditText et_activity_we_chat_login_register_auth_code;
    private EditText et_activity_we_chat_login_register_psw;
    private EditText et_activity_we_chat_login_register_invite_phone;

    private TextView tv_activity_we_chat_login_register_auth_code;
    private TextView tv_activity_we_chat_login_register_register;
    private TextView tv_activity_we_chat_login_register_protocol;
    private TextView tv_activity_we_chat_login_register_login;
    private CheckBox cb_activity_we_chat_login_register_psw;
    private CheckBox cb_activity_we_chat_login_register_protocol;
    private CheckBox cb_activity_we_chat_login_register_referrer;
    private LinearLayout ll_activity_we_chat_login_register_select;
    private LinearLayout ll_activity_we_chat_login_register_referrer;
    private ImageView iv_activity_we_chat_login_register_phone_clear;
    private ImageView iv_activity_we_chat_login_register_invite_phone_clear;
    private ImageView iv_activity_we_chat_login_register_referrer;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_we_chat_login_register);
        setTitleName("快速注册");
        // Runs after inflateLaout so that every findViewById in initViews finds the inflated
        // views; in the other order those lookups would return null.
        initViews();
    }

    @Override
    protected void initViews() {
        et_activity_we_chat_login_register_phone = (EditText) findViewById(R.id.et_activity_we_chat_login_register_phone);
        et_activity_we_chat_login_register_auth_code = (EditText) findViewById(R.id.et_activity_we_chat_login_register_auth_code);
        et_activity_we_chat_login_register_psw = (EditText) findViewById(R.id.et_activity_we_chat_login_register_psw);
        et_activity_we_chat_login_register_invite_phone = (EditText) findViewById(R.id.et_activity_we_chat_login_register_invite_phone);

        tv_activity_we_chat_login_register_auth_code = (TextView) findViewById(R.id.tv_activity_we_chat_login_register_auth_code);
        tv_activity_we_chat_login_register_register = (TextView) findViewById(R.id.tv_activity_we_chat_login_register_register);
        tv_activity_we_chat_login_register_protocol = (TextView) findViewById(R.id.tv_activity_we_chat_login_register_protocol);
        tv_activity_we_chat_login_register_login = (TextView) findViewById(R.id.tv_activity_we_chat_login_register_login);

        cb_activity_we_chat_login_register_psw = (CheckBox) findViewById(R.id.cb_activity_we_chat_login_register_psw);
        cb_activity_we_chat_login_register_protocol = (CheckBox) findViewById(R.id.cb_activity_we_chat_login_register_protocol);
        cb_activity_we_chat_login_register_referrer = (CheckBox) findViewById(R.id.cb_activity_we_chat_login_register_referrer);
        ll_activity_we_chat_login_register_select = (LinearLayout) findViewById(R.id.ll_activity_we_chat_login_register_select);
        ll_activity_we_chat_login_register_referrer = (LinearLayout) findViewById(R.id.ll_activity_we_chat_login_register_referrer);

        iv_activity_we_chat_login_register_phone_clear = (ImageView) findViewById(R.id.iv_activity_we_chat_login_register_phone_clear);
        iv_activity_we_chat_login_register_invite_phone_clear = (ImageView) findViewById(R.id.iv_activity_we_chat_login_register_invite_phone_clear);
        iv_activity_we_chat_login_register_referrer = (ImageView) findViewById(R.id.iv_activity_we_chat_login_register_referrer);
        // The typeface is set explicitly because a password input type otherwise gives the field a
        // monospace face; onCheckedChanged sets it again after each input type change.
        et_activity_we_chat_login_register_psw.setTypeface(Typeface.SANS_SERIF);

        // setFilters replaces the whole filter array, so any filter declared on this field in the
        // layout is dropped in favour of the MyInputFilter built from the digits_password string.
        InputFilter[] filters = {new MyInputFilter(getString(R.string.digits_password))};
        et_activity_we_chat_login_register_psw.setFilters(filters);

        cb_activity_we_chat_login_register_psw.setOnCheckedChangeListener(this);
        cb_activity_we_chat_login_register_referrer.setOnCheckedChangeListener(this);
        tv_activity_we_chat_login_register_auth_code.setOnClickListener(this);
        tv_activity_we_chat_login_register_protocol.setOnClickListener(this);
        // The protocol box starts checked, so doRegister's agreement check passes unless the user
        // clears it.
        cb_activity_we_chat_login_register_protocol.setChecked(true);
        tv_activity_we_chat_login_register_register.setOnClickListener(this);
        iv_activity_we_chat_login_register_phone_clear.setOnClickListener(this);
        tv_activity_we_chat_login_register_login.setOnClickListener(this);
        // The whole referrer row is clickable and toggles the referrer checkbox, which then shows
        // or hides the invite fields through onCheckedChanged.
        ll_activity_we_chat_login_register_select.setOnClickListener(this);
        // Shows the clear icon only while the phone field has text; onClick also checks the icon's
        // visibility before clearing the field.
        et_activity_we_chat_login_register_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    iv_activity_we_chat_login_register_phone_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_activity_we_chat_login_register_phone_clear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Same visibility rule for the invite phone's clear icon.
        et_activity_we_chat_login_register_invite_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    iv_activity_we_chat_login_register_invite_phone_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_activity_we_chat_login_register_invite_phone_clear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Handles two boxes. The referrer box shows or hides both the referrer arrow and the invite
     * row; the password box switches the field between visible and masked input.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton == cb_activity_we_chat_login_register_referrer) {
            if (b) {
                iv_activity_we_chat_login_register_referrer.setVisibility(View.VISIBLE);
                ll_activity_we_chat_login_register_referrer.setVisibility(View.VISIBLE);
            } else {
                iv_activity_we_chat_login_register_referrer.setVisibility(View.GONE);
                ll_activity_we_chat_login_register_referrer.setVisibility(View.GONE);
            }
        } else if (compoundButton == cb_activity_we_chat_login_register_psw) {
            if (b) {
                et_activity_we_chat_login_register_psw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // setInputType resets the typeface, so it is set again after each switch to keep
                // both states in the same face.
                et_activity_we_chat_login_register_psw.setTypeface(Typeface.SANS_SERIF);
            } else {
                et_activity_we_chat_login_register_psw.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                et_activity_we_chat_login_register_psw.setTypeface(Typeface.SANS_SERIF);
            }
        }
    }

    /**
     * Dispatches by identity against the views found in initViews; super.onClick runs first so the
     * base class can act on its own views before these branches.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_we_chat_login_register_auth_code) {
            doAuthCode();
        } else if (view == tv_activity_we_chat_login_register_protocol) {
            // Opens the registration protocol page using the URL taken from the cached init data
            // returned by PreferenceUtils.getInitData.
            Bundle bundle = new Bundle();
            bundle.putString("url", PreferenceUtils.getInitData(this).register_protocol_url);
            FunctionWebActivity.launchActivity(this, bundle);
        } else if (view == tv_activity_we_chat_login_register_register) {
            doRegister();
        } else if (view == iv_activity_we_chat_login_register_phone_clear) {
            if (view.getVisibility() == View.VISIBLE) {
                et_activity_we_chat_login_register_phone.setText("");
            }
        } else if (view == iv_activity_we_chat_login_register_invite_phone_clear) {
            if (view.getVisibility() == View.VISIBLE) {
                et_activity_we_chat_login_register_invite_phone.setText("");
            }
        } else if (getLeftView() == view) {
            finish();
        } else if (view == tv_activity_we_chat_login_register_login) {
            // Switches to the login screen, forwarding the from and unionId extras. launchActivity
            // below sets only unionId, so from is whatever else the starting intent carried, or
            // null if nothing set it.
            WeChatLoginActivity.launchActivity(this, getIntent().getStringExtra("from"),
                    getIntent().getStringExtra("unionId"));
        } else if (view == ll_activity_we_chat_login_register_select) {
            if (cb_activity_we_chat_login_register_referrer.isChecked()) {
                cb_activity_we_chat_login_register_referrer.setChecked(false);
            } else {
                cb_activity_we_chat_login_register_referrer.setChecked(true);
            }
        }
    }

    /**
     * 获取验证码线程
     */
    private void authCodeThread() {
        // The countdown runs off the main thread and only posts message codes; all view changes
        // happen in authCodehandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With max_time 120 this sends 120, 119 and so on down to 0, one per second, so
                // the button reads 120秒 down to 0秒 over about 121 seconds.
                for (int i = max_time; i > -1; i--) {
                    authCodehandler.sendEmptyMessage(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt only shortens that one-second wait; the loop carries on
                        // with the next count.
                        e.printStackTrace();
                    }
                }
                // After the loop, -1 re-enables the button, about a second after 0秒 is shown.
                authCodehandler.sendEmptyMessage(-1);
            }
        }).start();
    }

    /**
     * Created with the activity on the main thread, so dispatchMessage updates the code button
     * there. The message's what field holds the seconds left: max_time greys out and disables the
     * button, -1 restores colour, label and clickability, and any other value only changes the
     * label.
     */
    private Handler authCodehandler = new Handler() {

        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == max_time) {
                tv_activity_we_chat_login_register_auth_code.setTextColor(getResources().getColor(R.color.text_light_gray));
                tv_activity_we_chat_login_register_auth_code.setText(msg.what + "秒");
                tv_activity_we_chat_login_register_auth_code.setClickable(false);
            } else if (msg.what == -1) {
                tv_activity_we_chat_login_register_auth_code.setTextColor(getResources().getColor(R.color.base_orange));
                tv_activity_we_chat_login_register_auth_code.setText("重新发送");
                tv_activity_we_chat_login_register_auth_code.setClickable(true);
            } else {
                tv_activity_we_chat_login_register_auth_code.setText(msg.what + "秒");
            }
        }
    };

    /**
     * 获取验证码
     */
    private void doAuthCode() {
        // Only emptiness is checked here; no format check is made on the phone before the code
        // request.
        if (Utils.isEmpty(et_activity_we_chat_login_register_phone)) {
            showToast("请输入手机号码");
        } else {
            // The waiting dialog is stopped at the top of onSuccess.
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("messageCode"));
            params.addBodyParameter("phone", Utils.getString(et_activity_we_chat_login_register_phone));

            // On success, the API_USER_MESSAGE_CODE branch in onSuccess shows a toast and starts
            // the countdown.
            onRequestPost(TagFinal.API_USER_MESSAGE_CODE, params, new MsgEntity());
        }
    }

    /**
     * 注册
     */
    private void doRegister() {
        // Checks run in this order and stop at the first failure, each showing one toast; the
        // register request is posted only when all of them pass.
        if (Utils.isEmpty(et_activity_we_chat_login_register_phone)) {
            showToast("请输入手机号码");
        } else if (Utils.isEmpty(et_activity_we_chat_login_register_auth_code)) {
            showToast("请输入短信验证码");
        } else if (Utils.isEmpty(et_activity_we_chat_login_register_psw)) {
            showToast("请输入登录密码");
        } else if (!(6 <= et_activity_we_chat_login_register_psw.getText().toString().length()
                && Utils.isCorrectPSW(et_activity_we_chat_login_register_psw.getText().toString()))) {
            // Reached when the password has fewer than 6 characters or Utils.isCorrectPSW rejects
            // it. For a 5-character password the length test fails first, and the && stops
            // isCorrectPSW from being called.
            showToast("密码由6-16位字母和数字组成");
        } else if (!Utils.isEmpty(et_activity_we_chat_login_register_invite_phone)
                && 11 != et_activity_we_chat_login_register_invite_phone.getText().toString().length()) {
            // The invite phone is optional: an empty field skips this check, but a filled one must
            // be exactly 11 characters, so a 10-character entry stops here.
            showToast("请输入11位手机号码,如无推荐人可不输入");
        } else if (Utils.getString(et_activity_we_chat_login_register_invite_phone)
                .equals(Utils.getString(et_activity_we_chat_login_register_phone))) {
            // Reached when the invite phone equals the user's own phone. An empty invite field
            // cannot match here, because the phone field was already checked to be non-empty.
            showToast("推荐人不存在");
        } else if (!cb_activity_we_chat_login_register_protocol.isChecked()) {
            showToast("请阅读并同意脐橙服务协议");
        } else {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("user/register"));
            params.addBodyParameter("account", Utils.getString(et_activity_we_chat_login_register_phone));
            params.addBodyParameter("password", Utils.getString(et_activity_we_chat_login_register_psw));
            params.addBodyParameter("code", Utils.getString(et_activity_we_chat_login_register_auth_code));
            // Sends an empty string rather than leaving the field out when no referrer was
            // entered.
            params.addBodyParameter("invitePhone", Utils.isEmpty(et_activity_we_chat_login_register_invite_phone) ? "" :
                    Utils.getString(et_activity_we_chat_login_register_invite_phone));

            onRequestPost(TagFinal.API_USER_REGISTER, params, new UserEntity());
        }
    }

    /**
     * Every reply stops the waiting dialog first. The register branch does not call
     * super.onSuccess, while the other three branches do.
     */
    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        LoadingDialog.stop_WaitingDialog();
        if (TagFinal.API_USER_REGISTER == tag) {    //注册
            if (baseEntity instanceof UserEntity) {
                // The new user is saved locally before the bind request is posted, so it stays
                // saved whatever the bind or award request returns.
                PreferenceUtils.saveloginTime(this);
                MobclickAgent.onEvent(this, "user_register");
                StatisticsUtils.getInstance().addSpoor("2", "user_register");
                UserEntity userEntity = (UserEntity) baseEntity;
                PreferenceUtils.saveUser(this, userEntity.objectToString());     //注册成功则本地保存
                Utils.addAlias(this);       //添加别名
                StatisticsUtils.getInstance().addPushToken();       //上报推送token
                Utils.addTag(CustomApplication.getInstance(), "register");       //添加标签
                // Second step: binds the new investor id to the unionId from the launching intent;
                // the reply arrives under API_USER_APP_BOUND.
                RequestParams params = new RequestParams(getUrl("user/app/bound"));
                params.addBodyParameter("investorId", ((UserEntity) baseEntity).id);
                params.addBodyParameter("unionId", getIntent().getStringExtra("unionId"));
                onRequestPost(TagFinal.API_USER_APP_BOUND, params, new UserEntity());
            }
        } else if (TagFinal.API_USER_MESSAGE_CODE == tag) {
            super.onSuccess(baseEntity, tag);
            showToast("验证码已发送到您的手机");
            authCodeThread();
        } else if (TagFinal.API_AWARD_GETAWARD == tag) {
            super.onSuccess(baseEntity, tag);
            // Final step: only an AwardListEntity reply marks registration done, opens the bind
            // success screen and finishes this one. Any other reply type leaves the user here.
            if (baseEntity instanceof AwardListEntity) {
                PreferenceUtils.saveRegisterStates(this, true);
                WeChatBindSuccessActivity.launchActivity(this, "去开通银行存管");
                this.finish();
            }
        } else if (TagFinal.API_USER_APP_BOUND == tag) {
            super.onSuccess(baseEntity, tag);
            // The bound user replaces the one saved after register. The award request is then
            // posted for the same id with resourceType 1.
            UserEntity userEntity = (UserEntity) baseEntity;
            PreferenceUtils.saveUser(this, userEntity.objectToString());
            RequestParams params = new RequestParams(getUrl("award/getAward"));
            params.addBodyParameter("investorId", ((UserEntity) baseEntity).id);
            params.addBodyParameter("resourceType", "1");
            onRequestPost(TagFinal.API_AWARD_GETAWARD, params, new AwardListEntity());
        }
    }

    /**
     * Entry point; the unionId extra is read when binding and when switching to the login screen.
     */
    public static void launchActivity(Activity context, String unionId) {
        Intent intent = new Intent(context, WeChatLoginRegisterActivity.class);
        intent.putExtra("unionId", unionId);
        context.startActivity(intent);
    }
}
