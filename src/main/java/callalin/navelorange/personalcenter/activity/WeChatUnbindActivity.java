/*
 * Lets a logged-in user unbind a WeChat account after confirming an SMS code. init loads the
 * stored user and closes the screen if there is none. Otherwise initViews shows the masked phone
 * hint and requests a code straight away. Clicks either request a new code or post the unbind
 * request with the typed code. onSuccess routes each response by its request tag. A successful
 * unbind clears unionId in the saved user and closes the screen. A successful code request starts
 * a background countdown thread that posts remaining seconds to authCodehandler, which updates the
 * resend button.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class WeChatUnbindActivity extends BaseActivity {


    private EditText et_activity_we_chat_unbind_auth_code;


    private TextView tv_activity_we_chat_unbind_hint;
    private TextView tv_activity_we_chat_unbind_auth_code;
    private TextView tv_activity_we_chat_unbind;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_we_chat_unbind);
        setTitleName("短信验证码");
        // Loaded once here and reused by initViews, doUnbind and onSuccess, while doAuthCode reads
        // the preferences again on every call.
        userEntity = PreferenceUtils.getUser(WeChatUnbindActivity.this);
        // Finishing here keeps initViews from dereferencing userEntity.phone when no user is
        // stored.
        if (userEntity == null) {
            finish();
        } else {
            initViews();
        }
    }

    @Override
    protected void initViews() {
        et_activity_we_chat_unbind_auth_code = (EditText) findViewById(R.id.et_activity_we_chat_unbind_auth_code);
        tv_activity_we_chat_unbind_hint = (TextView) findViewById(R.id.tv_activity_we_chat_unbind_hint);
        tv_activity_we_chat_unbind_auth_code = (TextView) findViewById(R.id.tv_activity_we_chat_unbind_auth_code);
        tv_activity_we_chat_unbind = (TextView) findViewById(R.id.tv_activity_we_chat_unbind);
        // The masking helper gets start 3 and end phone.length() - 2, which is 9 for an
        // 11-character phone.
        tv_activity_we_chat_unbind_hint.setText("验证码将发送至手机" + Utils.doAsteriskFormat(userEntity.phone, 3, userEntity.phone.length() - 2));
        tv_activity_we_chat_unbind_auth_code.setOnClickListener(this);
        tv_activity_we_chat_unbind.setOnClickListener(this);
        // A code is requested as soon as the screen opens, so the user does not have to tap the
        // resend view first.
        doAuthCode();
    }

    @Override
    public void onClick(View v) {
        // Base-class click handling runs before the two views owned here are checked.
        super.onClick(v);
        if (v == tv_activity_we_chat_unbind_auth_code) {
            doAuthCode();
        } else if (v == tv_activity_we_chat_unbind) {
            doUnbind();
        }
    }

    /**
     * The handler is created while the activity is being built, so it uses that thread's looper
     * and its UI updates run there, not on the countdown thread. msg.what carries the seconds
     * left: max_time greys out and disables the button, -1 restores the orange resend state, and
     * every other value only changes the label.
     */
    private Handler authCodehandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == max_time) {
                tv_activity_we_chat_unbind_auth_code.setTextColor(getResources().getColor(R.color.text_light_gray));
                tv_activity_we_chat_unbind_auth_code.setText(msg.what + "秒");
                tv_activity_we_chat_unbind_auth_code.setClickable(false);
            } else if (msg.what == -1) {
                tv_activity_we_chat_unbind_auth_code.setTextColor(getResources().getColor(R.color.base_orange));
                tv_activity_we_chat_unbind_auth_code.setText("重新发送");
                tv_activity_we_chat_unbind_auth_code.setClickable(true);
            } else {
                tv_activity_we_chat_unbind_auth_code.setText(msg.what + "秒");
            }
        }
    };

    /**
     * The same field both starts the countdown loop and marks its first tick in the handler, so
     * changing it keeps the two in step.
     */
    private int max_time = 120;

    private void authCodeThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop posts 120, 119, … 0 with one second between posts, about 121 seconds in
                // total. The final 0 takes the handler's plain-label branch and shows "0秒" before
                // -1 arrives.
                for (int i = max_time; i > -1; i--) {
                    authCodehandler.sendEmptyMessage(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // -1 falls outside the 0..max_time range of the loop, so the handler can treat it
                // as the end signal that re-enables resending.
                authCodehandler.sendEmptyMessage(-1);// 发送结束消息
            }
        }).start();
    }


    private UserEntity userEntity;//成员为当前用户信息


    /**
     * 获取短信验证码
     */
    private void doAuthCode() {
        // Without a stored user or with an empty id, the method returns before the waiting dialog
        // is shown, so nothing is left open.
        if (PreferenceUtils.getUser(WeChatUnbindActivity.this) == null || Utils.isEmpty(PreferenceUtils.getUser(WeChatUnbindActivity.this).id)) {//没有登陆
            return;
        }
        // The dialog is closed in onSuccess by stop_WaitingDialog.
        LoadingDialog.StartWaitingDialog(WeChatUnbindActivity.this);
        RequestParams params = new RequestParams(
                getUrl("messageCodeAccount"));
        // The stored account value is sent under the "phone" body key.
        params.addBodyParameter("phone", PreferenceUtils.getUser(WeChatUnbindActivity.this).account);
        // The tag is what onSuccess uses to tell this response apart from the unbind response.
        onRequestPost(TagFinal.MESSAGE_CODE_ACCOUNT, params, new MsgEntity());
    }

    /**
     * 解绑
     */
    private void doUnbind() {
        // An empty code field only shows a toast, and no request is sent.
        if (Utils.isEmpty(et_activity_we_chat_unbind_auth_code)) {
            showToast("请输入短信验证码");
        } else {
            LoadingDialog.StartWaitingDialog(WeChatUnbindActivity.this);
            RequestParams params = new RequestParams(
                    getUrl("user/app/unBoundInvestor"));
            params.addBodyParameter("investorId", userEntity.id);
            params.addBodyParameter("code", Utils.getString(et_activity_we_chat_unbind_auth_code));
            // The unbind tag sends the response to the branch in onSuccess that clears unionId and
            // closes the screen.
            onRequestPost(TagFinal.API_USER_APP_UNBOUNDINVESTOR, params, new MsgEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity result, int tag) {
        LoadingDialog.stop_WaitingDialog();
        // Clearing unionId and saving the user back to preferences keeps later reads of the stored
        // user in line with the server's unbound state.
        if (TagFinal.API_USER_APP_UNBOUNDINVESTOR == tag) {
            userEntity.unionId = "";
            PreferenceUtils.saveUser(WeChatUnbindActivity.this, userEntity.objectToString());
            showToast("解绑成功");
            finish();
        } else if (TagFinal.MESSAGE_CODE_ACCOUNT == tag) {
            // The base onSuccess runs only for the code response, not for the unbind response.
            super.onSuccess(result, tag);
            tv_activity_we_chat_unbind_hint.setText("验证码已发送至手机" + Utils.doAsteriskFormat(userEntity.phone, 3, userEntity.phone.length() - 2));
            // The countdown starts only after a successful response, so the resend view stays
            // clickable until the server has accepted the code request.
            authCodeThread();
        }

    }

    /**
     * 启动本Activity的入口方法
     */
    public static void launchActivity(Activity context) {
        // No extras are passed, because the activity reads the current user from preferences
        // itself.
        Intent intent = new Intent(context, WeChatUnbindActivity.class);
        context.startActivity(intent);
    }

}
