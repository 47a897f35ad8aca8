/*
 * First step of password recovery: the user enters a phone number, requests an SMS code through
 * messageCodeAccount, and submits the phone with the code to checkMessageCode. A successful send
 * starts a background thread that posts countdown values to authCodehandler. The handler greys and
 * disables the send link until the count ends. A successful check passes both entries to
 * ForgetNewPWSActivity, so the code checked here is sent again with the new password.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.Utils;

public class ForgetPwsActivity extends BaseActivity {
    private EditText et_activity_forget_pws_phone, et_activity_forget_pws_phone_auth_code;
    private TextView tv_activity_forget_pws_phone_auth_code, tv_activity_forget_pws_phone_next;


    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_forget_pws);
        setTitleName("找回密码");
        initViews();
    }

    @Override
    protected void initViews() {
        et_activity_forget_pws_phone = ((EditText) findViewById(R.id.et_activity_forget_pws_phone));
        tv_activity_forget_pws_phone_auth_code = ((TextView) findViewById(R.id.tv_activity_forget_pws_phone_auth_code));
        et_activity_forget_pws_phone_auth_code = ((EditText) findViewById(R.id.et_activity_forget_pws_phone_auth_code));
        tv_activity_forget_pws_phone_next = ((TextView) findViewById(R.id.tv_activity_forget_pws_phone_next));
        tv_activity_forget_pws_phone_next.setOnClickListener(this);
        tv_activity_forget_pws_phone_auth_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_activity_forget_pws_phone_auth_code) {
            doAuthCode();
        } else if (v == tv_activity_forget_pws_phone_next) {
            onNext();
        }
    }

    private void onNext() {
        // Fixed lengths stand in for format checks: the phone must have exactly 11 characters and
        // the code exactly 6, so a 5-digit code, for example, is rejected here without contacting
        // the server.
        if (Utils.isEmpty(et_activity_forget_pws_phone)) {
            showToast("请输入手机号");
        } else if (11 != et_activity_forget_pws_phone.getText().toString().length()) {
            showToast("请输入11位手机号码");
        } else if (Utils.isEmpty(et_activity_forget_pws_phone_auth_code)) {
            showToast("请输入短信验证码");
        } else if (6 != et_activity_forget_pws_phone_auth_code.getText().toString().length()) {
            showToast("验证码错误，请重新输入");
        } else {
            RequestParams params = new RequestParams(getUrl("checkMessageCode"));
            params.addBodyParameter("phone", Utils.getString(et_activity_forget_pws_phone));
            params.addBodyParameter("code", Utils.getString(et_activity_forget_pws_phone_auth_code));
            onRequestPost(TagFinal.API_USER_CHECK_MESSAGE_CODE, params, new MsgEntity());
        }
    }

    /**
     * Start value of the countdown, and also the message value that marks its first tick.
     */
    private int max_time = 60;
    /**
     * Created while the activity is built on the UI thread, so dispatchMessage runs there and may
     * touch views even though the messages come from the worker thread.
     */
    private Handler authCodehandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Message 60 locks the link, -1 unlocks it with the resend text, and every other value
            // only updates the seconds shown.
            if (msg.what == max_time) {
                tv_activity_forget_pws_phone_auth_code.setTextColor(getResources().getColor(R.color.text_light_gray));
                tv_activity_forget_pws_phone_auth_code.setText(msg.what + "秒");
                tv_activity_forget_pws_phone_auth_code.setClickable(false);
            } else if (msg.what == -1) {
                tv_activity_forget_pws_phone_auth_code.setTextColor(getResources().getColor(R.color.base_orange));
                tv_activity_forget_pws_phone_auth_code.setText("重新发送");
                tv_activity_forget_pws_phone_auth_code.setClickable(true);
            } else {
                tv_activity_forget_pws_phone_auth_code.setText(msg.what + "秒");
            }
        }
    };

    private void authCodeThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends 60 down to 0 with a one-second sleep after each, so the 61 messages take
                // about 61 seconds before the final -1 restores the link; 0 is shown as an
                // ordinary tick.
                for (int i = max_time; i > -1; i--) {
                    authCodehandler.sendEmptyMessage(i);
                    try {
                        // An interrupt only cuts that second short, and the loop carries on with
                        // the next value.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                authCodehandler.sendEmptyMessage(-1);
            }
        }).start();
    }

    private void doAuthCode() {
        // Only emptiness and the 11-character length are checked before the code request, matching
        // the first two checks in onNext.
        if (TextUtils.isEmpty(et_activity_forget_pws_phone.getText().toString())) {
            showToast("请输入手机号码");
        } else if (11 != et_activity_forget_pws_phone.getText().toString().length()) {
            showToast("手机号码输入不正确");
        } else {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("messageCodeAccount"));
            params.addBodyParameter("phone", Utils.getString(et_activity_forget_pws_phone));
            onRequestPost(TagFinal.MESSAGE_CODE_ACCOUNT, params, new MsgEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity result, int tag) {
        super.onSuccess(result, tag);
        if (TagFinal.MESSAGE_CODE_ACCOUNT == tag) {
            super.onSuccess(result, tag);
            if (result instanceof MsgEntity) {
                showToast("验证码已发送");
                // The countdown starts only when the send response is a MsgEntity, so the link
                // stays clickable until a send succeeds.
                authCodeThread();
            }
        } else if (TagFinal.API_USER_CHECK_MESSAGE_CODE == tag) {
            // Both field values are forwarded as the phone and code extras that
            // ForgetNewPWSActivity posts along with the new password.
            ForgetNewPWSActivity.launchActivity(this, et_activity_forget_pws_phone.getText().toString(), et_activity_forget_pws_phone_auth_code.getText().toString());
        }
    }

    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, ForgetPwsActivity.class);
        context.startActivity(intent);
    }
}
