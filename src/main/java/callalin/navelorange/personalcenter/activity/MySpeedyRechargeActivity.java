/*
 * Runs the quick recharge screen: it shows the amount, limit and card from the launch extras, plus
 * the stored user's name and ID number, then collects a phone number and an SMS code. The code
 * button posts fuiou/rechargeQuickMessage; only after that succeeds does a background thread count
 * down through authCodehandler, which updates the button on the main thread. The submit button
 * checks the phone, the code and the agreement box in turn, then posts fuiou/rechargeQuick. On
 * success it sets the stored user's investStatus to "1", records a statistics event, opens the
 * success screen and finishes. A failed recharge records a failure event.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.activity.ActivateBankDepositorySuccessActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.SoftHideKeyBoardUtil;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 快捷充值
 */
public class MySpeedyRechargeActivity extends BaseActivity {
    private TextView tv_activity_my_speedy_recharge_money;                    //金额
    private TextView tv_activity_my_speedy_recharge_bank_card_name;         //银行卡名称
    private TextView tv_activity_my_speedy_recharge_bank_card_limit;        //限额
    private TextView tv_activity_my_speedy_recharge_bank_card_id;           //银行卡号
    private TextView tv_activity_my_speedy_recharge_name;                 //真实姓名
    private TextView tv_activity_my_speedy_recharge_certification_id;      //身份证号
    private TextView tv_activity_my_speedy_recharge_bank_card_photo_code_bt;   //验证码按钮
    private TextView tv_activity_my_speedy_recharge_submit;     //提交按钮
    private TextView tv_tv_activity_my_speedy_recharge_protocol;  //支付服务协议可点击

    private EditText tv_activity_my_speedy_recharge_bank_card_photo;   //手机号码
    private EditText tv_activity_my_speedy_recharge_bank_card_photo_code;   //验证码

