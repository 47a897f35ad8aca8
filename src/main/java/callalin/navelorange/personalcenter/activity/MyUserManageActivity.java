/*
 * Account-management screen that shows the cached user's masked name and ID card, masked phone
 * number and card-binding state, and sends taps on its rows to the certification, bank-card,
 * phone-change and address screens. Data comes from PreferenceUtils.getUser, which initData reads
 * again on creation, on every resume, after a successful certification result and after the
 * user/info request succeeds. onResume also posts user/info for the current id. onSuccess sends
 * that response, and the Fuiou change-phone parameter response, to their handlers; doChangePhone
 * turns the parameters into a self-submitting HTML form opened in FunctionWebActivity. The status
 * strings "0", "1" and "5" decide which flow each tap takes.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.activity.ActivateBankDepositoryActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.login.entity.UserInfoEntity;
import callalin.navelorange.personalcenter.entity.FuiouChangePhoneEntity;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

public class MyUserManageActivity extends BaseActivity {
    private LinearLayout ll_activity_my_user_manage_certification;//实名认证
    private LinearLayout ll_activity_my_user_manage_update_bank_card;//修改银行卡
    private LinearLayout ll_activity_my_user_manage_update_phone;//修改手机号
    /**
     * Row with no caption comment, unlike its siblings; a tap on it opens
     * MyUserManageSiteaActivity.
     */
    private LinearLayout ll_activity_my_user_manage_update_site;

    private TextView tv_activity_my_user_manage_certification;//姓名与身份证号
    private TextView tv_activity_my_user_manage_phone;//电话号码
    private TextView tv_activity_my_user_manage_update_bank_card;//绑卡状态

    private ImageView iv_activity_my_user_manage_certification;

    /**
     * Snapshot of the cached user that each initData call replaces. It is null before the first
     * initData, and initAlter and the status checks in onClick read it.
     */
    private UserEntity userEntity;

    private MergeDialog mergeDialog;

    /**
     * Activity启动入口
     */
    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, MyUserManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be inflated before initViews looks up views, and initViews must run
        // before initData writes to them. On first start initData runs here and again in onResume.
        inflateLaout(R.layout.activity_my_user_manage);
        setTitleName("账户管理");
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        mergeDialog = new MergeDialog(this);
        ll_activity_my_user_manage_certification = (LinearLayout) findViewById(R.id.ll_activity_my_user_manage_certification);
        ll_activity_my_user_manage_update_bank_card = (LinearLayout) findViewById(R.id.ll_activity_my_user_manage_update_bank_card);
        ll_activity_my_user_manage_update_phone = (LinearLayout) findViewById(R.id.ll_activity_my_user_manage_update_phone);
        ll_activity_my_user_manage_update_site = (LinearLayout) findViewById(R.id.ll_activity_my_user_manage_update_site);

        tv_activity_my_user_manage_certification = (TextView) findViewById(R.id.tv_activity_my_user_manage_certification);
        tv_activity_my_user_manage_phone = (TextView) findViewById(R.id.tv_activity_my_user_manage_phone);
        iv_activity_my_user_manage_certification = (ImageView) findViewById(R.id.iv_activity_my_user_manage_certification);

        tv_activity_my_user_manage_update_bank_card = (TextView) findViewById(R.id.tv_activity_my_user_manage_update_bank_card);

        /**
         * 监听事件
         */
        ll_activity_my_user_manage_certification.setOnClickListener(this);
        ll_activity_my_user_manage_update_bank_card.setOnClickListener(this);
        ll_activity_my_user_manage_update_phone.setOnClickListener(this);
        ll_activity_my_user_manage_update_site.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData runs first so initAlter sees the current userEntity. If no user is cached,
        // initAlter's null guard skips the request.
        initData();
        initAlter();
    }

    /**
     * 刷新用户信息
     */
    private void initAlter() {
        if (userEntity == null) {
            return;
        }
        // The request is keyed by investorId. Its response comes back in onSuccess under
        // TagFinal.API_USER_INFO, which re-runs initData.
        RequestParams params = new RequestParams(getUrl("user/info"));
        params.addBodyParameter("investorId", userEntity.id);
        onRequestPost(TagFinal.API_USER_INFO, params, new UserInfoEntity());
    }

    private void initData() {
        userEntity = PreferenceUtils.getUser(this);
        // Without a cached user, or with an empty id, the screen cannot show anything, so it
        // closes.
        if (userEntity == null || TextUtils.isEmpty(userEntity.id)) {
            finish();
        } else {
            // For any status except "0", the name and ID card are shown masked and the
            // certification row stops taking taps. Nothing here makes it clickable again later.
            if (!"0".equals(userEntity.status)) {//用户状态 0：游客，1：注册用户，5：老用户待激活存管账户
                iv_activity_my_user_manage_certification.setVisibility(View.INVISIBLE);
                tv_activity_my_user_manage_certification.setTextColor(getResources().getColor(R.color.text_content));
                // realname and idCard must be non-null here. The name is masked from index 1 to
                // its length and the ID card from 0 to length−4. An ID card shorter than 4
                // characters gives a negative end index.
                tv_activity_my_user_manage_certification.setText(Utils.doAsteriskFormat(userEntity.realname, 1, userEntity.realname.length()) + "(" + Utils.doAsteriskFormat(userEntity.idCard, 0, userEntity.idCard.length() - 4) + ")");
                ll_activity_my_user_manage_certification.setClickable(false);
            }
            // Statuses "0" and "1" show as unbound; every other status, including "5", shows as
            // bound.
            if ("0".equals(userEntity.status) || "1".equals(userEntity.status)) {
                tv_activity_my_user_manage_update_bank_card.setText("未绑卡");
            } else {
                tv_activity_my_user_manage_update_bank_card.setText("已绑卡");
            }
            // phone must be non-null. For an 11-digit number the arguments are 3 and 7, so the
            // first three and last four digits are passed as the range bounds.
            tv_activity_my_user_manage_phone.setText(Utils.doAsteriskFormat(userEntity.phone, 3, userEntity.phone.length() - 4));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 168 with non-null data from the certification request refreshes the
        // view here. onResume runs afterwards and re-reads the cache anyway.
        if (MyUserManageCertificationActivity.CERTIFICATION_SUCCESS == requestCode && 168 == resultCode) {
            if (null != data) {
                initData();
            }
        }
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This row still takes taps only while status is "0", because initData disables it
        // otherwise. It opens the add-bank-card screen with the "开户" label.
        if (v == ll_activity_my_user_manage_certification) {//实名认证
            MobclickAgent.onEvent(this, "real_name_certification");//实名认证界面埋点，友盟自带
            StatisticsUtils.getInstance().addSpoor("2", "real_name_certification");//实名认证界面埋点，非友盟自带
            MyUserManageAddBankCardActivity.launchActivity(MyUserManageActivity.this, "开户");
        } else if (v == ll_activity_my_user_manage_update_bank_card) {//修改银行卡
            // Reads the user fresh from preferences rather than userEntity. Statuses "0" and "1"
            // both go to account opening, "5" gets the activation dialog, and any other status
            // goes to the bank-card update screen.
            if ("0".equals(PreferenceUtils.getUser(this).status)) {
                MyUserManageAddBankCardActivity.launchActivity(this, "开户");
            } else if ("1".equals(PreferenceUtils.getUser(this).status)) {
                MyUserManageAddBankCardActivity.launchActivity(this, "开户");
            } else {
                HintDialog hintDialog = new HintDialog(this);
                if ("5".equals(userEntity.status)) {
                    hintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean isConfirm) {
                            if (isConfirm) {
                                ActivateBankDepositoryActivity.launchActivity(MyUserManageActivity.this,"MyUserManageActivity");
                                // Once activation is confirmed, this screen closes, so the next
                                // visit rebuilds it from the updated cache.
                                finish();
                            }
                        }
                    });
                } else {
                    MyUserManageUpdateBankCardActivity.launchActivity(this);
                }
            }
        } else if (v == ll_activity_my_user_manage_update_phone) {//修改手机号
            StatisticsUtils.getInstance().addSpoor("2", "alter_phone_number");//修改手机号界面埋点，非友盟自带
            // The phone-change flow goes on only when doUserJudgeNew returns true; otherwise this
            // tap does nothing more here.
            if (Utils.doUserJudgeNew(this, "请进行绑卡开户以便于您能正常修改手机号")) {
                HintDialog hintDialog = new HintDialog(this);
                // Status "5" users are asked to activate first; unlike the bank-card branch,
                // confirming does not finish this screen.
                if ("5".equals(userEntity.status)) {
                    hintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean isConfirm) {
                            if (isConfirm) {
                                ActivateBankDepositoryActivity.launchActivity(MyUserManageActivity.this,"MyUserManageActivity");
                            }
                        }
                    });
                } else {
                    //请求富友修改手机号所需参数
                    RequestParams param = new RequestParams(getUrl("fuiou/changePhoneParam"));
                    // login_id comes from the cached account. The response arrives under
                    // TagFinal.API_FUIOU_CHANGE_PHONE_PARAM and is passed to doChangePhone.
                    param.addBodyParameter("login_id", PreferenceUtils.getUser(this).account);
                    onRequestPost(TagFinal.API_FUIOU_CHANGE_PHONE_PARAM, param, new FuiouChangePhoneEntity());
                }
            }
        } else if (v == ll_activity_my_user_manage_update_site) {
            MyUserManageSiteaActivity.launchActivity(this);
        }
    }

    /**
     * 网络请求回调处理
     */
    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // The instanceof checks drop any response whose entity type does not match its tag.
        if (TagFinal.API_FUIOU_CHANGE_PHONE_PARAM == tag) {//修改手机号参数返回
            if (baseEntity instanceof FuiouChangePhoneEntity) {
                doChangePhone((FuiouChangePhoneEntity) baseEntity);
            }
        } else if (TagFinal.API_USER_INFO == tag) {//用户信息刷新返回
            if (baseEntity instanceof UserInfoEntity) {
                // The refreshed entity is not read here; initData re-reads the cached user
                // instead.
                initData();
            }
        }
    }

    /**
     * 调用fuiou修改手机号
     */
    private void doChangePhone(FuiouChangePhoneEntity entity) {
        // The signature arrives URL-encoded and is decoded before it goes into the form. If
        // decoding throws, a toast is shown but the page is still built with the undecoded
        // signature. Java always supports UTF-8, so this branch is not expected to run.
        try {
            entity.signature = URLDecoder.decode(entity.signature, "utf-8");
        } catch (UnsupportedEncodingException e) {
            showToast("暂无网络，请稍候再试");
        }

        //拼装自动提交表单的页面
        String html_upgeade = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" pageEncoding=\"utf-8\" /><title>loading</title><style type=\"text/css\">body{margin:200px auto;font-family: \"宋体\", Arial;font-size: 12px;color: #369;text-align: center;}#1{height:auto; width:78px; margin:0 auto;}#2{height:auto; width:153px; margin:0 auto;}vertical-align: bottom;}</style></head><body><div id=\"3\">请稍等...</div>" + "<form name=\"forwardForm\" action=\""
                + entity.url + "\" method=\"POST\">  <input type=\"hidden\" name=\"mchnt_cd\" value=\"" + entity.mchnt_cd + "\"/>  <input type=\"hidden\" name=\"mchnt_txn_ssn\" value=\"" + entity.mchnt_txn_ssn + "\"/>  <input type=\"hidden\" name=\"login_id\" value=\""
                + entity.login_id + "\"/>  <input type=\"hidden\" name=\"page_notify_url\" value=\"" + entity.page_notify_url + "\"/><input type=\"hidden\" name=\"signature\" value=\"" + entity.signature + "\"/>" + "</form>"
                + "<SCRIPT LANGUAGE=\"Javascript\">document.forwardForm.submit();</SCRIPT></body></html>";
        // The inline script submits forwardForm on load, so the web view POSTs the five hidden
        // fields (mchnt_cd, mchnt_txn_ssn, login_id, page_notify_url, signature) to entity.url
        // without user action. The page goes to FunctionWebActivity under the key "content".
        Bundle bundle = new Bundle();
        bundle.putString("content", html_upgeade);
        FunctionWebActivity.launchActivity(this, bundle);
    }
}
