/*
 * Runs a 60-second resend countdown on the verification-code button of the bind-new-phone screen.
 * Clicking the code button starts a background thread that posts one message per second to a
 * main-thread handler, counting 60, 59, … 0 and then -1. The handler greys out and disables the
 * button on the first tick, shows the seconds left on each later tick, and restores the button's
 * text, colour and clickability on -1. Both sides read max_time, and the handler spots the first
 * tick by comparing against it.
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

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;

public class MyUserManageBoundPhoneActivity extends BaseActivity {
    private TextView tv_activity_my_user_manage_bound_phone_auth_code,tv_activity_my_user_manage_bound_phone_uptate;
    private EditText et_activity_my_user_manage_bound_phone_auth_code;
    /**
     * Countdown start in seconds. The worker's loop and the handler's first-tick check both read
     * it, so changing it changes both together.
     */
    private int max_time = 60;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_user_manage_bound_phone);
        setTitleName("绑定新手机号");
        initViews();
    }
    @Override
    protected void initViews() {
        tv_activity_my_user_manage_bound_phone_auth_code = (TextView) findViewById(R.id.tv_activity_my_user_manage_bound_phone_auth_code);
        tv_activity_my_user_manage_bound_phone_uptate = (TextView) findViewById(R.id.tv_activity_my_user_manage_bound_phone_uptate);
        et_activity_my_user_manage_bound_phone_auth_code = (EditText) findViewById(R.id.et_activity_my_user_manage_bound_phone_auth_code);
        tv_activity_my_user_manage_bound_phone_auth_code.setOnClickListener(this);
        tv_activity_my_user_manage_bound_phone_uptate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == tv_activity_my_user_manage_bound_phone_auth_code){
           authCodeThread();
        }
    }

    private void authCodeThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts down from max_time to 0 inclusive, so with 60 it sends 61 ticks about one
                // second apart, roughly a minute in all.
                for (int i = max_time; i > -1; i--) {
                    authCodehandler.sendEmptyMessage(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The -1 sent after the loop is the signal that resets the button.
                authCodehandler.sendEmptyMessage(-1);
            }
        }).start();
    }

    /**
     * Created as a field while the activity is built on the main thread, so it is bound to that
     * thread's looper and can update views that the worker thread cannot touch.
     */
    private Handler authCodehandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Only the first tick disables the button, which keeps further clicks from starting a
            // second countdown thread while this one runs.
            if(msg.what == max_time){
                tv_activity_my_user_manage_bound_phone_auth_code.setTextColor(getResources().getColor(R.color.text_light_gray));
                tv_activity_my_user_manage_bound_phone_auth_code.setText(msg.what+"s");
                tv_activity_my_user_manage_bound_phone_auth_code.setClickable(false);
            }else if(msg.what == -1){
                tv_activity_my_user_manage_bound_phone_auth_code.setTextColor(getResources().getColor(R.color.text_content));
                tv_activity_my_user_manage_bound_phone_auth_code.setText("发送验证码");
                tv_activity_my_user_manage_bound_phone_auth_code.setClickable(true);
            }else {
                tv_activity_my_user_manage_bound_phone_auth_code.setText(msg.what+"s");
            }
        }
    };

    public static void launchActivity(Activity context){
        Intent intent = new Intent(context,MyUserManageBoundPhoneActivity.class);
        context.startActivity(intent);
    }
}
