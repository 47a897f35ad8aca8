/*
 * Lets a user activate the bank custody account. init loads the activation details from
 * /user/getActivateInfo, onSuccess stores them in mInvestor, and setData fills the read-only
 * views. The submit button posts /user/activateAccount. Both requests carry the stored user's
 * investorId, and onSuccess tells them apart by their TagFinal tag. After activation the cached
 * user's status becomes "3" and the success screen opens.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.entity.ActivateBankDepositoryEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;

/**
 * @类描述：激活银行存管账户
 */
public class ActivateBankDepositoryActivity extends BaseActivity{

    /**
     * Stays null until the info request succeeds; setData checks it, and getLimit relies on that
     * check.
     */
    public ActivateBankDepositoryEntity mInvestor;
    private TextView tv_activate_bank_depository_submit;
    private TextView tv_activate_bank_depository_city;
    private TextView tv_activate_bank_depository_counties;
    private TextView tv_activate_bank_depository_bank_card_name;
    private TextView tv_activate_bank_depository_bank_card_limit;
    private LinearLayout ll_activate_bank_depository_bank;
    private TextView et_activate_bank_depository_card_id;
    private CheckBox cb_activate_bank_depository_card_protocol;
    private TextView et_activate_bank_depository_nick;
    private TextView et_activate_bank_depository_id;
    private TextView tv_activate_bank_depository_card_protocol;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_activate_bank_depository);
        setTitleName("激活银行存管账户");
        // initViews runs before the request so the views that setData writes to are already bound
        // when the response is handled.
        initViews();
        getActivateBankDepository();
    }

    /**
     * 获取激活银行存管信息
     */
    private void getActivateBankDepository()
    {
        RequestParams params = new RequestParams(getUrl("/user/getActivateInfo"));
        params.addBodyParameter("investorId",PreferenceUtils.getUser(ActivateBankDepositoryActivity.this).id);
        // onSuccess picks up this result under API_USER_GETACTIVATEINFO and accepts it only if it
        // is an ActivateBankDepositoryEntity.
        onRequestPost(TagFinal.API_USER_GETACTIVATEINFO,params,new ActivateBankDepositoryEntity());
    }

    @Override
    protected void initViews() {
        tv_activate_bank_depository_submit = (TextView) findViewById(R.id.tv_activate_bank_depository_submit);
        tv_activate_bank_depository_submit.setOnClickListener(this);

        tv_activate_bank_depository_city = (TextView)findViewById(R.id.tv_activate_bank_depository_city);
        tv_activate_bank_depository_counties = (TextView)findViewById(R.id.tv_activate_bank_depository_counties);
        tv_activate_bank_depository_bank_card_name = (TextView)findViewById(R.id.tv_activate_bank_depository_bank_card_name);
        tv_activate_bank_depository_bank_card_limit = (TextView)findViewById(R.id.tv_activate_bank_depository_bank_card_limit);
        ll_activate_bank_depository_bank = (LinearLayout)findViewById(R.id.ll_activate_bank_depository_bank);
        ll_activate_bank_depository_bank.setOnClickListener(this);
        et_activate_bank_depository_card_id = (TextView)findViewById(R.id.et_activate_bank_depository_card_id);
        cb_activate_bank_depository_card_protocol = (CheckBox)findViewById(R.id.cb_activate_bank_depository_card_protocol);
        et_activate_bank_depository_nick = (TextView)findViewById(R.id.et_activate_bank_depository_nick);
        et_activate_bank_depository_id = (TextView)findViewById(R.id.et_activate_bank_depository_id);
        tv_activate_bank_depository_card_protocol = (TextView)findViewById(R.id.tv_activate_bank_depository_card_protocol);

        // The protocol box starts ticked, so submitting goes ahead unless the user unticks it,
        // which doBindBank checks.
        cb_activate_bank_depository_card_protocol.setChecked(true);
        cb_activate_bank_depository_card_protocol.setOnClickListener(this);
        tv_activate_bank_depository_card_protocol.setOnClickListener(this);
    }

    private void setData(){
        if (mInvestor != null) {
            et_activate_bank_depository_nick.setText(mInvestor.realname);
            et_activate_bank_depository_id.setText(mInvestor.idCard);
            // provinceNo and cityNo are shown as given, in the city view and the county view
            // respectively.
            tv_activate_bank_depository_city.setText(mInvestor.provinceNo);
            tv_activate_bank_depository_counties.setText(mInvestor.cityNo);
            tv_activate_bank_depository_bank_card_name.setText(mInvestor.bankName);
            tv_activate_bank_depository_bank_card_limit.setText(getLimit());
            et_activate_bank_depository_card_id.setText(mInvestor.cardNo);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == tv_activate_bank_depository_submit) {//去激活
            doBindBank();
        }else if(tv_activate_bank_depository_card_protocol == view){//开户协议
            Bundle bundle = new Bundle();
            bundle.putString("url", PreferenceUtils.getInitData(ActivateBankDepositoryActivity.this).protocol_openAccountProtocol);
            FunctionWebActivity.launchActivity(ActivateBankDepositoryActivity.this, bundle);
        }else if(getLeftView() == view){
            HomeActivity.launchActivity(this,0);
        }
    }


    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Activation marks the locally saved user with status "3" and writes it back before
        // leaving, so later reads through PreferenceUtils.getUser see the activated state.
        if (TagFinal.API_USER_ACTIVATEACCOUNT ==tag){//激活银行存管
            UserEntity userEntity = PreferenceUtils.getUser(ActivateBankDepositoryActivity.this);
            userEntity.status = "3";
            PreferenceUtils.saveUser(this,userEntity.objectToString());
            StatisticsUtils.getInstance().addSpoor("2","activate_bank_deposit");
            // The success screen's last argument is MyUserManageActivity when that was the
            // entrance, and this activity's name for any other entrance, null included.
            if ("MyUserManageActivity".equals(getIntent().getStringExtra("entrance"))){
                ActivateBankDepositorySuccessActivity.launchActivity(ActivateBankDepositoryActivity.this, "恭喜您,激活银行存管账户", "查看账户", "MyUserManageActivity");
            }
            else
            {
                ActivateBankDepositorySuccessActivity.launchActivity(ActivateBankDepositoryActivity.this, "恭喜您,激活银行存管账户", "查看账户", "ActivateBankDepositoryActivity");
            }
            // finish removes this screen, so going back from the success screen does not return to
            // the activation form.
            finish();
        }else if(TagFinal.API_USER_GETACTIVATEINFO == tag){//获取激活银行存管信息
            // The instanceof check guards the cast; any other entity under this tag is ignored and
            // the views stay empty.
            if (baseEntity instanceof ActivateBankDepositoryEntity){
                mInvestor = (ActivateBankDepositoryEntity)baseEntity;
                setData();
            }
        }
    }

    /**
     * 获取限额信息并转化成带有单位的字符串
     * @return
     */
    private String getLimit() {

        // Each limit goes through conversion, which throws NumberFormatException if the server
        // value is empty or not numeric.
        String maxRechargeTime=conversion(mInvestor.maxRechargeTime);
        String maxRechargeDay =conversion(mInvestor.maxRechargeDay);
        String maxRechargeMonth =conversion(mInvestor.maxRechargeMonth);
        // For limits of 50000, 200000 and 5000, the text reads "每笔限额5万  每日限额20万  每月限额0.5万", with
        // two spaces between the parts.
        String restriction = "每笔限额" + maxRechargeTime + "  每日限额" + maxRechargeDay + "  每月限额" + maxRechargeMonth;

        return restriction;
    }

    /**
     * 将元转为万元
     * @param num
     * @return
     */
    public static String conversion(String num){
        String unit = "万" ;
        // divide without a rounding mode needs an exact quotient, which dividing by 10000 always
        // gives. toPlainString avoids exponent notation, so 5000 gives "0.5" and 50000 gives "5".
        String new_num=new BigDecimal(num).divide(new BigDecimal(10000)).toPlainString();

        return new_num + unit;
    }

    /**
     * 激活银行存管
     */
    private void doBindBank(){
        // When the protocol box is not ticked, only a toast appears and no request is sent.
        if(!cb_activate_bank_depository_card_protocol.isChecked())
        {
            showToast("请阅读并同意开户协议");
        }
        else
        {
            // The waiting dialog opens before the post; a MsgEntity receives the reply, and
            // onSuccess reacts to API_USER_ACTIVATEACCOUNT.
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("/user/activateAccount"));
            params.addBodyParameter("investorId",PreferenceUtils.getUser(ActivateBankDepositoryActivity.this).id);
            onRequestPost(TagFinal.API_USER_ACTIVATEACCOUNT, params, new MsgEntity());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    /**
     * @param context 当前 activity
     * @param entrance 入口
     */
    public static void launchActivity(Activity context,String entrance){
        // onSuccess reads entrance back to decide which entrance the success screen receives.
        Intent intent = new Intent(context,ActivateBankDepositoryActivity.class);
        intent.putExtra("entrance",entrance);
        context.startActivity(intent);
    }
}
