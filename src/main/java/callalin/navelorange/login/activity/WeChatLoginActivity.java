/*
 * Lets a user who came from WeChat log in with a phone number and password, then binds that
 * account to the WeChat union id carried in the launching intent. doLogin validates the form and
 * posts to user/login. onSuccess handles the replies in two stages keyed by request tag. First it
 * posts the returned investor id and the union id to user/app/bound. Then, on that reply, it
 * stores the user and login state, sets the push alias and tags, clears the gesture password and
 * opens the bind success page. The intent's from extra only affects where the back button leads.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MyInputFilter;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 微信登录
 *
 */

public class WeChatLoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private EditText et_activity_we_chat_login_phone;
    private EditText et_activity_we_chat_login_psw;
    private ImageView iv_activity_we_chat_login_phone_cancel;
    private CheckBox cb_activity_we_chat_login_psw;
    private TextView tv_activity_we_chat_login_login;
    private TextView tv_activity_we_chat_login_forget_pws;
    private LinearLayout ll_activity_we_chat_login_register;

    private ImageView iv_activity_we_chat_login_phone_line;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_we_chat_login);
        setTitleName("登录");
        initViews();
    }

    @Override
    protected void initViews() {
        et_activity_we_chat_login_phone = (EditText) findViewById(R.id.et_activity_we_chat_login_phone);
        et_activity_we_chat_login_psw = (EditText) findViewById(R.id.et_activity_we_chat_login_psw);
        iv_activity_we_chat_login_phone_cancel = (ImageView) findViewById(R.id.iv_activity_we_chat_login_phone_cancel);
        cb_activity_we_chat_login_psw = (CheckBox) findViewById(R.id.cb_activity_we_chat_login_psw);
        tv_activity_we_chat_login_login = (TextView) findViewById(R.id.tv_activity_we_chat_login_login);
        tv_activity_we_chat_login_forget_pws = (TextView) findViewById(R.id.tv_activity_we_chat_login_forget_pws);
        ll_activity_we_chat_login_register = (LinearLayout) findViewById(R.id.ll_activity_we_chat_login_register);
        iv_activity_we_chat_login_phone_line = (ImageView) findViewById(R.id.iv_activity_we_chat_login_phone_line);


        // Gives the password field a sans-serif typeface explicitly, instead of the default for
        // its input type.
        et_activity_we_chat_login_psw.setTypeface(Typeface.SANS_SERIF);
        // Typed password characters pass through a MyInputFilter built from the digits_password
        // string resource.
        InputFilter[] filters = {new MyInputFilter(getString(R.string.digits_password))};
        et_activity_we_chat_login_psw.setFilters(filters);

        iv_activity_we_chat_login_phone_cancel.setOnClickListener(this);
        cb_activity_we_chat_login_psw.setOnCheckedChangeListener(this);
        tv_activity_we_chat_login_login.setOnClickListener(this);
        ll_activity_we_chat_login_register.setOnClickListener(this);
        tv_activity_we_chat_login_forget_pws.setOnClickListener(this);

        //手机号输入
        et_activity_we_chat_login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear icon's space, so the phone field does
                // not shift as the icon appears and disappears. An empty field hides it.
                if (s.length() == 0) {
                    iv_activity_we_chat_login_phone_cancel.setVisibility(View.INVISIBLE);
                } else {
                    iv_activity_we_chat_login_phone_cancel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * from selects the back destination in onClick, and unionId is later sent with the bind
     * request and to registration. Both are read back from this activity's intent each time they
     * are used.
     */
    public static void launchActivity(Activity context, String from, String unionId) {
        Intent intent = new Intent(context, WeChatLoginActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("unionId", unionId);
        context.startActivity(intent);
    }

    //选择框
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text, and unchecked restores the masked text-class
        // password input type.
        if (isChecked) {
            et_activity_we_chat_login_psw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            et_activity_we_chat_login_psw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the from values MyUserManageActivity and GestureLoginActivity open HomeActivity,
        // with index 3 and 0 respectively. Any other or missing value simply finishes this page.
        if (getLeftView() == v) {//返回
            if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "MyUserManageActivity".equals(getIntent().getStringExtra("from"))) {
                //我的-账户管理
                HomeActivity.launchActivity(this, 3);
            } else if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "GestureLoginActivity".equals(getIntent().getStringExtra("from"))) {
                //启动进入手势密码页面
                HomeActivity.launchActivity(this, 0);
            }
            finish();
        } else if (v == tv_activity_we_chat_login_login) { //登录
            doLogin();
        } else if (v == ll_activity_we_chat_login_register) { //去注册
            // The union id from the launching intent is passed on to registration.
            WeChatLoginRegisterActivity.launchActivity(this, getIntent().getStringExtra("unionId"));
        } else if (v == tv_activity_we_chat_login_forget_pws) { //忘记密码
            ForgetPwsActivity.launchActivity(this);
        } else if (v == iv_activity_we_chat_login_phone_cancel) {
            // Clearing the text fires the watcher, which hides this icon again.
            et_activity_we_chat_login_phone.setText("");
        }
    }

    //登录
    private void doLogin() {
        //1、验证手机号信息
        if (Utils.isEmpty(et_activity_we_chat_login_phone)) {
            // Checks run in order, and the first failure shows a toast and returns before any
            // dialog or request starts.
            showToast("请输入手机号码");
            return;
        } else if (11 != et_activity_we_chat_login_phone.getText().toString().length()) {
            showToast("手机号或密码不正确");
            return;
        } else if (Utils.isEmpty(et_activity_we_chat_login_psw)) {
            showToast("请输入密码");
            return;
        } else if (6 > Utils.getString(et_activity_we_chat_login_psw).length() || !Utils.isCorrectPSW(et_activity_we_chat_login_psw.getText().toString())) {
            showToast("手机号或密码不正确");
            return;
        }
        //2、加载动画
        LoadingDialog.StartWaitingDialog(this);
        //3、跳接口
        RequestParams params = new RequestParams(getUrl("user/login"));
        params.addBodyParameter("account", Utils.getString(et_activity_we_chat_login_phone));
        params.addBodyParameter("password", Utils.getString(et_activity_we_chat_login_psw));
        // The tag API_USER_LOGIN is what onSuccess matches to start the binding stage.
        onRequestPost(TagFinal.API_USER_LOGIN, params, new UserEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // In the login stage, the id from the login reply becomes investorId, and the waiting
        // dialog is started again for the second request.
        if (TagFinal.API_USER_LOGIN == tag) {
            //登录成功，绑定微信
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("user/app/bound"));
            params.addBodyParameter("investorId", ((UserEntity) baseEntity).id);
            params.addBodyParameter("unionId", getIntent().getStringExtra("unionId"));
            onRequestPost(TagFinal.API_USER_APP_BOUND, params, new UserEntity());
        } else if (TagFinal.API_USER_APP_BOUND == tag) {
            // In the bind stage, everything saved from here on comes from the bind reply, not the
            // login reply.
            PreferenceUtils.saveloginTime(this);
            //保存用户对象
            UserEntity user = (UserEntity) baseEntity;
            // The user is stored as the string returned by objectToString.
            PreferenceUtils.saveUser(WeChatLoginActivity.this, user.objectToString());
            //保存PUP数据
            PreferenceUtils.savePup(this, false);
            //设置别名
            Utils.addAlias(this);
            //推送token统计
            StatisticsUtils.getInstance().addPushToken();
            StatisticsUtils.getInstance().addSpoor("2", "user_login");
            //打标签
            if ("0".equals(user.status)) {
                Utils.addTag(this, "register");
            } else if ("1".equals(user.status)) {
                Utils.addTag(this, "certification");
            } else if ("3".equals(user.status)) {
                Utils.addTag(this, "open_account");
            }
            //清空手势密码
            PreferenceUtils.clearGesture(this);
            //跳转绑定成功页面
            WeChatBindSuccessActivity.launchActivity(this, "去出借");
            finish();
        }
    }
}
