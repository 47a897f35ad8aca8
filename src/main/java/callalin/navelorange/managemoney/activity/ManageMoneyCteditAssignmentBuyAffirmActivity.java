/*
 * Lets the user enter an amount to buy a transferred credit claim, shows the payment and earnings
 * for that amount, and submits the purchase. The details entity passed in through the intent
 * supplies the transfer id. onResume and pull-down refresh both fetch fresh transfer details and
 * the user's info, and onSuccess routes each response by its request tag. Every edit of the amount
 * field reruns fillData, which derives actual payment, actual earnings and expected earnings from
 * the amount, the transfer's rates and its day or month term. doPay checks the amount before
 * posting the buy request, and a successful buy opens the success screen and closes this one.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.entity.UserInfoEntity;
import callalin.navelorange.managemoney.entity.CreditAssignmentDetailsEntity;
import callalin.navelorange.managemoney.entity.ManageMoneyDetailEntity;
import callalin.navelorange.managemoney.entity.PaySucceedEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.activity.MyRechargeActivity;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 债权转让购买确认
 */
public class ManageMoneyCteditAssignmentBuyAffirmActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * Pull-down container; its spinner is stopped when a transfer-details response succeeds or
     * when any request other than user info fails.
     */
    private PullToRefreshScrollView ptrsv_activity_manage_money_credit_assignment_buy_affirm;
    private EditText et_activity_manage_money_buy_affirm_money;
    private TextView tv_activity_manage_money_buy_affirm_money_hint;
    private ImageView iv_popupwindow_calculator_money_cancel;
    private TextView tv_activity_manage_money_credit_assignment_buy_affirm_recharge;//充值
    private TextView tv_activity_manage_money_credit_assignment_buy_affirm_usable;
    private TextView tv_activity_manage_money_credit_assignment_buy_affirm_pay;//实际支付
    private TextView tv_activity_manage_money_credit_assignment_buy_affirm_expect;
    private TextView tv_activity_manage_money_credit_assignment_buy_affirm_reality;
    private TextView tv_activity_manage_money_credit_assignment_buy_affirm_protocol;
    private TextView tv_activity_manage_money_credit_assignment_buy_affirm_buy;

    private ImageView tv_activity_manage_money_credit_assignment_buy_affirm_help;

    /**
     * Starts as the entity from the intent and is replaced by each fetched details response;
     * supplies the id, rates, term and amounts for every calculation and request here.
     */
    private CreditAssignmentDetailsEntity assignmentDetailsEntity;
    /**
     * Stays null until a user/info request succeeds; doPay refuses to buy while it is null.
     */
    private UserInfoEntity userInfoEntity;
    private CheckBox cb_activity_manage_money_credit_assignment_buy_affirm_isconsent;
    /**
     * Opens the risk and prohibition agreement page when tapped.
     */
    private TextView cc_activity_manage_money_hint;//风险提示

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be inflated before initViews, because the findViewById lookups there
        // need the inflated views.
        inflateLaout(R.layout.activity_manage_money_credit_assignment_buy_affirm);
        setTitleName("出借购买");
        initViews();
        assignmentDetailsEntity = (CreditAssignmentDetailsEntity) getIntent().getSerializableExtra("assignmentDetailsEntity");

        // Without the serialized extra there is no transfer id to request, so the screen closes.
        if (null == assignmentDetailsEntity) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // This runs each time the screen comes back into view, for example after the recharge
        // screen, so the available balance and transfer details are always re-fetched.
        super.onResume();
        getManageMoney();

        // User info is requested only for a stored user with a non-empty id; otherwise
        // userInfoEntity stays null and doPay reports the failure.
        if (null != PreferenceUtils.getUser(this) && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
            RequestParams requestParamsUser = new RequestParams(getUrl("user/info"));
            requestParamsUser.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
            onRequestPost(TagFinal.API_USER_INFO, requestParamsUser, new UserInfoEntity());
        }
    }

    private void getManageMoney() {
        // The response comes back through onSuccess under the details tag and replaces
        // assignmentDetailsEntity.
        RequestParams requestParams = new RequestParams(getUrl("transferrAcceptance/getTransferrAcceptanceDetails"));

        requestParams.addBodyParameter("transferId", assignmentDetailsEntity.id);
        onRequestPost(TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRACCEPTANCEDETAILS, requestParams, new CreditAssignmentDetailsEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_BIDTRANSFER_BUY == tag) {
            if (baseEntity instanceof PaySucceedEntity) {
                // There is no regular product detail on this path, so null is passed; the string
                // names this screen as the caller.
                ManageMoneySucceedActivity.launchActivity(this, "ManageMoneyCteditAssignmentBuyAffirmActivity", (ManageMoneyDetailEntity) null,(PaySucceedEntity)baseEntity);
                finish();
            }
        } else if (TagFinal.API_USER_INFO == tag) {
            if (baseEntity instanceof UserInfoEntity) {
                userInfoEntity = (UserInfoEntity) baseEntity;
                tv_activity_manage_money_credit_assignment_buy_affirm_usable.setText(Utils.doCommaDecimalFormat(userInfoEntity.availableAmount) + "元");
            }
        }else if (TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRACCEPTANCEDETAILS == tag) {
            // The spinner is stopped whether or not the response has the expected type.
            ptrsv_activity_manage_money_credit_assignment_buy_affirm.onRefreshComplete();
            if (baseEntity instanceof CreditAssignmentDetailsEntity) {
                assignmentDetailsEntity = (CreditAssignmentDetailsEntity) baseEntity;
                fillData();
            }else{
                // Any other response type for the details request closes the screen.
                finish();
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        // A user-info failure ends the screen: the waiting dialog is closed, the request is
        // cancelled by its tag string, and a message is shown. Every other failure stops the
        // spinner and goes to the base handler.
        if (TagFinal.API_USER_INFO == tag) {
            LoadingDialog.stop_WaitingDialog();
            cancel("" + tag);
            showToast("个人信息获取失败，请稍后再试");
            finish();
        } else {
            ptrsv_activity_manage_money_credit_assignment_buy_affirm.onRefreshComplete();
            super.onFailure(msgEntity, tag);
        }
    }

    @Override
    protected void initViews() {
        ptrsv_activity_manage_money_credit_assignment_buy_affirm = (PullToRefreshScrollView) findViewById(R.id.ptrsv_activity_manage_money_credit_assignment_buy_affirm);
        et_activity_manage_money_buy_affirm_money = (EditText) findViewById(R.id.et_activity_manage_money_buy_affirm_money);
        tv_activity_manage_money_buy_affirm_money_hint = (TextView) findViewById(R.id.tv_activity_manage_money_buy_affirm_money_hint);
        iv_popupwindow_calculator_money_cancel = (ImageView) findViewById(R.id.iv_popupwindow_calculator_money_cancel);
        tv_activity_manage_money_credit_assignment_buy_affirm_usable = (TextView) findViewById(R.id.tv_activity_manage_money_credit_assignment_buy_affirm_usable);
        tv_activity_manage_money_credit_assignment_buy_affirm_recharge = (TextView) findViewById(R.id.tv_activity_manage_money_credit_assignment_buy_affirm_recharge);

        tv_activity_manage_money_credit_assignment_buy_affirm_pay = (TextView) findViewById(R.id.tv_activity_manage_money_credit_assignment_buy_affirm_pay);
        tv_activity_manage_money_credit_assignment_buy_affirm_expect = (TextView) findViewById(R.id.tv_activity_manage_money_credit_assignment_buy_affirm_expect);
        tv_activity_manage_money_credit_assignment_buy_affirm_reality = (TextView) findViewById(R.id.tv_activity_manage_money_credit_assignment_buy_affirm_reality);
        tv_activity_manage_money_credit_assignment_buy_affirm_protocol = (TextView) findViewById(R.id.tv_activity_manage_money_credit_assignment_buy_affirm_protocol);
        tv_activity_manage_money_credit_assignment_buy_affirm_buy = (TextView) findViewById(R.id.tv_activity_manage_money_credit_assignment_buy_affirm_buy);

        tv_activity_manage_money_credit_assignment_buy_affirm_help = (ImageView) findViewById(R.id.tv_activity_manage_money_credit_assignment_buy_affirm_help);
        cb_activity_manage_money_credit_assignment_buy_affirm_isconsent = (CheckBox) findViewById(R.id.cb_activity_manage_money_credit_assignment_buy_affirm_isconsent);
        // The agreement checkbox starts checked, so doPay passes that check unless the user
        // unchecks it.
        cb_activity_manage_money_credit_assignment_buy_affirm_isconsent.setChecked(true);
        cc_activity_manage_money_hint = (TextView) findViewById(R.id.cc_activity_manage_money_hint);

        // Each clickable view is routed to this activity's onClick.
        iv_popupwindow_calculator_money_cancel.setOnClickListener(this);
        tv_activity_manage_money_credit_assignment_buy_affirm_recharge.setOnClickListener(this);
        tv_activity_manage_money_credit_assignment_buy_affirm_buy.setOnClickListener(this);
        ptrsv_activity_manage_money_credit_assignment_buy_affirm.setOnRefreshListener(this);
        tv_activity_manage_money_credit_assignment_buy_affirm_help.setOnClickListener(this);
        tv_activity_manage_money_credit_assignment_buy_affirm_protocol.setOnClickListener(this);
        cc_activity_manage_money_hint.setOnClickListener(this);

        et_activity_manage_money_buy_affirm_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: an empty field shows the hint and hides the clear icon.
                if (s.length() == 0) {
                    tv_activity_manage_money_buy_affirm_money_hint.setVisibility(View.VISIBLE);
                    iv_popupwindow_calculator_money_cancel.setVisibility(View.INVISIBLE);
                } else {
                    String money = s.toString();
                    // A lone "." is rewritten to "0.", and the cursor is moved to the end. Because
                    // setText fires this watcher again, the new text is handled on that second
                    // pass.
                    if (".".equals(s.toString())) {
                        et_activity_manage_money_buy_affirm_money.setText("0.");
                        et_activity_manage_money_buy_affirm_money.setSelection(et_activity_manage_money_buy_affirm_money.length());
                    }
                    String[] moneys = money.split("\\.");
                    // Example: "12.345" splits into "12" and "345"; the fraction has more than two
                    // digits, so the last character is dropped to give "12.34". This holds input
                    // to two decimal places.
                    if (2 == moneys.length) {
                        if (2 < moneys[1].length()) {
                            et_activity_manage_money_buy_affirm_money.setText(money.substring(0, money.length() - 1));
                            et_activity_manage_money_buy_affirm_money.setSelection(et_activity_manage_money_buy_affirm_money.length());
                        }
                    }
                    tv_activity_manage_money_buy_affirm_money_hint.setVisibility(View.GONE);
                    iv_popupwindow_calculator_money_cancel.setVisibility(View.VISIBLE);
                }

                // Totals are recomputed on every change, including when the field is cleared.
                fillData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_activity_manage_money_credit_assignment_buy_affirm_buy) {
            // The tracking event is recorded on every tap of buy, before any validation in doPay.
            StatisticsUtils.getInstance().addSpoor("2", "user_investment");
            doPay();
        } else if (v == iv_popupwindow_calculator_money_cancel) {
            // Clearing the text fires the watcher, which brings back the hint and resets all three
            // totals to 0.00.
            et_activity_manage_money_buy_affirm_money.setText("");
        } else if (v == tv_activity_manage_money_credit_assignment_buy_affirm_recharge) {
            // No balance is passed back; onResume re-fetches it when this screen returns.
            MyRechargeActivity.launchActivity(this, "");
        } else if (v == tv_activity_manage_money_credit_assignment_buy_affirm_help) {
            new HintDialog(this).showTitlePopupWindow("实际支付解释说明", "实际支付金额按照转让人设置的转让价格支付，转让价格会高于或低于债权本金", false, null);
        }else if (tv_activity_manage_money_credit_assignment_buy_affirm_protocol == v) {//《债权转让协议》
            Bundle bundle = new Bundle();
            // The agreement URL comes from stored init data, with the transfer id added as a query
            // parameter.
            bundle.putString("url", PreferenceUtils.getInitData(this).protocol_creditAssignmentProtocol + "?transferBidId=" + assignmentDetailsEntity.id);
            FunctionWebActivity.launchActivity(this, bundle);
        } else if (cc_activity_manage_money_hint == v) {//《风险提示及禁止性协议》
            Bundle bundle = new Bundle();
            bundle.putString("url", PreferenceUtils.getInitData(this).protocol_riskAndForbidProtocol);
            FunctionWebActivity.launchActivity(this, bundle);
        }
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // An empty field gives 0.00 for all three totals. Otherwise the amount is parsed by each
        // calculation, and doRealityPay parses it again through the other two calls.
        if (Utils.isEmpty(et_activity_manage_money_buy_affirm_money)) {
            tv_activity_manage_money_credit_assignment_buy_affirm_pay.setText("0.00元");
            tv_activity_manage_money_credit_assignment_buy_affirm_expect.setText("0.00元");
            tv_activity_manage_money_credit_assignment_buy_affirm_reality.setText("0.00元");
        } else {
            tv_activity_manage_money_credit_assignment_buy_affirm_pay.setText(Utils.doCommaDecimalFormat(doRealityPay()) + "元");
            tv_activity_manage_money_credit_assignment_buy_affirm_reality.setText(Utils.doCommaDecimalFormat(doReality()) + "元");
            tv_activity_manage_money_credit_assignment_buy_affirm_expect.setText(Utils.doCommaDecimalFormat(doQCCalculate()) + "元");
        }
    }

    /**
     * 实际支付
     */
    private String doRealityPay() {
        // Actual payment is amount minus (actual earnings minus expected earnings). Example:
        // amount 1000, transfer rate 12, product rate 9 plus activity rate 1, a six-month term and
        // no day term. Actual earnings are 60.00, expected earnings are 50.00, and the payment is
        // 1000 - (60 - 50) = 990.0. The result is an unrounded double string.
        double money = Double.parseDouble(Utils.getString(et_activity_manage_money_buy_affirm_money));
        return money - (Double.parseDouble(doReality()) - Double.parseDouble(doQCCalculate())) + "";
    }

    /**
     * 实际收益
     */
    private String doReality() {
        // Uses the transfer's own rate, a percentage divided by 100. The day-based part and the
        // month-based part are added, then rounded half-up to two decimals.
        BigDecimal moeny = new BigDecimal(Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money)));
        BigDecimal repayRate = new BigDecimal(Float.parseFloat(assignmentDetailsEntity.rate) / 100);
        return new BigDecimal(deadlineDay(moeny, repayRate)).add(new BigDecimal(deadlineMonth(moeny, repayRate))).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 预期收益：债权本金*（出借标的原年化率+活动奖励年化率），按期限折算
     */
    private String doQCCalculate() {
        BigDecimal moeny = new BigDecimal(Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money)));
        // Uses the product's original rate plus its activity reward rate, both percentages divided
        // by 100.
        BigDecimal repayRate = new BigDecimal(Float.parseFloat(assignmentDetailsEntity.productRate) / 100).add(new BigDecimal(Float.parseFloat(assignmentDetailsEntity.productActivityRate) / 100));
        return new BigDecimal(deadlineDay(moeny, repayRate)).add(new BigDecimal(deadlineMonth(moeny, repayRate))).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Returns amount × rate / 365, kept to 10 decimals, times the term in days, or "0" if there is
     * no day term. Example: 1000 at 0.10 for 30 days gives 0.2739726027 × 30 ≈ 8.219, later
     * rounded to 8.22.
     */
    private String deadlineDay(BigDecimal moeny, BigDecimal repayRate) {
        String deadlineMony = "";
        if (!Utils.isEmpty(assignmentDetailsEntity.deadlineDay)) {
            BigDecimal deadlineDay = new BigDecimal(Float.parseFloat(assignmentDetailsEntity.deadlineDay));
            deadlineMony = moeny.multiply(repayRate).divide(new BigDecimal(365), 10, BigDecimal.ROUND_HALF_UP).multiply(deadlineDay).toString();
        } else {
            deadlineMony = "0";
        }
        return deadlineMony;
    }

    /**
     * Returns amount × rate / 12 times the term in months, or "0" if there is no month term. Both
     * parts are added by the callers, so a transfer with day and month terms earns both.
     */
    private String deadlineMonth(BigDecimal moeny, BigDecimal repayRate) {
        String monthMony = "";
        if (!Utils.isEmpty(assignmentDetailsEntity.deadlineMonth)) {
            BigDecimal deadlineMonth = new BigDecimal(Float.parseFloat(assignmentDetailsEntity.deadlineMonth));
            monthMony = moeny.multiply(repayRate).divide(new BigDecimal(12), 10, BigDecimal.ROUND_HALF_UP).multiply(deadlineMonth).toString();
        } else {
            monthMony = "0";
        }

        return monthMony;
    }

    /**
     * 购买标的
     */
    private void doPay() {
        // The checks run in order, and the first failing one shows its message and stops the
        // purchase.
        if (Utils.isEmpty(et_activity_manage_money_buy_affirm_money)) {
            showToast("请输入出借金额");
        } else if (100 > Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money))) {
            showToast("金额不能低于100");
        } else if (0 != Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money))
                && 0 != Float.parseFloat(new BigDecimal(Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money))).divideAndRemainder(new BigDecimal(100))[1] + "")) {
            showToast("认购金额为100的倍数");
        } else if (Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money)) > getMayInvestment()) {
            showToast("当期产品可投额度不足，请重新输入");
        } else if (null == userInfoEntity) {
            showToast("个人信息获取失败，请稍后再试");
        } else if (Float.parseFloat(doRealityPay()) > Float.parseFloat(userInfoEntity.availableAmount)) {
            showToast("余额不足，请充值以便于出借");
        } else if (!cb_activity_manage_money_credit_assignment_buy_affirm_isconsent.isChecked()) {
            showToast("请阅读并同意《债权转让协议》");
        } else {
            MobclickAgent.onEvent(this, "goods_buy");
            StatisticsUtils.getInstance().addSpoor("2", "goods_buy");
            // The waiting dialog stays up while the buy request is in flight.
            LoadingDialog.StartWaitingDialog(this, "正在进行标的购买中...");
            RequestParams requestParams = new RequestParams(getUrl("bidTransfer/buy"));
            requestParams.addBodyParameter("bidTransferId", assignmentDetailsEntity.id);
            requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
            // The amount is sent exactly as typed, limited to two decimals by the text watcher.
            requestParams.addBodyParameter("amount", Utils.getString(et_activity_manage_money_buy_affirm_money));
            onRequestPost(TagFinal.API_BIDTRANSFER_BUY, requestParams, new PaySucceedEntity());
        }
    }

    /**
     * @return 可投金额
     */
    private float getMayInvestment() {
        // Capacity is the released amount minus the amount already taken, clamped at zero.
        // Example: 50000 - 48000 = 2000. If more than the released amount has been taken, the
        // result is 0, so every amount fails this check.
        float mayInvestment = new BigDecimal(Float.parseFloat(assignmentDetailsEntity.releaseAmount)).subtract(new BigDecimal(Float.parseFloat(assignmentDetailsEntity.cuAmount))).floatValue();
        if (0 > mayInvestment) {
            mayInvestment = 0;
        }
        return mayInvestment;
    }

    /**
     * 打开购买确认页
     */
    public static void launchActivity(Activity context, CreditAssignmentDetailsEntity assignmentDetailsEntity) {
        Intent intent = new Intent(context, ManageMoneyCteditAssignmentBuyAffirmActivity.class);
        intent.putExtra("assignmentDetailsEntity", assignmentDetailsEntity);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Sends the same two requests as onResume; the spinner is stopped in the response
        // handlers.
        getManageMoney();
        if (null != PreferenceUtils.getUser(this) && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
            RequestParams requestParamsUser = new RequestParams(getUrl("user/info"));
            requestParamsUser.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
            onRequestPost(TagFinal.API_USER_INFO, requestParamsUser, new UserInfoEntity());
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }
}
