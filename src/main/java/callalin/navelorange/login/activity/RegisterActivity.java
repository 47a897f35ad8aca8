/*
 * Handles the phone-number step of registration. It checks that the number is present and exactly
 * 11 characters long, then posts it to user/isRegister; any successful reply opens
 * RegisterDetailsActivity with the number. While typing, it toggles a clear button and colours the
 * underline. It also shows the cached award amount of type "110". The title bar's left view goes
 * to HomeActivity with 3, and the login link switches to LoginActivity.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.entity.InitDataEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {
    private EditText et_activity_register_phone;
    private TextView tv_activity_register_register;
    private TextView tv_activity_register_award;
    private TextView tv_activity_register_login;
    private ImageView iv_activity_register_phone_clear;
    private TextView iv_activity_register_line;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_register);
        setTitleName("快速注册");

        initViews();   // 控件初始化
    }

    /**
     * 查询手机号是否已注册
     */
    private void isRegister() {
        RequestParams params = new RequestParams(getUrl("user/isRegister"));
        // The trimmed text is sent, while doRegister checks the length of the untrimmed text.
        params.addBodyParameter("account", et_activity_register_phone.getText().toString().trim());
        onRequestPost(TagFinal.API_USER_ISREGISTER, params, new MsgEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // The tag is not checked; isRegister is the only request sent here, so every successful
        // reply moves on.
        super.onSuccess(baseEntity, tag);
        RegisterDetailsActivity.launchActivity(this, Utils.getString(et_activity_register_phone));
    }

    @Override
    protected void initViews() {
        et_activity_register_phone = (EditText) findViewById(R.id.et_activity_register_phone);
        tv_activity_register_register = (TextView) findViewById(R.id.tv_activity_register_register);
        tv_activity_register_login = (TextView) findViewById(R.id.tv_activity_register_login);
        tv_activity_register_award = (TextView) findViewById(R.id.tv_activity_register_award);
        tv_activity_register_register.setOnClickListener(this);
        tv_activity_register_login.setOnClickListener(this);
        iv_activity_register_phone_clear = (ImageView) findViewById(R.id.iv_activity_register_phone_clear);
        iv_activity_register_line = (TextView) findViewById(R.id.iv_activity_register_line);
        // The underline starts gray and turns orange on focus or typing. Nothing in this file sets
        // it back to gray.
        iv_activity_register_line.setBackgroundResource(R.color.light_gray);
        iv_activity_register_phone_clear.setOnClickListener(this);
        //新增光标、 输入框的监听
        et_activity_register_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while there is text; INVISIBLE keeps its space in
                // the layout.
                if (editable.length() != 0) {
                    iv_activity_register_phone_clear.setVisibility(View.VISIBLE);
                    iv_activity_register_line.setBackgroundResource(R.color.base_orange);
                } else {
                    iv_activity_register_phone_clear.setVisibility(View.INVISIBLE);
                }
            }
        });
        et_activity_register_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    iv_activity_register_line.setBackgroundResource(R.color.base_orange);
                }
            }
        });
        // 初始化奖励金额
        initRed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // 注册
        if (view == tv_activity_register_register) {
            doRegister();
        } else if (view == tv_activity_register_login) { // 登录
            LoginActivity.launchActivity(this, "");
            finish();
        } else if (view == iv_activity_register_phone_clear) {
            // The field is cleared only while the button is shown.
            if (view.getVisibility() == View.VISIBLE) {
                et_activity_register_phone.setText("");
            }
        } else if (getLeftView() == view) {
            HomeActivity.launchActivity(this, 3);
            finish();
        }
    }

    /**
     * 注册
     */
    private void doRegister() {
        if (Utils.isEmpty(et_activity_register_phone)) {
            showToast("请输入手机号码");
        } else if (11 != et_activity_register_phone.getText().toString().length()) {
            showToast("请输入11位手机号码");
        } else {
            isRegister();
        }
    }

    // 初始化奖励金额
    private void initRed() {
        InitDataEntity initDataEntity = PreferenceUtils.getInitData(this);

        if (initDataEntity != null && !initDataEntity.dataAwardEntities.isEmpty()) {
            for (int i = 0; i < initDataEntity.dataAwardEntities.size(); i++) {
                // Only type "110" is used, so a later match overwrites an earlier one. The amount
                // is shown as stored, with no unit added.
                if ("110".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                    tv_activity_register_award.setText(initDataEntity.dataAwardEntities.get(i).amount);
                }
            }
        }
    }

    /**
     * 启动Activity
     *
     * @param context
     */
    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动Activity
     *
     * @param context
     */
    public static void launchActivity(Context context) {
        // This overload adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
        // activity from a non-Activity context.
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
