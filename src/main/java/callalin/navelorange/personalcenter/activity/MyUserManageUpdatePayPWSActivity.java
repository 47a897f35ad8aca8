/*
 * Sets the payment password and, in the same step, opens the user's account. The payment password
 * must be at least 8 characters and accepted by Utils.isCorrectPSW, and it must match its
 * confirmation. It is posted to user/openAccount together with the name, ID and bank details
 * passed in as intent extras by launchActivity. A successful reply records analytics, sets the
 * stored user's status to "3", and then starts a second request to award/getAward. That second
 * reply opens AccountResultActivity, so the two requests always run one after the other through
 * onSuccess.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.login.activity.AccountResultActivity;
import callalin.navelorange.login.entity.BankListEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.KeyboardDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 设置支付密码
 */

public class
MyUserManageUpdatePayPWSActivity extends BaseActivity{
    /**
     * Submit button that starts doPayPwd.
     */
    private TextView tv_activity_my_user_manage_update_pws;
    /**
     * Payment password and confirmation inputs. The confirmation is only compared with the first
     * input and has no format check of its own.
     */
    private EditText et_activity_my_user_manage_update_pay_pws,et_activity_my_user_manage_update_pay_pws_affir;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_user_manage_update_pay_pws);
        setTitleName("设置支付密码");
        initViews();
    }
    @Override
    protected void initViews() {
        tv_activity_my_user_manage_update_pws = findViewById(R.id.tv_activity_my_user_manage_update_pws);
        et_activity_my_user_manage_update_pay_pws = findViewById(R.id.et_activity_my_user_manage_update_pay_pws);
        et_activity_my_user_manage_update_pay_pws_affir = findViewById(R.id.et_activity_my_user_manage_update_pay_pws_affir);
        tv_activity_my_user_manage_update_pws.setOnClickListener(this);
        KeyboardDialog.onKeyboay(this).isHide(false);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(tv_activity_my_user_manage_update_pws==v){
            doPayPwd();
        }
    }
    /**
     * Checks run in this order: password empty, then length at least 8 plus Utils.isCorrectPSW,
     * then confirmation empty, then the two must match. A 7-character entry such as "abcd123"
     * skips straight to the final else and its format toast.
     */
    private void doPayPwd() {
        if (Utils.isEmpty(et_activity_my_user_manage_update_pay_pws)) {
            showToast("请输入支付密码");
        } else if (8 <= Utils.getString(et_activity_my_user_manage_update_pay_pws).length()
                && Utils.isCorrectPSW(Utils.getString(et_activity_my_user_manage_update_pay_pws))){
            if (Utils.isEmpty(et_activity_my_user_manage_update_pay_pws_affir)) {
                showToast("请确认支付密码");
            } else if (!Utils.getString(et_activity_my_user_manage_update_pay_pws).equals(Utils.getString(et_activity_my_user_manage_update_pay_pws_affir))) {
                showToast("支付密码两次输入不一致，请重新输入");
            } else {
                // The stored user supplies investorId, so a user must already be saved in
                // preferences before this screen is used.
                UserEntity userEntity=PreferenceUtils.getUser(this);
                LoadingDialog.StartWaitingDialog(this);
                RequestParams params = new RequestParams(getUrl("user/openAccount"));
                params.addBodyParameter("investorId", userEntity.id);
                // These values only exist if the activity was started through launchActivity.
                // Otherwise getStringExtra returns null for each of them.
                params.addBodyParameter("provinceNo",getIntent().getStringExtra("provinceNo"));
                params.addBodyParameter("cityNo",getIntent().getStringExtra("cityNo"));
                params.addBodyParameter("bankNo",getIntent().getStringExtra("bankNo"));
                params.addBodyParameter("cardNo",getIntent().getStringExtra("cardNo"));
                params.addBodyParameter("realname",getIntent().getStringExtra("realname"));
                params.addBodyParameter("idCard",getIntent().getStringExtra("idCard"));
                params.addBodyParameter("payPassword",Utils.getString(et_activity_my_user_manage_update_pay_pws));
                // The request is tagged API_USER_OPEN_ACCOUNT, and its reply is parsed as a
                // BankListEntity.
                onRequestPost(TagFinal.API_USER_OPEN_ACCOUNT, params, new BankListEntity());
            }
        } else {
            showToast("支付密码由8位及以上字母，数字组成");
        }
    }

    @Override
    public void onSuccess(BaseEntity entity, int reqType) {
        super.onSuccess(entity, reqType);
        // The open-account reply is the first of the two chained replies. It records the event,
        // updates the stored user and then fires the award request.
        if(TagFinal.API_USER_OPEN_ACCOUNT==reqType){
            MobclickAgent.onEvent(this, "user_pay_password");
            StatisticsUtils.getInstance().addSpoor("2", "user_pay_password");
            UserEntity userEntity=PreferenceUtils.getUser(this);
            // The status is changed on a copy read from preferences and only takes effect once
            // saveUser writes it back on the next line.
            userEntity.status="3";
            //记录用户信息
            PreferenceUtils.saveUser(this, userEntity.objectToString());
            RequestParams params = new RequestParams(getUrl("award/getAward"));
            // The user is read again after the save, so the award request sends the same id with
            // the updated record.
            params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
            // resourceType "3" is sent as a fixed value with the award request.
            params.addBodyParameter("resourceType", "3");
            onRequestPost(TagFinal.API_AWARD_GETAWARD, params, new AwardListEntity());
        }else if(TagFinal.API_AWARD_GETAWARD==reqType){
            super.onSuccess(entity, reqType);
            // The result screen only opens if the reply parsed as an AwardListEntity, and it is
            // passed an empty string as its third argument.
            if(entity instanceof  AwardListEntity){
                AwardListEntity awardListEntity = (AwardListEntity) entity;
                AccountResultActivity.launchActivity(this,awardListEntity,"");
            }
        }
    }

    /**
     * The parameter order (realname, idCard, provinceNo, cityNo, bankNo, cardNo) differs from the
     * order the extras are put in. Callers must follow the signature, because every value is a
     * String and a swap would not be caught when compiling.
     */
    public static void launchActivity(Activity context, String realname, String idCard,String provinceNo,String cityNo,
                                      String bankNo, String cardNo){
        Intent intent = new Intent(context,MyUserManageUpdatePayPWSActivity.class);
        intent.putExtra("provinceNo",provinceNo);
        intent.putExtra("cityNo",cityNo);
        intent.putExtra("bankNo",bankNo);
        intent.putExtra("cardNo",cardNo);
        intent.putExtra("realname",realname);
        intent.putExtra("idCard",idCard);
        context.startActivity(intent);
    }
}
