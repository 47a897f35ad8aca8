/*
 * Runs the phone-change screen: a hint with the masked number highlighted, a send-code button that
 * starts a countdown, and a next button that opens MyUserManageBoundPhoneActivity. A send click
 * starts a background thread that posts one message per second to authCodehandler, which redraws
 * the button. The first message (value max_time) greys out and disables the button. Each lower
 * value updates the seconds label, and a final -1 restores the original text, colour and
 * clickability.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;

/**
 * 个人中心(修改手机号)
 */
public class MyUserManageUpdatePhoneActivity extends BaseActivity {

    private TextView tv_activity_my_user_manage_update_phone_hint, tv_activity_my_user_manage_update_phone_auth_code, tv_activity_my_user_manage_update_phone_next;// 按钮
    private EditText et_activity_my_user_manage_update_phone_auth_code;// 验证码

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_user_manage_update_phone);
        setTitleName("修改手机号码");
        initViews();
    }

    @Override
    protected void initViews() {
        tv_activity_my_user_manage_update_phone_hint = (TextView) findViewById(R.id.tv_activity_my_user_manage_update_phone_hint);
        tv_activity_my_user_manage_update_phone_auth_code = (TextView) findViewById(R.id.tv_activity_my_user_manage_update_phone_auth_code);
        tv_activity_my_user_manage_update_phone_next = (TextView) findViewById(R.id.tv_activity_my_user_manage_update_phone_next);
        et_activity_my_user_manage_update_phone_auth_code = (EditText) findViewById(R.id.et_activity_my_user_manage_update_phone_auth_code);
        // Both clickable views route to this activity's onClick, which tells them apart by
        // identity.
        tv_activity_my_user_manage_update_phone_auth_code.setOnClickListener(this);
        tv_activity_my_user_manage_update_phone_next.setOnClickListener(this);
        SpannableString spannableString = new SpannableString("发送短信验证码至手机号138****0000");
        // Colours from index 11 to the end, which in this string is the masked number after the
        // 11-character prompt. SPAN_EXCLUSIVE_INCLUSIVE also lets text appended at the end take
        // the colour.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_orange)), 11, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_activity_my_user_manage_update_phone_hint.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_activity_my_user_manage_update_phone_auth_code) {// 发送验证码
            authCodeThread();
        } else if (v == tv_activity_my_user_manage_update_phone_next) {// 下一步
            MyUserManageBoundPhoneActivity.launchActivity(this);
        }
    }

    /**
     * Countdown start value in seconds. The handler also treats a message equal to it as the
     * signal to disable the button, so changing it keeps the start and the disable step in line.
     */
    private int max_time = 60;
    /**
     * Messages sent from the countdown thread are handled here, on the thread that created the
     * handler along with the activity, which is where the views are changed.
     */
    private Handler authCodehandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == max_time) {
                tv_activity_my_user_manage_update_phone_auth_code.setTextColor(getResources().getColor(R.color.text_light_gray));
                tv_activity_my_user_manage_update_phone_auth_code.setText(msg.what + "s");
                tv_activity_my_user_manage_update_phone_auth_code.setClickable(false);
            } else if (msg.what == -1) {
                tv_activity_my_user_manage_update_phone_auth_code.setTextColor(getResources().getColor(R.color.text_content));
                tv_activity_my_user_manage_update_phone_auth_code.setText("发送验证码");
                tv_activity_my_user_manage_update_phone_auth_code.setClickable(true);
            } else {
                tv_activity_my_user_manage_update_phone_auth_code.setText(msg.what + "s");
            }
        }
    };

    /**
     * 验证码计时
     */
    private void authCodeThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends 60, 59, … 0 one second apart, then -1 after the last sleep, so the button
                // stays disabled about 61 seconds.
                for (int i = max_time; i > -1; i--) {
                    authCodehandler.sendEmptyMessage(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                authCodehandler.sendEmptyMessage(-1);
            }
        }).start();
    }

    public static void launchActivity(Activity context) {
        // Takes no extras, because the screen needs nothing from the caller.
        Intent intent = new Intent(context, MyUserManageUpdatePhoneActivity.class);
        context.startActivity(intent);
    }
}
