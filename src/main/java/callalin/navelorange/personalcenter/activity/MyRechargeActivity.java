/*
 * Runs a recharge screen: it shows the user's available balance and the bound bank card's recharge
 * limits, checks an entered amount against those limits, and then asks the server for payment
 * parameters. Each resume posts a user-info request and a recharge-limit request. onSuccess sorts
 * the replies by tag, stores the entity and calls initData, which fills in whatever has arrived so
 * far. A payment-parameter reply that carries a transaction serial opens MySpeedyRechargeActivity.
 * A RechargeWithdrawInfoEntity reply is instead wrapped in a self-submitting HTML form and shown
 * in FunctionWebActivity.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.entity.UserInfoEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.entity.RechargeEntity;
import callalin.navelorange.personalcenter.entity.RechargeParamsEntity;
import callalin.navelorange.personalcenter.entity.RechargeWithdrawInfoEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class MyRechargeActivity extends BaseActivity {

    private EditText et_activity_my_recharge_money;
    /**
     * Placeholder label laid over the amount field; the text watcher shows it only while the field
     * is empty.
     */
    private TextView tv_activity_my_recharge_money_hint;
    private TextView tv_activity_my_recharge_money;
    private TextView tv_activity_my_recharge_bank;
    private TextView tv_activity_my_recharge_limit;
    /**
     * Clear icon for the amount field; the text watcher shows it only while the field has text.
     */
    private ImageView iv_activity_my_recharge_cancel;
    private TextView tv_activity_my_recharge_recharge;
    private TextView tv_activity_my_recharge_availableAmount;

    /**
     * Null until the user-info reply arrives. onResume checks this and rechargeEntity to decide
     * whether to show the waiting dialog.
     */
    private UserInfoEntity userInfoEntity;
    private RechargeEntity rechargeEntity;
    private RechargeParamsEntity mParamsEntity;

    /**
     * Inflates the layout before initViews, so that findViewById can find the views.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_recharge);
        setTitleName("充值");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog appears only while either entity is still missing. Later resumes refresh in
        // the background, and both requests still run, so the balance and the day and month totals
        // are current after returning from payment.
        if (null == userInfoEntity || null == rechargeEntity) {
            LoadingDialog.StartWaitingDialog(this);
        }
        // The two requests are independent and their replies can arrive in either order.
        RequestParams params = new RequestParams(getUrl("user/info"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        this.onRequestPost(TagFinal.API_USER_INFO, params, new UserInfoEntity());

        RequestParams rechargeEntityparams = new RequestParams(getUrl("user/rechargeLimit"));
        rechargeEntityparams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        this.onRequestPost(TagFinal.API_USER_RECHARGE_LIMIT, rechargeEntityparams, new RechargeEntity());
    }

    /**
     * Runs after each reply, so either entity may still be null; each block is guarded on its own.
     */
    private void initData() {
        if (null != userInfoEntity) {
            tv_activity_my_recharge_availableAmount.setText(Utils.doCommaDecimalFormat(userInfoEntity.availableAmount));
        }
        if (null != rechargeEntity) {
            tv_activity_my_recharge_money.setText("充值最小金额" + rechargeEntity.minRechargeMoney + "元");

            String bankNo = rechargeEntity.cardNo;
            // Keeps only the last four digits, e.g. "6222001234" gives "1234". A number of four
            // characters or fewer is shown whole.
            if (4 < bankNo.length()) {
                bankNo = bankNo.substring(bankNo.length() - 4, bankNo.length());
            }
            tv_activity_my_recharge_bank.setText(rechargeEntity.bankName + "(尾号" + bankNo + ")");

            // Lists only the nonzero limits, joined by "/". With a nonzero per-transaction limit,
            // a zero day limit and a nonzero month limit, the text is the per-transaction part,
            // "/", then the month part. Float.parseFloat throws if a limit is null or not numeric.
            String hint = "";
            if (0 != Float.parseFloat(rechargeEntity.maxRechargeTime)) {
                hint = "每笔最多" + Utils.doCommaDecimalFormat(rechargeEntity.maxRechargeTime) + "元";
            }
            if (0 != Float.parseFloat(rechargeEntity.maxRechargeDay)) {
                if (!Utils.isEmpty(hint)) {
                    hint = hint + "/";
                }
                hint = hint + "每天最多" + Utils.doCommaDecimalFormat(rechargeEntity.maxRechargeDay) + "元";
            }
            if (0 != Float.parseFloat(rechargeEntity.maxRechargeMonth)) {
                if (!Utils.isEmpty(hint)) {
                    hint = hint + "/";
                }
                hint = hint + "每月最多" + Utils.doCommaDecimalFormat(rechargeEntity.maxRechargeMonth) + "元";
            }
            tv_activity_my_recharge_limit.setText("本卡充值限额：" + hint);
        }
    }

    @Override
    protected void initViews() {
        et_activity_my_recharge_money = (EditText) findViewById(R.id.et_activity_my_recharge_money);
        tv_activity_my_recharge_money_hint = (TextView) findViewById(R.id.tv_activity_my_recharge_money_hint);
        tv_activity_my_recharge_money = (TextView) findViewById(R.id.tv_activity_my_recharge_money);
        iv_activity_my_recharge_cancel = (ImageView) findViewById(R.id.iv_activity_my_recharge_cancel);
        tv_activity_my_recharge_recharge = (TextView) findViewById(R.id.tv_activity_my_recharge_recharge);
        tv_activity_my_recharge_availableAmount = (TextView) findViewById(R.id.tv_activity_my_recharge_availableAmount);
        tv_activity_my_recharge_bank = (TextView) findViewById(R.id.tv_activity_my_recharge_bank);
        tv_activity_my_recharge_limit = (TextView) findViewById(R.id.tv_activity_my_recharge_limit);
        iv_activity_my_recharge_cancel.setOnClickListener(this);
        tv_activity_my_recharge_recharge.setOnClickListener(this);
        et_activity_my_recharge_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field brings back the placeholder and hides the clear icon.
                if (0 == editable.length()) {
                    tv_activity_my_recharge_money_hint.setVisibility(View.VISIBLE);
                    iv_activity_my_recharge_cancel.setVisibility(View.INVISIBLE);
                } else {
                    String money = editable.toString();
                    // A lone "." becomes "0." with the cursor at the end. The setText call fires
                    // this watcher again with "0.", which then takes the else branch.
                    if (".".equals(money.trim())) {
                        et_activity_my_recharge_money.setText("0.");
                        et_activity_my_recharge_money.setSelection(Utils.getString(et_activity_my_recharge_money).length());
                    } else {
                        // allow at most two decimal places
                        String[] moneys = money.split("\\.");
                        // split drops trailing empty strings, so "12." yields one part and is
                        // allowed. "12.345" has three decimals and becomes "12.34". Each setText
                        // re-enters the watcher, so a pasted "1.2345" is trimmed one character at
                        // a time down to "1.23".
                        if (2 == moneys.length) {
                            if (2 < moneys[1].length()) {
                                et_activity_my_recharge_money.setText(money.substring(0, money.length() - 1));
                                et_activity_my_recharge_money.setSelection(et_activity_my_recharge_money.length());
                            }
                        }
                        tv_activity_my_recharge_money_hint.setVisibility(View.GONE);
                        iv_activity_my_recharge_cancel.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }

    /**
     * Does nothing until the limit reply has arrived. The checks run in order: empty input, below
     * the minimum, above the per-transaction limit, today's total plus the amount above the day
     * limit, then the month total plus the amount above the month limit. A zero limit skips its
     * check. Example: day limit 10000, dayAmount 9500 and input 600 give 10100, which is over the
     * limit and shows the day toast.
     */
    private void getRechargeInfo() {
        if (null != rechargeEntity) {
            if (Utils.isEmpty(et_activity_my_recharge_money)) {
                showToast("请输入充值金额");
            } else if (Integer.parseInt(rechargeEntity.minRechargeMoney) > Float.parseFloat(Utils.getString(et_activity_my_recharge_money))) {
                showToast("充值最小金额" + rechargeEntity.minRechargeMoney + "元");
            } else if (0 != Float.parseFloat(rechargeEntity.maxRechargeTime) &&
                    Float.parseFloat(rechargeEntity.maxRechargeTime) < Float.parseFloat(Utils.getString(et_activity_my_recharge_money))) {
                showToast("超过银行卡单笔充值限额，请重新输入充值金额");
            } else if (0 != Float.parseFloat(rechargeEntity.maxRechargeDay) &&
                    Float.parseFloat(rechargeEntity.maxRechargeDay) < new BigDecimal(Float.parseFloat(Utils.getString(et_activity_my_recharge_money))).add(new BigDecimal(rechargeEntity.dayAmount)).floatValue()) {
                showToast("超过银行卡当天充值限额，请换卡充值");
            } else if (0 != Float.parseFloat(rechargeEntity.maxRechargeMonth) &&
                    Float.parseFloat(rechargeEntity.maxRechargeMonth) < new BigDecimal(Float.parseFloat(Utils.getString(et_activity_my_recharge_money))).add(new BigDecimal(rechargeEntity.monthAmount)).floatValue()) {
                showToast("超过银行卡当月充值限额，请换卡充值");
            } else {
                rechargeParams();
            }
        }
    }

    /**
     * Posts the amount in cents. "12.34" is moved two places to 1234; intValue drops any remaining
     * fraction. The reply comes back under API_FUIOU_RECHATGEPARAMS.
     */
    private void rechargeParams() {
        RequestParams params = new RequestParams(getUrl("fuiou/rechargeParams"));
        params.addBodyParameter("userType", "1");
        params.addBodyParameter("userId", PreferenceUtils.getUser(this).id);
        // amount sent in cents
        params.addBodyParameter("amt", new BigDecimal(Utils.getString(et_activity_my_recharge_money)).movePointRight(2).intValue() + "");
        this.onRequestPost(TagFinal.API_FUIOU_RECHATGEPARAMS, params, new RechargeParamsEntity());
    }

    /**
     * Builds the limit text passed to the next screen, with each value in 万. For example, 50000,
     * 200000 and 1000000 give "每笔限额5万  每日限额20万  每月限额100万", with two spaces between parts.
     * rechargeEntity is non-null here because this runs only after getRechargeInfo passed.
     */
    private String getLimit() {
        String maxRechargeTime = conversion(rechargeEntity.maxRechargeTime);
        String maxRechargeDay = conversion(rechargeEntity.maxRechargeDay);
        String maxRechargeMonth = conversion(rechargeEntity.maxRechargeMonth);
        return "每笔限额" + maxRechargeTime + " " + " 每日限额" + maxRechargeDay + " " + " 每月限额" + maxRechargeMonth;
    }

    /**
     * Divides by 10000 exactly: "50000" gives "5万" and "5000" gives "0.5万". num must be a
     * number, or the BigDecimal constructor throws.
     */
    public  static String conversion (String num) {
        String unit = "万";
        // Division by 10000 always ends in finitely many digits, so divide without a scale does
        // not throw ArithmeticException here.
        String newNum = new BigDecimal(num).divide(new BigDecimal(10000)).toPlainString();
        return newNum + unit;
    }

    /**
     * Replies are told apart by request tag. Each branch also checks the entity type before
     * casting, so a reply of an unexpected type is ignored.
     */
    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // This tag differs from API_FUIOU_RECHATGEPARAMS, which rechargeParams posts. This branch
        // runs only when a reply under this tag carries a RechargeWithdrawInfoEntity.
        if (TagFinal.API_FUIOU_RECHARGE_PARAM == tag) {
            if (baseEntity instanceof RechargeWithdrawInfoEntity) {
                Bundle bundle = new Bundle();
                bundle.putString("content", getForm((RechargeWithdrawInfoEntity) baseEntity));
                FunctionWebActivity.launchActivity(this, bundle);
            }
        } else if (TagFinal.API_USER_INFO == tag) {
            if (baseEntity instanceof UserInfoEntity) {
                userInfoEntity = (UserInfoEntity) baseEntity;
                initData();
            }
        } else if (TagFinal.API_USER_RECHARGE_LIMIT == tag) {
            if (baseEntity instanceof RechargeEntity) {
                rechargeEntity = (RechargeEntity) baseEntity;
                initData();
            }
        } else if (TagFinal.API_FUIOU_RECHATGEPARAMS == tag) {
            if (baseEntity instanceof RechargeParamsEntity) {
                mParamsEntity = (RechargeParamsEntity) baseEntity;
                // Moves on only when the server returned a transaction serial. The amount passed
                // on is the field's current text, and the card number is masked by
                // Utils.doAsteriskFormat with arguments 4 and length minus 3.
                if (mParamsEntity != null && !Utils.isEmpty(mParamsEntity.mchnt_txn_ssn)) {
                    MySpeedyRechargeActivity.launchActivity(this, mParamsEntity.mchnt_txn_ssn, Utils.getString(et_activity_my_recharge_money), getLimit(), Utils.doAsteriskFormat(rechargeEntity.cardNo, 4, rechargeEntity.cardNo.length() - 3), rechargeEntity.bankName);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_my_recharge_recharge) {
            getRechargeInfo();
        } else if (view == iv_activity_my_recharge_cancel) {
            // Clears the field only while the icon is visible, which the text watcher ties to the
            // field being non-empty.
            if (view.getVisibility() == View.VISIBLE) {
                et_activity_my_recharge_money.setText("");
            }
        } else if (getLeftView() == view) {
            // When the screen was opened with name "RegiserAwardActivity", going back first opens
            // HomeActivity with argument 3, then finishes.
            if (getIntent().getStringExtra("name").equals("RegiserAwardActivity")) {
                HomeActivity.launchActivity(this, 3);
            }
            finish();
        }
    }


    /**
     * URL-decodes the signature before putting it in the form. If decoding fails, a failure toast
     * is shown, but the form is still built with the undecoded value.
     */
    private String getForm(RechargeWithdrawInfoEntity infoEntity) {
        try {
            infoEntity.signature = URLDecoder.decode(infoEntity.signature, "utf-8");
        } catch (UnsupportedEncodingException e) {
            showToast("充值失败");
        }

        // The page posts the hidden merchant, transaction, amount, notify-URL and signature fields
        // to infoEntity.url. The trailing script submits the form as soon as the page loads.
        String content = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" pageEncoding=\"utf-8\" /><title>loading</title><style type=\"text/css\">body{margin:200px auto;font-family: \"宋体\", Arial;font-size: 12px;color: #369;text-align: center;}#1{height:auto; width:78px; margin:0 auto;}#2{height:auto; width:153px; margin:0 auto;}vertical-align: bottom;}</style></head><body><div id=\"3\">交易处理中...</div>" +
                "<form name=\"forwardForm\" action=\"" + infoEntity.url + "\" method=\"POST\">" +
                "  <input type=\"hidden\" name=\"mchnt_cd\" value=\"" + infoEntity.mchnt_cd + "\"/>" +
                "  <input type=\"hidden\" name=\"mchnt_txn_ssn\" value=\"" + infoEntity.mchnt_txn_ssn + "\"/>" +
                "  <input type=\"hidden\" name=\"login_id\" value=\"" + infoEntity.login_id + "\"/>" +
                "  <input type=\"hidden\" name=\"amt\" value=\"" + infoEntity.amt + "\"/>" +
                "  <input type=\"hidden\" name=\"page_notify_url\" value=\"" + infoEntity.page_notify_url + "\"/>" +
                "  <input type=\"hidden\" name=\"back_notify_url\" value=\"" + infoEntity.back_notify_url + "\"/>" +
                "<input type=\"hidden\" name=\"signature\" value=\"" + infoEntity.signature + "\"/>" +
                "</form>" +
                "<SCRIPT LANGUAGE=\"Javascript\">document.forwardForm.submit();</SCRIPT></body></html>";
        return content;
    }

    /**
     * The name extra is read by the back-button branch of onClick to decide where to go on exit.
     */
    public static void launchActivity(Activity context, String name) {
        Intent intent = new Intent(context, MyRechargeActivity.class);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }
}