    /**
     * Submit is refused unless this agreement box is checked; initViews checks it by default.
     */
    private CheckBox cb_activity_my_speedy_recharge;
    /**
     * Created with no Looper argument while the activity is being built, so it runs on the main
     * thread and may touch views for the countdown thread. msg.what holds the seconds left: the
     * first tick, max_time, greys out and disables the button; -1 restores it; any other value
     * only changes the text. Example: 60 disables, 59 down to 0 update the text, then -1 enables
     * it again.
     */
    private Handler authCodehandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == max_time) {
                tv_activity_my_speedy_recharge_bank_card_photo_code_bt.setBackgroundResource(R.drawable.bg_dull_gray_button);
                tv_activity_my_speedy_recharge_bank_card_photo_code_bt.setText("重新发送" + msg.what + "S");
                tv_activity_my_speedy_recharge_bank_card_photo_code_bt.setClickable(false);
            } else if (msg.what == -1) {
                tv_activity_my_speedy_recharge_bank_card_photo_code_bt.setBackgroundResource(R.drawable.bg_speedy_recharge_button);
                tv_activity_my_speedy_recharge_bank_card_photo_code_bt.setText("重新发送");
                tv_activity_my_speedy_recharge_bank_card_photo_code_bt.setClickable(true);
            } else {
                tv_activity_my_speedy_recharge_bank_card_photo_code_bt.setText("重新发送" + msg.what + "S");
            }
        }
    };
    /**
     * Countdown length in seconds. The thread's start value and the handler's first-tick check
     * both read it, so the two stay in step.
     */
    private int max_time = 60;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_speedy_recharge);
        setTitleName("快捷充值");
        initViews();
        setData();
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    private void setData() {
        // If the "money" extra is missing, Java string concatenation shows "null元".
        tv_activity_my_speedy_recharge_money.setText(getIntent().getStringExtra("money") + "元");
        tv_activity_my_speedy_recharge_bank_card_limit.setText(getIntent().getStringExtra("limit"));
        UserEntity userEntity = PreferenceUtils.getUser(this);
        // The card name and number are shown only when a stored user exists.
        if (null != userEntity) {
            tv_activity_my_speedy_recharge_bank_card_name.setText(getIntent().getStringExtra("bankName"));
            tv_activity_my_speedy_recharge_bank_card_id.setText(getIntent().getStringExtra("cardNo"));
            tv_activity_my_speedy_recharge_name.setText(Utils.doAsteriskFormat(userEntity.realname,1,userEntity.realname.length()));
            tv_activity_my_speedy_recharge_certification_id.setText( Utils.doAsteriskFormat(userEntity.idCard,4,userEntity.idCard.length()-3));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (tv_activity_my_speedy_recharge_bank_card_photo_code_bt == v) {    //验证码
            // This check only rejects an empty phone number; the 11-character check applies only
            // on submit.
            if (Utils.getString(tv_activity_my_speedy_recharge_bank_card_photo).isEmpty()) {
                showToast("请填写手机号");
            } else {
                RequestParams params = new RequestParams(getUrl("fuiou/rechargeQuickMessage"));
                params.addBodyParameter("userType", "1");
                params.addBodyParameter("userId", PreferenceUtils.getUser(this).id);
                // The same "ssn" extra is sent again as serialNo on submit.
                params.addBodyParameter("serialNo", getIntent().getStringExtra("ssn"));
                params.addBodyParameter("phone", Utils.getString(tv_activity_my_speedy_recharge_bank_card_photo));
                onRequestPost(TagFinal.API_FUIOU_RECHATGEQUICKMESSAGE, params, new MsgEntity());
                LoadingDialog.StartWaitingDialogGray(this,"获取中...");
            }
        } else if (tv_activity_my_speedy_recharge_submit == v) {     //确定
            // The checks run in order, so only the first failing one shows a toast.
            if (Utils.getString(tv_activity_my_speedy_recharge_bank_card_photo).isEmpty()) {
                showToast("请填写手机号");
            } else if(11 != tv_activity_my_speedy_recharge_bank_card_photo.getText().toString().length()){
                showToast("请输入11位手机号码");
            }else if (Utils.getString(tv_activity_my_speedy_recharge_bank_card_photo_code).isEmpty()) {
                showToast("请填写验证码");
            } else if(!cb_activity_my_speedy_recharge.isChecked()){
                showToast("请阅读并同意支付服务协议");
            }else {
                RequestParams params = new RequestParams(getUrl("fuiou/rechargeQuick"));
                params.addBodyParameter("code", Utils.getString(tv_activity_my_speedy_recharge_bank_card_photo_code));
                params.addBodyParameter("serialNo", getIntent().getStringExtra("ssn"));
                params.addBodyParameter("phone", Utils.getString(tv_activity_my_speedy_recharge_bank_card_photo));
                onRequestPost(TagFinal.API_FUIOU_RECHATGEQUICK, params, new MsgEntity());
                LoadingDialog.StartWaitingDialog(this,"充值中...");
            }
        }else if(tv_tv_activity_my_speedy_recharge_protocol == v){  //支付服务协议
            Bundle bundle = new Bundle();
            // The protocol URL comes from the stored init data, not from this screen's extras.
            bundle.putString("url",PreferenceUtils.getInitData(this).protocol_paymentProtocol);
            FunctionWebActivity.launchActivity(this,bundle);
        }
    }

    @Override
    public void onSuccess(BaseEntity entity, int tag) {
        super.onSuccess(entity, tag);
        if (TagFinal.API_FUIOU_RECHATGEQUICKMESSAGE == tag) {   //获取验证码
            showToast("验证码已发送到您的手机");
            // The countdown starts only after the server accepts the code request, so a failed
            // request leaves the button clickable.
            authCodeThread();
        } else if (TagFinal.API_FUIOU_RECHATGEQUICK == tag) {    //确定充值
            // The submit handling runs only when the response entity is a MsgEntity.
            if (entity instanceof MsgEntity) {
                StatisticsUtils.getInstance().addSpoor("2","user_recharge_successful");
                UserEntity userEntity = PreferenceUtils.getUser(this);
                userEntity.investStatus = "1";
                // Saving the changed user keeps later reads of the stored user at investStatus
                // "1".
                PreferenceUtils.saveUser(this, userEntity.objectToString());
                MsgEntity msgEntity = (MsgEntity) entity;
                // The "firstRecharge" response picks a different tag string for the success
                // screen; both cases show the same text and button label.
                if (msgEntity.data.equals("firstRecharge")) {
                    ActivateBankDepositorySuccessActivity.launchActivity(this, "恭喜您充值成功!", "去出借", "MySpeedyRechargeFirst");
                } else {
                    ActivateBankDepositorySuccessActivity.launchActivity(this, "恭喜您充值成功!", "去出借", "MySpeedyRechargeActivity");
                }
                // Finishing here keeps back from the success screen from returning to this form.
                finish();
            }
        }
    }

    @Override
    public void onFailure(MsgEntity entity, int tag) {
        super.onFailure(entity, tag);
        // Only a failed recharge is recorded; a failed code request records nothing.
        if(TagFinal.API_FUIOU_RECHATGEQUICK ==tag ){
            StatisticsUtils.getInstance().addSpoor("2","user_recharge_failure");
        }
    }

    /**
     * 验证码重发倒计时
     */
    private void authCodeThread() {
        // Sends 60 down to 0 with a one-second sleep after each, which is 61 ticks, then sends -1.
        // The handler turns these into button updates on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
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

    @Override
    protected void initViews() {
        tv_activity_my_speedy_recharge_money = (TextView) findViewById(R.id.tv_activity_my_speedy_recharge_money);
        tv_activity_my_speedy_recharge_bank_card_name = (TextView) findViewById(R.id.tv_activity_my_speedy_recharge_bank_card_name);
        tv_activity_my_speedy_recharge_bank_card_limit = (TextView) findViewById(R.id.tv_activity_my_speedy_recharge_bank_card_limit);
        tv_activity_my_speedy_recharge_bank_card_id = (TextView) findViewById(R.id.tv_activity_my_speedy_recharge_bank_card_id);

        tv_activity_my_speedy_recharge_name = (TextView) findViewById(R.id.tv_activity_my_speedy_recharge_name);

        tv_activity_my_speedy_recharge_certification_id = (TextView) findViewById(R.id.tv_activity_my_speedy_recharge_certification_id);

        tv_activity_my_speedy_recharge_bank_card_photo_code_bt = (TextView) findViewById(R.id.tv_activity_my_speedy_recharge_bank_card_photo_code_bt);
        tv_activity_my_speedy_recharge_submit = (TextView) findViewById(R.id.tv_activity_my_speedy_recharge_submit);
        tv_tv_activity_my_speedy_recharge_protocol = (TextView) findViewById(R.id.tv_tv_activity_my_speedy_recharge_protocol);

        tv_tv_activity_my_speedy_recharge_protocol.setOnClickListener(this);
        tv_activity_my_speedy_recharge_bank_card_photo_code_bt.setOnClickListener(this);
        tv_activity_my_speedy_recharge_submit.setOnClickListener(this);

        tv_activity_my_speedy_recharge_bank_card_photo = (EditText) findViewById(R.id.tv_activity_my_speedy_recharge_bank_card_photo);
        tv_activity_my_speedy_recharge_bank_card_photo_code = (EditText) findViewById(R.id.tv_activity_my_speedy_recharge_bank_card_photo_code);

        cb_activity_my_speedy_recharge = (CheckBox) findViewById(R.id.cb_activity_my_speedy_recharge);
        // Starts checked, so the user must uncheck it to be refused.
        cb_activity_my_speedy_recharge.setChecked(true);
    }
    /**
     * Starts with plain startActivity, so no result comes back. ssn is sent as serialNo in both
     * requests, while money, limit, cardNo and bankName are only displayed.
     */
    public static void launchActivity(Activity context, String ssn, String money, String limit, String cardNo, String bankName) {
        Intent intent = new Intent(context, MySpeedyRechargeActivity.class);
        intent.putExtra("ssn", ssn);
        intent.putExtra("money", money);
        intent.putExtra("limit", limit);
        intent.putExtra("cardNo", cardNo);
        intent.putExtra("bankName", bankName);
        context.startActivity(intent);
    }
}
