/*
 * Confirms a lending purchase for one product. It receives the product detail, and optionally a
 * coupon, through the Intent, and reloads both the product and the user's info each time the
 * screen resumes or is pulled down. Every edit of the amount asks the server for the best coupon
 * for that amount. Each response arrives in onSuccess, keyed by its request tag, which stores the
 * entity and calls initData or fillData to redraw the remaining amount, balance, coupon hint and
 * expected income. doPay runs a fixed chain of checks before posting the buy, and a successful buy
 * opens the success screen and closes this one.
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
import android.widget.LinearLayout;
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
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.entity.UserInfoEntity;
import callalin.navelorange.managemoney.entity.ManageMoneyDetailEntity;
import callalin.navelorange.managemoney.entity.PaySucceedEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.activity.MyRechargeActivity;
import callalin.navelorange.personalcenter.entity.CouponEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 类的介绍:出借购买确认
 */
public class ManageMoneyBuyAffirmActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private PullToRefreshScrollView ptrsv_fragment_money_buy_affirm;
    private LinearLayout ll_activity_manage_money_buy_affirm_coupon;//优惠券父布局
    private ImageView iv_activity_manage_money_buy_affirm_coupon_line;
    private EditText et_activity_manage_money_buy_affirm_money;//金额选择
    private TextView tv_activity_manage_money_buy_affirm_money_hint;//金额选择提示
    private ImageView iv_popupwindow_calculator_money_cancel;//金额删除键
    private TextView tv_activity_manage_money_buy_affirm_but_investment_amount; //出借总金额
    private TextView tv_activity_manage_money_buy_affirm_max;//全部投资按钮
    private TextView tv_activity_manage_money_buy_affirm_anticipated_income;//预期收益
    private TextView tv_activity_manage_money_buy_affirm_coupon_count; //优惠券数量
    private TextView tv_activity_manage_money_buy_affirm_usable; //可用余额
    private TextView ll_activity_manage_money_buy_affirm_recharge;//充值

    private CheckBox cc_activity_manage_money;//温馨提示
    private TextView cc_activity_manage_money_invest;//出借协议
    private TextView cc_activity_manage_money_hint;//服务协议

    private TextView tv_activity_manage_money_buy_affirm_buy;//出借按钮

    /**
     * Replaced by every product-detail response; the remaining amount, expected income and buy
     * checks all read it, so it must be non-null before any of them run.
     */
    private ManageMoneyDetailEntity moneyDetailEntity;//理财产品数据
    /**
     * Stays null until the user/info request succeeds; while null, doPay refuses to buy and the
     * "max" button does nothing.
     */
    private UserInfoEntity userInfoEntity;//用户信息数据
    /**
     * Currently applied coupon, or null for none. It is set from the Intent, from the coupon
     * picker result and from the best-coupon response, and cleared when the amount is empty or
     * zero.
     */
    private CouponEntity couponEntity;//从上一个页面优惠券列表带过来的优惠券实体类
    /**
     * Count of usable coupons sent back by the coupon picker when no coupon was chosen; fillData
     * shows it only in that case.
     */
    private int awardCount;//从上一个页面带过来的

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_manage_money_buy_affirm);
        setTitleName("出借购买");
        initViews();
        moneyDetailEntity = (ManageMoneyDetailEntity) getIntent()
                .getSerializableExtra("moneyDetailEntity");
        // Without a product the screen cannot compute anything, so it closes at once.
        if (moneyDetailEntity == null) {
            finish();
        } else {
            // A coupon is optional; when absent couponEntity stays null until the best-coupon
            // lookup sets it.
            if (getIntent().getSerializableExtra("couponEntity") != null) {
                couponEntity = (CouponEntity) getIntent()
                        .getSerializableExtra("couponEntity");
            }
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the balance and remaining amount are
        // reloaded whenever the screen returns to the front, for example after the recharge page.
        getManageMoney();
        if (PreferenceUtils.getUser(this) != null
                && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
            RequestParams requestParamsUser = new RequestParams(
                    getUrl("user/info"));
            requestParamsUser.addBodyParameter("investorId",
                    PreferenceUtils.getUser(this).id);
            // The period and unit are trimmed here. The pull-down request sends neither.
            requestParamsUser.addBodyParameter("period",
                    moneyDetailEntity.period.trim());
            requestParamsUser.addBodyParameter("periodUnit",
                    moneyDetailEntity.periodUnit.trim());
            onRequestPost(TagFinal.API_USER_INFO, requestParamsUser,
                    new UserInfoEntity());
        }
    }

    /**
     * 获取理财产品
     */
    private void getManageMoney() {
        RequestParams requestParams = new RequestParams(getUrl("product/detail"));
        requestParams.addBodyParameter("productId", moneyDetailEntity.id);
        onRequestPost(TagFinal.API_PRODUCT_FETAIL, requestParams, new ManageMoneyDetailEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Responses are told apart only by tag; each branch also checks the entity type, because a
        // response of another type for the same tag is ignored.
        if (TagFinal.API_PRODUCT_BUY == tag) {
            if (baseEntity instanceof PaySucceedEntity) {
                // The success screen gets the product and the server's payment result; this screen
                // is finished so Back does not return to a completed order.
                ManageMoneySucceedActivity.launchActivity(
                        this, "ManageMoneyBuyAffirmActivity", moneyDetailEntity, (PaySucceedEntity) baseEntity);
                finish();

            }
        } else if (TagFinal.API_USER_INFO == tag) {
            if (baseEntity instanceof UserInfoEntity) {
                userInfoEntity = (UserInfoEntity) baseEntity;
                fillData();
            }
        } else if (TagFinal.API_PRODUCT_FETAIL == tag) {
            // The refresh indicator is stopped whatever the product-detail response holds, and a
            // response of the wrong type closes the screen.
            ptrsv_fragment_money_buy_affirm.onRefreshComplete();
            if (baseEntity instanceof ManageMoneyDetailEntity) {
                moneyDetailEntity = (ManageMoneyDetailEntity) baseEntity;
                initData();
            } else {
                finish();
            }
        } else if (TagFinal.API_AWARD_GETOPTIMALAWARD == tag) {
            // An empty id means the server found no usable coupon, so it is treated as none.
            couponEntity = (CouponEntity) baseEntity;
            if (Utils.isEmpty(couponEntity.id)) {
                couponEntity = null;
            }
            fillData();
            // fillData shows awardCount when no coupon is set, so the hint is overwritten here to
            // say no coupon applies at this amount; this also holds when fillData skipped the hint
            // because user info was missing.
            if (couponEntity == null) {
                tv_activity_manage_money_buy_affirm_coupon_count.setText("0张可用");
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        // Failing to load user info closes the screen, since balance checks depend on it; other
        // failures are left to the base class.
        if (TagFinal.API_USER_INFO == tag) {
            LoadingDialog.stop_WaitingDialog();
            cancel(tag + "");
            showToast("个人信息获取失败，请稍后再试");
            finish();
        } else {
            super.onFailure(msgEntity, tag);
        }
    }

    private void initData() {
        // Novice-plan products take no coupon, so the coupon row and its divider are hidden.
        if (Constants.NOVICE_ID.equals(moneyDetailEntity.productCategoryId)) {//新手计划
            iv_activity_manage_money_buy_affirm_coupon_line.setVisibility(View.GONE);
            ll_activity_manage_money_buy_affirm_coupon.setVisibility(View.GONE);
        } else {//普通散标
            ll_activity_manage_money_buy_affirm_coupon.setVisibility(View.VISIBLE);
            iv_activity_manage_money_buy_affirm_coupon_line.setVisibility(View.VISIBLE);
        }
        // Shows what is still open for investment on the product, not the user's balance.
        tv_activity_manage_money_buy_affirm_but_investment_amount
                .setText(Utils.doCommaDecimalFormat(getMayInvestment() + "") + "元");
    }

    @Override
    protected void initViews() {
        ptrsv_fragment_money_buy_affirm = (PullToRefreshScrollView) findViewById(R.id.ptrsv_fragment_money_buy_affirm);
        ll_activity_manage_money_buy_affirm_coupon = (LinearLayout) findViewById(R.id.ll_activity_manage_money_buy_affirm_coupon);
        iv_activity_manage_money_buy_affirm_coupon_line = (ImageView) findViewById(R.id.iv_activity_manage_money_buy_affirm_coupon_line);
        et_activity_manage_money_buy_affirm_money = (EditText) findViewById(R.id.et_activity_manage_money_buy_affirm_money);
        tv_activity_manage_money_buy_affirm_money_hint = (TextView) findViewById(R.id.tv_activity_manage_money_buy_affirm_money_hint);
        iv_popupwindow_calculator_money_cancel = (ImageView) findViewById(R.id.iv_popupwindow_calculator_money_cancel);
        iv_popupwindow_calculator_money_cancel.setOnClickListener(this);
        tv_activity_manage_money_buy_affirm_but_investment_amount = (TextView) findViewById(R.id.tv_activity_manage_money_buy_affirm_but_investment_amount);
        tv_activity_manage_money_buy_affirm_max = (TextView) findViewById(R.id.tv_activity_manage_money_buy_affirm_max);
        tv_activity_manage_money_buy_affirm_anticipated_income = (TextView) findViewById(R.id.tv_activity_manage_money_buy_affirm_anticipated_income);
        tv_activity_manage_money_buy_affirm_coupon_count = (TextView) findViewById(R.id.tv_activity_manage_money_buy_affirm_coupon_count);
        tv_activity_manage_money_buy_affirm_usable = (TextView) findViewById(R.id.tv_activity_manage_money_buy_affirm_usable);
        ll_activity_manage_money_buy_affirm_recharge = (TextView) findViewById(R.id.ll_activity_manage_money_buy_affirm_recharge);

        tv_activity_manage_money_buy_affirm_max.setOnClickListener(this);
        ll_activity_manage_money_buy_affirm_recharge.setOnClickListener(this);

        cc_activity_manage_money = (CheckBox) findViewById(R.id.cc_activity_manage_money);
        cc_activity_manage_money_invest = (TextView) findViewById(R.id.cc_activity_manage_money_invest);
        cc_activity_manage_money_hint = (TextView) findViewById(R.id.cc_activity_manage_money_hint);

        cc_activity_manage_money.setOnClickListener(this);
        // This default is overridden further down by the auto_selected setting.
        cc_activity_manage_money.setChecked(true);
        cc_activity_manage_money_invest.setOnClickListener(this);
        cc_activity_manage_money_hint.setOnClickListener(this);

        ll_activity_manage_money_buy_affirm_coupon.setOnClickListener(this);

        // Every edit reformats the input when needed, toggles the hint, clear icon and button
        // look, and then asks for the best coupon.
        et_activity_manage_money_buy_affirm_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty input shows the placeholder hint, hides the clear icon and gives the buy
                // button its light background.
                if (editable.length() == 0) {
                    tv_activity_manage_money_buy_affirm_money_hint.setVisibility(View.VISIBLE);
                    iv_popupwindow_calculator_money_cancel.setVisibility(View.INVISIBLE);
                    tv_activity_manage_money_buy_affirm_buy.setBackgroundResource(R.drawable.bg_orange_light);
                } else {
                    String money = editable.toString();
                    // A lone "." becomes "0."; the setText call runs this watcher again with the
                    // new text before the outer call carries on.
                    if (".".equals(editable.toString())) {
                        et_activity_manage_money_buy_affirm_money.setText("0.");
                        et_activity_manage_money_buy_affirm_money.setSelection(et_activity_manage_money_buy_affirm_money.length());
                    }
                    String[] moneys = money.split("\\.");
                    // Keeps at most two decimals by dropping the last typed digit: "12.345" splits
                    // into "12" and "345", so the text becomes "12.34". The setText call runs the
                    // watcher again.
                    if (2 == moneys.length && 2 < moneys[1].length()) {
                        et_activity_manage_money_buy_affirm_money.setText(money.substring(0, money.length() - 1));
                        et_activity_manage_money_buy_affirm_money.setSelection(et_activity_manage_money_buy_affirm_money.length());
                    }
                    tv_activity_manage_money_buy_affirm_money_hint.setVisibility(View.GONE);
                    iv_popupwindow_calculator_money_cancel.setVisibility(View.VISIBLE);
                    tv_activity_manage_money_buy_affirm_buy.setBackgroundResource(R.drawable.bg_orange_button);
                }
                // Called for empty input too, where it clears the coupon without a network call.
                getOptimalAward();
            }
        });

        // Looked up after the watcher is registered; this works only because the watcher runs on
        // text changes, which happen after initViews returns.
        tv_activity_manage_money_buy_affirm_buy = (TextView) findViewById(R.id.tv_activity_manage_money_buy_affirm_buy);
        tv_activity_manage_money_buy_affirm_buy.setOnClickListener(this);
        ptrsv_fragment_money_buy_affirm.setOnRefreshListener(this);

        // The agreement box starts checked only when the stored init data says auto_selected is
        // "1".
        if (PreferenceUtils.getInitData(this) != null && "1".equals(PreferenceUtils.getInitData(this).auto_selected)) {
            cc_activity_manage_money.setChecked(true);
        } else {
            cc_activity_manage_money.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each clickable view registered in initViews is matched by identity here.
        if (view == tv_activity_manage_money_buy_affirm_buy) {
            doPay();
        } else if (view == iv_popupwindow_calculator_money_cancel) {
            et_activity_manage_money_buy_affirm_money.setText("");
        } else if (view == ll_activity_manage_money_buy_affirm_coupon) {
            // The picker gets the product, the current amount text and the id of the current
            // coupon, or "" for none; its choice comes back through onActivityResult.
            if (couponEntity == null) {
                CouponSelectActivity.launchActivity(this, moneyDetailEntity, Utils.getString(et_activity_manage_money_buy_affirm_money),
                        "", "ManageMoneyBuyAffirmActivity");
            } else {
                CouponSelectActivity.launchActivity(this, moneyDetailEntity, Utils.getString(et_activity_manage_money_buy_affirm_money),
                        couponEntity.id, "ManageMoneyBuyAffirmActivity");
            }
            // Logs the coupon held before the picker opened, or "无" when there is none.
            StatisticsUtils.getInstance().addSpoor("2", "coupon_list_investor", "原始优惠券id:" + (couponEntity == null ? "无" : couponEntity.id));
        } else if (view == tv_activity_manage_money_buy_affirm_max) {
            // Does nothing until both the product and user info have loaded.
            if (moneyDetailEntity != null && userInfoEntity != null) {
                float investment;
                //出借总金额，比较剩余可投金额和可用余额的最小值
                if (getMayInvestment() > Float.parseFloat(userInfoEntity.availableAmount)) {
                    investment = Float.parseFloat(userInfoEntity.availableAmount);
                } else {
                    investment = getMayInvestment();
                }
                // Rounds down to a multiple of 100. For example, a balance of 1234.56 and 1750
                // remaining gives investment 1234.56, remainder about 34.56 and a final 1200.
                float remainder = new BigDecimal(investment)
                        .divideAndRemainder(new BigDecimal(100))[1].floatValue();
                float ultimately = new BigDecimal(investment)
                        .subtract(new BigDecimal(remainder)).floatValue();
                // Setting the text fires the watcher, which then looks up the best coupon for the
                // new amount.
                et_activity_manage_money_buy_affirm_money.setText("" + (int) ultimately);
                et_activity_manage_money_buy_affirm_money.setSelection(Utils
                        .getString(et_activity_manage_money_buy_affirm_money).length());
                new BigDecimal(investment)
                        .subtract(new BigDecimal(remainder)).floatValue();
            }
        } else if (view == ll_activity_manage_money_buy_affirm_recharge) {
            // Opens recharge; onResume reloads the balance when this screen returns.
            MyRechargeActivity.launchActivity(this, "");
        } else if (cc_activity_manage_money_invest == view) {
            Bundle bundle = new Bundle();
            // Uses the protocol template URL from the init data, or "" when it is missing, and
            // appends type=1, this product's bidId and isTemplate=0.
            bundle.putString("url", (PreferenceUtils.getInitData(this) != null && !Utils
                    .isEmpty(PreferenceUtils.getInitData(this).protocol_template_url) ? PreferenceUtils
                    .getInitData(this).protocol_template_url
                    : "")
                    + "?type=1"
                    + "&bidId="
                    + moneyDetailEntity.bidId
                    + "&isTemplate="
                    + 0);
            FunctionWebActivity.launchActivity(this, bundle);
        } else if (cc_activity_manage_money_hint == view) {
            Bundle bundle = new Bundle();
            // Opens the stored risk and prohibited-activity protocol page.
            bundle.putString("url",
                    PreferenceUtils.getInitData(this).protocol_riskAndForbidProtocol);
            FunctionWebActivity.launchActivity(this, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply from the coupon picker (request and result code 200) with data is used; a
        // null coupon means the user chose none, and then the usable count is read, defaulting to
        // 0.
        if (200 == requestCode && 200 == resultCode && data != null) {
            couponEntity = (CouponEntity) data.getSerializableExtra("coupon_select");
            if (couponEntity == null) {
                awardCount = data.getIntExtra("awardCount", 0);
            }
            fillData();
        }
    }

    /**
     * 填充优惠券和用户余额数据
     */
    private void fillData() {
        // The balance and coupon hint are drawn only once user info exists; the expected income
        // below is always redrawn.
        if (userInfoEntity != null) {
            tv_activity_manage_money_buy_affirm_usable.setText(Utils.doCommaDecimalFormat(userInfoEntity.availableAmount) + "元");
            String couponHint;
            // The checks run in order: no coupons at all, then no amount typed, then a chosen
            // coupon, then the count from the picker.
            if ("0".equals(userInfoEntity.awardCount)) {//用户没有可用优惠券
                couponHint = "0张可用";
            } else if (Utils.isEmpty(et_activity_manage_money_buy_affirm_money)) {//没有输入金额
                couponHint = userInfoEntity.awardCount + "张可用";
            } else if (couponEntity != null) {
                if ("2".equals(couponEntity.awardType)) {//加息券
                    // A rate coupon applies only up to maxAmountCondition. With a cap of 5000,
                    // typing 3000 shows "3000元享受1.5%加息" and typing 8000 shows "5000元享受1.5%加息".
                    if (Double.parseDouble(couponEntity.maxAmountCondition) > Double.parseDouble(Utils
                            .getString(et_activity_manage_money_buy_affirm_money))) {
                        couponHint = Utils
                                .getString(et_activity_manage_money_buy_affirm_money)
                                + "元享受" + couponEntity.amount + "%加息";
                    } else {
                        couponHint = couponEntity.maxAmountCondition + "元享受"
                                + couponEntity.amount + "%加息";
                    }
                } else {
                    // Any other award type is shown as a cash-back amount.
                    couponHint = couponEntity.amount + "元出借返现";
                }
            } else {
                // No coupon chosen and an amount typed: shows the count returned by the picker.
                couponHint = awardCount + "张可用";
            }
            tv_activity_manage_money_buy_affirm_coupon_count.setText(couponHint);
        }

        //预期收益开始计算
        if (Utils.isEmpty(et_activity_manage_money_buy_affirm_money)) {
            tv_activity_manage_money_buy_affirm_anticipated_income.setText("0.00元");
        } else {
            tv_activity_manage_money_buy_affirm_anticipated_income.setText(doQCCalculate());
        }
    }

    /**
     * Builds the expected-income text: base interest from the product rates, plus a cash-back or
     * extra-interest part when a coupon is set. It returns "0.00元" for an empty or zero amount.
     */
    private String doQCCalculate() {
        String income = "0.00元";
        /** 出借金额 */
        if (!Utils.isEmpty(et_activity_manage_money_buy_affirm_money) && 0f != Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money))) {
            BigDecimal moeny = new BigDecimal(Double.parseDouble(Utils.getString(et_activity_manage_money_buy_affirm_money)));
            // Yearly rate is the product rate plus the activity rate, each given in percent. For
            // example, "8" and "1" give 0.09.
            BigDecimal repayRate = new BigDecimal(Double.parseDouble(moneyDetailEntity.repayRate) / 100).add(new BigDecimal(Double.parseDouble(moneyDetailEntity.activityRate) / 100));
            BigDecimal period = new BigDecimal(Double.parseDouble(moneyDetailEntity.period));
            // The "出借利息" label is added only when a coupon part may follow.
            income = couponEntity != null ? "出借利息" : "";
            // divide(x, 2, 4) keeps two decimals with rounding mode 4, half-up. For example, 10000
            // at 0.09 for 90 days gives 10000*0.09*90/365 = 221.917..., which shows as 221.92.
            if ("0".equals(moneyDetailEntity.periodUnit)) {//天
                //金额*年利率*天数/365
                income += Utils.doCommaDecimalFormat(moeny.multiply(repayRate).multiply(period).divide(new BigDecimal(365), 2, 4).toString()) + "元";
            } else if ("1".equals(moneyDetailEntity.periodUnit)) {//月
                // Monthly period: 10000 at 0.09 for 6 months gives 10000*0.09*6/12 = 450.00.
                income += Utils.doCommaDecimalFormat(moeny.multiply(repayRate).multiply(period).divide(new BigDecimal(12), 2, 4).toString()) + "元";
            } else if ("2".equals(moneyDetailEntity.periodUnit)) {//年
                // Yearly period is turned into months and then divided by 12, so 10000 at 0.09 for
                // 1 year gives 900.00. Any unit other than 0, 1 or 2 adds no base amount.
                income += Utils.doCommaDecimalFormat(moeny.multiply(repayRate).multiply(period.multiply(new BigDecimal(12))).divide(new BigDecimal(12), 2, 4).toString()) + "元";
            }

            // Award type "1" is cash back and is appended as a fixed sum. Type "2" is extra
            // interest, computed like the base interest but on a capped amount.
            if (couponEntity != null && "1".equals(couponEntity.awardType)) {
                //现金奖励直接显示在加号后面：+返现金额
                income += "+返现" + Utils.doCommaDecimalFormat(couponEntity.amount) + "元";
            } else if (couponEntity != null && "2".equals(couponEntity.awardType)) {
                BigDecimal couponMoeny = moeny;
                // The coupon rate is in percent, so "1.5" becomes 0.015; the amount it applies to
                // is capped at maxAmountCondition.
                BigDecimal couponRepayRate = new BigDecimal(Double.parseDouble(couponEntity.amount) / 100);
                //金额超了最大达标金额
                if (Double.parseDouble(couponEntity.maxAmountCondition) < Double.parseDouble(Utils.getString(et_activity_manage_money_buy_affirm_money)))
                    couponMoeny = new BigDecimal(couponEntity.maxAmountCondition);

                // For example, a 1.5% coupon capped at 5000 on a 10000 entry for 90 days gives
                // 5000*0.015*90/365 = 18.49.
                if ("0".equals(moneyDetailEntity.periodUnit)) {//天
                    income += "+加息奖励" + Utils.doCommaDecimalFormat(couponMoeny.multiply(couponRepayRate).multiply(period).divide(new BigDecimal(365), 2, 4).toString()) + "元";
                } else if ("1".equals(moneyDetailEntity.periodUnit)) {//月
                    income += "+加息奖励" + Utils.doCommaDecimalFormat(couponMoeny.multiply(couponRepayRate).multiply(period).divide(new BigDecimal(12), 2, 4).toString()) + "元";
                } else if ("2".equals(moneyDetailEntity.periodUnit)) {//年
                    income += "+加息奖励" + Utils.doCommaDecimalFormat(couponMoeny.multiply(couponRepayRate).multiply((period.multiply(new BigDecimal(12)))).divide(new BigDecimal(12), 2, 4).toString()) + "元";
                }
            }
        }
        return income;
    }

    /**
     * 返回订单的真实提交金额，使用优惠券时==投资金额-优惠券金额
     */
    private float getPractical() {
        // Expects a non-null coupon and a typed amount; it subtracts the coupon amount from the
        // entered amount, so 1000 with a 50 coupon gives 950.
        return new BigDecimal(Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money)))
                .subtract(new BigDecimal(Float.parseFloat(couponEntity.amount))).floatValue();
    }

    /**
     * 执行支付逻辑接口
     */
    private void doPay() {
        // The checks run in this order and stop at the first toast. Entries of 0 to 99.99 hit the
        // minimum check, so the multiple-of-100 check below only sees amounts of 100 or more.
        if (Utils.isEmpty(et_activity_manage_money_buy_affirm_money)) {
            showToast("请输入出借金额");
        } else if (100 > Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money))) {
            showToast("出借金额不能低于100");
        } else if (0f != Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money))
                && 0f == Float.parseFloat("" + new BigDecimal(Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money)))
                .divideAndRemainder(new BigDecimal(100))[1])) {
            // Reached only for whole multiples of 100. For example, 1200 passes, while 1250
            // (remainder 50) or 1200.5 (remainder 0.5) falls to the final toast.
            if (Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money)) > getMayInvestment()) {
                showToast("当期产品可投额度不足，请重新输入");
            } else if (Constants.NOVICE_ID.equals(moneyDetailEntity.productCategoryId)
                    && Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money)) > 1000) {
                showToast("新手计划最大出借1000元");
            } else if (userInfoEntity == null) {
                showToast("个人信息获取失败，请稍后再试");
            } else if (Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money)) > Float.parseFloat(userInfoEntity.availableAmount)) {
                showToast("余额不足，请充值以便于出借");
            } else if (!cc_activity_manage_money.isChecked()) {
                showToast("请阅读服务协议");
            } else {
                // Every check has passed; a waiting dialog stays up until the buy request answers.
                MobclickAgent.onEvent(this, "goods_buy");//友盟统计事件
                LoadingDialog.StartWaitingDialog(this, "正在进行标的购买中...");
                RequestParams requestParams = new RequestParams(getUrl("product/buy"));
                requestParams.addBodyParameter("investorId", PreferenceUtils
                        .getUser(this).id);
                requestParams.addBodyParameter("productId", moneyDetailEntity.id);
                // "0" is sent as the award id when no coupon is applied.
                requestParams.addBodyParameter("awardId", couponEntity == null ? "0" : couponEntity.id);
                requestParams.addBodyParameter("amount", Utils.getString(et_activity_manage_money_buy_affirm_money));
                onRequestPost(TagFinal.API_PRODUCT_BUY, requestParams,
                        new PaySucceedEntity());

                // Logs the same request parameters that were posted for the buy.
                StatisticsUtils.getInstance().addSpoor("2", "goods_buy", StatisticsUtils.getInstance().getDataJson(requestParams));
            }
        } else {
            // Any amount of 100 or more that is not a whole multiple of 100 ends here.
            showToast("出借金额为100的倍数");
        }
    }

    /**
     * 计算当前产品的剩余可投金额
     */
    private float getMayInvestment() {
        // Remaining amount is the released total minus the amount already raised. For example,
        // 50000 - 48250 gives 1750.
        float mayInvestment = new BigDecimal(Float.parseFloat(moneyDetailEntity.releaseAmount))
                .subtract(new BigDecimal(Float.parseFloat(moneyDetailEntity.amountNow))).floatValue();
        // Clamped so that an over-raised product reports 0 instead of a negative amount.
        if (0 > mayInvestment) {
            mayInvestment = 0;
        }
        return mayInvestment;
    }

    /**
     * 优惠券区间对比
     */
    private boolean isAmountCoupon() {
        // Checks the entered amount against the coupon's amount bounds. A bound counts only when
        // it is non-empty and non-zero, and a null coupon or one with no bounds passes.
        boolean isCoupon = true;
        if (couponEntity != null && (!Utils.isEmpty(couponEntity.maxAmountCondition) && 0f != Float.parseFloat(couponEntity.maxAmountCondition)
                || !Utils.isEmpty(couponEntity.minAmountCondition) && 0f != Float.parseFloat(couponEntity.minAmountCondition))) {
            if (!Utils.isEmpty(couponEntity.maxAmountCondition) && 0f != Float.parseFloat(couponEntity.maxAmountCondition)) {
                if (!Utils.isEmpty(couponEntity.minAmountCondition) && 0f != Float.parseFloat(couponEntity.minAmountCondition)) {
                    // Both bounds are inclusive. For example, with bounds 1000 to 5000, entering
                    // 800 fails and entering 5000 passes.
                    if (!(Float.parseFloat(couponEntity.maxAmountCondition) >= Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money)))
                            || !(Float.parseFloat(couponEntity.minAmountCondition) <= Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money)))) {
                        isCoupon = false;
                    }
                } else {
                    if (!(Float.parseFloat(couponEntity.maxAmountCondition) >= Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money)))) {
                        isCoupon = false;
                    }
                }
            } else {
                if (!(Float.parseFloat(couponEntity.minAmountCondition) <= Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money)))) {
                    isCoupon = false;
                }
            }
        } else {
            isCoupon = true;
        }
        return isCoupon;
    }

    /**
     * 产品期限是否在优惠券期限范围内
     */
    private boolean isPeriodCoupon() {
        // Checks the product's period against the coupon's period bounds, under the same rule that
        // an empty or zero bound is ignored.
        boolean isCoupon = true;

        if (couponEntity != null && (!Utils.isEmpty(couponEntity.maxPeriodCondition) && 0f != Float.parseFloat(couponEntity.maxPeriodCondition)
                || !Utils.isEmpty(couponEntity.minPeriodCondition) && 0f != Float.parseFloat(couponEntity.minPeriodCondition))) {
            // When any bound is set, the coupon's period unit must match the product's. A
            // months-range coupon therefore fails on a product counted in days, whatever the
            // numbers.
            if (couponEntity.periodConditionUnit.equals(moneyDetailEntity.periodUnit)) {
                if (!Utils.isEmpty(couponEntity.maxPeriodCondition) && 0f != Float.parseFloat(couponEntity.maxPeriodCondition)) {
                    if (!Utils.isEmpty(couponEntity.minPeriodCondition) && 0f != Float.parseFloat(couponEntity.minPeriodCondition)) {
                        if (!(Float.parseFloat(couponEntity.maxPeriodCondition) >= Float.parseFloat(moneyDetailEntity.period))
                                || !(Float.parseFloat(couponEntity.minPeriodCondition) <= Float.parseFloat(moneyDetailEntity.period))) {
                            isCoupon = false;
                        }
                    } else {
                        if (!(Float.parseFloat(couponEntity.maxPeriodCondition) >= Float.parseFloat(moneyDetailEntity.period))) {
                            isCoupon = false;
                        }
                    }
                } else {
                    if (!(Float.parseFloat(couponEntity.minPeriodCondition) <= Float.parseFloat(moneyDetailEntity.period))) {
                        isCoupon = false;
                    }
                }
            } else {
                isCoupon = false;
            }
        } else {
            isCoupon = true;
        }
        return isCoupon;
    }

    /**
     * Starts the screen without a coupon; the best-coupon lookup fills one in once an amount is
     * typed.
     */
    public static void launchActivity(Activity context, ManageMoneyDetailEntity moneyDetailEntity) {
        Intent intent = new Intent(context, ManageMoneyBuyAffirmActivity.class);
        intent.putExtra("moneyDetailEntity", moneyDetailEntity);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with a coupon already chosen, for example from a coupon list.
     */
    public static void launchActivity(Activity context, ManageMoneyDetailEntity moneyDetailEntity, CouponEntity couponEntity) {
        Intent intent = new Intent(context, ManageMoneyBuyAffirmActivity.class);
        intent.putExtra("moneyDetailEntity", moneyDetailEntity);
        intent.putExtra("couponEntity", couponEntity);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Reloads the product and user info; the spinner stops when the product-detail response
        // arrives.
        getManageMoney();
        // Unlike the request in onResume, this user-info request sends no period or unit.
        if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
            RequestParams requestParamsUser = new RequestParams(getUrl("user/info"));
            requestParamsUser.addBodyParameter("investorId",
                    PreferenceUtils.getUser(this).id);
            onRequestPost(TagFinal.API_USER_INFO, requestParamsUser,
                    new UserInfoEntity());
        }
    }

    /**
     * Pull-up is not used; only pull-down reloads.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    /**
     * 查询当前金额下的最优优惠券
     */
    private void getOptimalAward() {
        //判断输入框的金额
        if ((Utils.isEmpty(et_activity_manage_money_buy_affirm_money)) || (0 == Float.parseFloat(Utils.getString(et_activity_manage_money_buy_affirm_money)))) {
            // An empty or zero amount clears the coupon locally and redraws, with no network call.
            couponEntity = null;
            fillData();
        } else {
            // Expects a stored user, whose id is read without a check. The reply is handled under
            // API_AWARD_GETOPTIMALAWARD in onSuccess.
            RequestParams requestParamsUser = new RequestParams(getUrl("award/getOptimalAward"));
            requestParamsUser.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
            requestParamsUser.addBodyParameter("period", moneyDetailEntity.period);
            requestParamsUser.addBodyParameter("periodUnit", moneyDetailEntity.periodUnit);
            requestParamsUser.addBodyParameter("amount", Utils.getString(et_activity_manage_money_buy_affirm_money));
            onRequestPost(TagFinal.API_AWARD_GETOPTIMALAWARD, requestParamsUser, new CouponEntity());
        }
    }


}
