/*
 * Shows the state of the user's bank depository account and routes its single action button. init
 * inflates the layout, binds the views and then fills them from the user cached in
 * PreferenceUtils. initViews must run before initData because initData writes into those views.
 * Tapping the button opens the add-card or activation screen, or posts the account number to the
 * login-parameter endpoint. On success, the reply is turned into a self-submitting HTML form that
 * FunctionWebActivity loads.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.activity.ActivateBankDepositoryActivity;
import callalin.navelorange.login.activity.AddBankCardActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.personalcenter.entity.FundsTrusteeshipEntity;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;

/**
 * 描述：银行存管账户界面
 */
public class BankDepositActivity extends BaseActivity {

    /**
     * Label for the account line; it shows either "未开通" or the account number.
     */
    private TextView tv_activity_bank_deposit_user;
    private TextView tv_activity_bank_deposit_bank_card_submit;
    /**
     * Wrapper around the submit button; only its visibility is toggled, so the button shows or
     * hides with it.
     */
    private LinearLayout ll_tv_activity_bank_deposit_bank_card_submit;

    private HintDialog hintDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must come before initViews, because findViewById there searches this layout.
        inflateLaout(R.layout.activity_bank_deposit);
        setTitleName("银行存管");
        initViews();
        initData();
    }

    private void initData() {
        UserEntity user = PreferenceUtils.getUser(this);
        // With no cached user, nothing is set and the views keep their layout defaults.
        if (user != null)
            if ("0".equals(user.status)||("1".equals(user.status))) {//未开通银行存管账户
                tv_activity_bank_deposit_user.setText((Html.fromHtml("银行存管账户: <font color= \"#ff4800\">未开通</font")));
                ll_tv_activity_bank_deposit_bank_card_submit.setVisibility(View.VISIBLE);
                tv_activity_bank_deposit_bank_card_submit.setText("开通银行存管账户");
            } else {
                // Status "5" also shows as not opened, but the button text points to activating
                // the account.
                if ("5".equals(user.status)){
                    tv_activity_bank_deposit_user.setText((Html.fromHtml("银行存管账户: <font color= \"#ff4800\">未开通</font")));
                    ll_tv_activity_bank_deposit_bank_card_submit.setVisibility(View.VISIBLE);
                    tv_activity_bank_deposit_bank_card_submit.setText("老用户激活存管账户");
                }else {
                    // Any status other than "0", "1" or "5" counts as opened. The account number
                    // is shown in orange and the button row is removed.
                    tv_activity_bank_deposit_user.setText((Html.fromHtml("银行存管账户: <font color= \"#ff4800\">" + user.account + "</font")));
                    ll_tv_activity_bank_deposit_bank_card_submit.setVisibility(View.GONE);
                }
            }
    }

    @Override
    protected void initViews() {
        hintDialog = new HintDialog(this);
        tv_activity_bank_deposit_user = (TextView) findViewById(R.id.tv_activity_bank_deposit_user);
        tv_activity_bank_deposit_bank_card_submit = (TextView) findViewById(R.id.tv_activity_bank_deposit_bank_card_submit);
        // The click goes to this activity's onClick, which tells views apart by identity.
        tv_activity_bank_deposit_bank_card_submit.setOnClickListener(this);
        ll_tv_activity_bank_deposit_bank_card_submit = (LinearLayout) findViewById(R.id.ll_tv_activity_bank_deposit_bank_card_submit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_activity_bank_deposit_bank_card_submit) {
            // Each check reads the cached user again. A null user makes the tap do nothing.
            if (PreferenceUtils.getUser(this) != null)
                if("0".equals(PreferenceUtils.getUser(this).status)||"1".equals(PreferenceUtils.getUser(this).status)){//未开通银行存管，跳转添加银行卡
                    AddBankCardActivity.launchActivity(this);
                    // This screen is closed so that going back from the next screen skips it.
                    finish();
                }else if("5".equals(PreferenceUtils.getUser(this).status)){//老用户激活存管账户
                    ActivateBankDepositoryActivity.launchActivity(this, "");
                    finish();
                }else {//请求存管账户登录参数
                    // The waiting dialog opens before the request is posted.
                    LoadingDialog.StartWaitingDialog(this);
                    RequestParams params = new RequestParams(getUrl("fuiou/loginParam"));
                    params.addBodyParameter("cust_no", PreferenceUtils.getUser(this).account);
                    // The tag passed here is the key that onSuccess switches on. The empty
                    // FundsTrusteeshipEntity gives the type to parse the reply into.
                    onRequestPost(TagFinal.API_FUIOU_LOGIN_PARAM, params, new FundsTrusteeshipEntity());
                }
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        switch (tag) {
            // 46 must match the tag passed to onRequestPost in onClick.
            case TagFinal.API_FUIOU_LOGIN_PARAM:
                // The instanceof check guards the cast, so a reply of another type is ignored.
                if (baseEntity instanceof FundsTrusteeshipEntity)
                    doRecharge((FundsTrusteeshipEntity) baseEntity);
                break;
        }
    }

    /**
     * Despite its name, this only opens the web screen with the generated form.
     */
    private void doRecharge(FundsTrusteeshipEntity entity) {
        Bundle bundle = new Bundle();
        // The whole HTML page is passed as a string under the key "content".
        bundle.putString("content", getForm(entity));
        FunctionWebActivity.launchActivity(this, bundle);
    }

    private String getForm(FundsTrusteeshipEntity entity) {
        try {
            // The signature arrives URL-encoded and is decoded before it goes into the form. If
            // decoding throws, a toast is shown and the undecoded value is used.
            entity.signature = URLDecoder.decode(entity.signature, "utf-8");
        } catch (UnsupportedEncodingException e) {
            showToast("暂无网络，请稍候再试");
        }
        // The page posts four hidden fields to entity.url: mchnt_cd, mchnt_txn_ssn, cust_no and
        // signature. Its script submits the form as soon as the page loads, so the web view moves
        // straight on to the target while showing "请稍等...".
        String htmlStart = "<html><head><meta http-equiv=\"Content-Type\" " +
                "content=\"text/html; charset=utf-8\" pageEncoding=\"utf-8\" />" +
                "<title>loading</title>" + "<style type=\"text/css\">" +
                "body{margin:200px auto;" + "font-family: \"宋体\", Arial;" +
                "font-size: 12px;" + "color: #369;" + "text-align: center;" + "}" +
                "#1{height:auto; width:78px; margin:0 auto;}" +
                "#2{height:auto; width:153px; margin:0 auto;}" +
                "vertical-align: bottom;" + "}" + "</style>" + "</head>" + "<body>" +
                "<div id=\"3\">" + "请稍等..." + "</div>" +
                "<form name=\"forwardForm\" " + "action=\"" + entity.url + "\"" +
                " method=\"POST\">" + "  <input type=\"hidden\" name=\"mchnt_cd\" " +
                "value=\"" + entity.mchnt_cd + "\"/>" + "  <input type=\"hidden\" name=\"mchnt_txn_ssn\" " +
                "value=\"" + entity.mchnt_txn_ssn + "\"/>" + "  <input type=\"hidden\" name=\"cust_no\" " +
                "value=\"" + entity.cust_no + "\"/>" + "  <input type=\"hidden\" name=\"signature\" " +
                "value=\"" + entity.signature + "\"/>" + "</form>" +
                "<SCRIPT LANGUAGE=\"Javascript\">" + "document.forwardForm.submit();" +
                "</SCRIPT></body></html>";
        return htmlStart;
    }

    /**
     * 使用不传值的方式启动界面
     *
     * @param context
     */
    public static void launchActivity(Activity context) {
        // Starts the screen with no extras or flags, so initData relies only on the cached user.
        Intent intent = new Intent(context, BankDepositActivity.class);
        context.startActivity(intent);
    }

}
