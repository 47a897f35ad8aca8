/*
 * Runs the confirmation screen for authorising an automatic lending order for a chosen term. The
 * screen receives the term map through an Intent and fills the header from it. Each change to the
 * amount field asks the server for the best coupon, and each resume re-reads the user's balance
 * and coupon count. Both server replies come back through onSuccess and are turned into the coupon
 * hint and the expected-income text by fillData. The confirm button runs local checks in a fixed
 * order before it posts the authorisation. A later success opens the result screen and then resets
 * the amount.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.entity.UserInfoEntity;
import callalin.navelorange.managemoney.entity.AppointmentBidDetailsRecordListEntity;
import callalin.navelorange.managemoney.entity.ManageMoneyDetailEntity;
import callalin.navelorange.personalcenter.activity.MyRechargeActivity;
import callalin.navelorange.personalcenter.entity.CouponEntity;
import callalin.navelorange.tools.GuidanceDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.SelectOnePopupWindow;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 预约出借确认授权
 *
 */
public class AppointmentBidAffirmActyivity extends BaseActivity {
    private TextView tv_actyivity_appointment_bid_affirm_period, tv_actyivity_appointment_bid_affirm_rate,
            tv_actyivity_appointment_bid_affirm_count, tv_actyivity_appointment_bid_affirm_available_balance, tv_actyivity_appointment_bid_affirm_recharge,
            tv_actyivity_appointment_bid_affirm_anticipated_income, tv_actyivity_appointment_bid_affirm, tv_actyivity_appointment_bid_affirm_protocol;
    private EditText et_actyivity_appointment_bid_affirm_money;
    private ImageView iv_actyivity_appointment_bid_affirm_update, iv_actyivity_appointment_bid_affirm_plus,
            iv_actyivity_appointment_bid_affirm_reduce;
    private LinearLayout ll_actyivity_appointment_bid_affirm_coupon, ll_actyivity_appointment_bid_affirm_protocol;
    private CheckBox cb_actyivity_appointment_bid_affirm;

    /**
     * The current term, read through the keys period, periodUnit, repayRate and minAmount. It is
     * null until the Intent supplies it or a term is picked from investorOrderConfigs.
     */
    private Map<String, String> appointmentSelect;
    private UserInfoEntity userInfoEntity;
    /**
     * The term choices for the update popup. It starts empty and is replaced only when the cached
     * init data holds a non-empty list.
     */
    private List<Map<String, String>> investorOrderConfigs = new ArrayList<>();
    /**
     * The coupon applied to this order, or null for none. It is set by the optimal-award reply or
     * by the coupon picker's result, and cleared when the amount is empty or zero.
     */
    private CouponEntity couponEntity;
    /**
     * The count shown when the coupon picker returns no coupon. fillData reads it only in its last
     * branch.
     */
    private int awardCount;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitleName("确认授权");
        inflateLaout(R.layout.actyivity_appointment_bid_affirm);
        initViews();
        // The init data is read again on each call, and the config list is copied only when the
        // data exists and its list is non-empty.
        if (PreferenceUtils.getInitData(this) != null && !Utils.isEmpty(PreferenceUtils.getInitData(this).investorOrderConfigs)){
            investorOrderConfigs = PreferenceUtils.getInitData(this).investorOrderConfigs;
        }

        // Without the extra, appointmentSelect stays null, so the header stays blank and affirm
        // rejects with the re-select toast.
        if (getIntent().getSerializableExtra("appointmentSelect") != null) {
            appointmentSelect = (Map<String, String>) getIntent().getSerializableExtra("appointmentSelect");
            initDate();
        }
        // The guidance dialog is delayed by Constants.guidance_delayed and anchored to the update
        // icon. It is shown only when PreferenceUtils.isSignlnwGuide returns true for this
        // screen's key.
        iv_actyivity_appointment_bid_affirm_update.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PreferenceUtils.isSignlnwGuide(AppointmentBidAffirmActyivity.this, "guidance_appointmentBidAffirm_actyivity")) {
                    GuidanceDialog.getInstance().showAppointmentBidAffirm(AppointmentBidAffirmActyivity.this, 0, iv_actyivity_appointment_bid_affirm_update);
                }
            }
        }, Constants.guidance_delayed);
    }

    /**
     * Re-requesting user info on every resume means the balance and coupon count are current again
     * after the user comes back, for example from the recharge screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
    }

    @Override
    protected void initViews() {
        tv_actyivity_appointment_bid_affirm_period = (TextView) findViewById(R.id.tv_actyivity_appointment_bid_affirm_period);
        tv_actyivity_appointment_bid_affirm_rate = (TextView) findViewById(R.id.tv_actyivity_appointment_bid_affirm_rate);
        tv_actyivity_appointment_bid_affirm_available_balance = (TextView) findViewById(R.id.tv_actyivity_appointment_bid_affirm_available_balance);
        tv_actyivity_appointment_bid_affirm_recharge = (TextView) findViewById(R.id.tv_actyivity_appointment_bid_affirm_recharge);
        tv_actyivity_appointment_bid_affirm_anticipated_income = (TextView) findViewById(R.id.tv_actyivity_appointment_bid_affirm_anticipated_income);
        tv_actyivity_appointment_bid_affirm = (TextView) findViewById(R.id.tv_actyivity_appointment_bid_affirm);
        tv_actyivity_appointment_bid_affirm_count = (TextView) findViewById(R.id.tv_actyivity_appointment_bid_affirm_count);
        tv_actyivity_appointment_bid_affirm_protocol = (TextView) findViewById(R.id.tv_actyivity_appointment_bid_affirm_protocol);
        et_actyivity_appointment_bid_affirm_money = (EditText) findViewById(R.id.et_actyivity_appointment_bid_affirm_money);
        iv_actyivity_appointment_bid_affirm_update = (ImageView) findViewById(R.id.iv_actyivity_appointment_bid_affirm_update);
        iv_actyivity_appointment_bid_affirm_plus = (ImageView) findViewById(R.id.iv_actyivity_appointment_bid_affirm_plus);
        iv_actyivity_appointment_bid_affirm_reduce = (ImageView) findViewById(R.id.iv_actyivity_appointment_bid_affirm_reduce);
        ll_actyivity_appointment_bid_affirm_coupon = (LinearLayout) findViewById(R.id.ll_actyivity_appointment_bid_affirm_coupon);
        cb_actyivity_appointment_bid_affirm = (CheckBox) findViewById(R.id.cb_actyivity_appointment_bid_affirm);
        ll_actyivity_appointment_bid_affirm_protocol = (LinearLayout) findViewById(R.id.ll_actyivity_appointment_bid_affirm_protocol);

        tv_actyivity_appointment_bid_affirm_recharge.setOnClickListener(this);
        tv_actyivity_appointment_bid_affirm.setOnClickListener(this);
        iv_actyivity_appointment_bid_affirm_update.setOnClickListener(this);
        iv_actyivity_appointment_bid_affirm_plus.setOnClickListener(this);
        iv_actyivity_appointment_bid_affirm_reduce.setOnClickListener(this);
        ll_actyivity_appointment_bid_affirm_coupon.setOnClickListener(this);
        ll_actyivity_appointment_bid_affirm_protocol.setOnClickListener(this);
        initProtocol();
        // The agreement box starts checked only when init data exists and auto_selected is "1";
        // otherwise it starts unchecked.
        if (PreferenceUtils.getInitData(this) != null && "1".equals(PreferenceUtils.getInitData(this).auto_selected)) {
            cb_actyivity_appointment_bid_affirm.setChecked(true);
        }else {
            cb_actyivity_appointment_bid_affirm.setChecked(false);
        }

        et_actyivity_appointment_bid_affirm_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every edit triggers a coupon lookup, including the programmatic setText calls in
            // calculateAmount and in the post-success reset.
            @Override
            public void afterTextChanged(Editable editable) {
                getOptimalAward();
            }
        });
    }

    /**
     * Maps periodUnit "0", "1" and "2" to day, month and year labels; any other value shows the
     * period with no unit. The hint text is built from minAmount and drawn at 14dp, because the
     * second AbsoluteSizeSpan argument marks the size as dip.
     */
    private void initDate() {
        if (appointmentSelect != null) {
            tv_actyivity_appointment_bid_affirm_rate.setText(Utils.doDecimalFormat(appointmentSelect.get("repayRate")) + "%");
            String unit = "";
            if ("0".equals(appointmentSelect.get("periodUnit"))) {
                unit = "天";
            } else if ("1".equals(appointmentSelect.get("periodUnit"))) {
                unit = "个月";
            } else if ("2".equals(appointmentSelect.get("periodUnit"))) {
                unit = "年";
            }
            tv_actyivity_appointment_bid_affirm_period.setText(appointmentSelect.get("period") + unit);
            SpannableString spannableString = new SpannableString("出借" + appointmentSelect.get("minAmount") + "元起，100的整数倍递增");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
            spannableString.setSpan(sizeSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            et_actyivity_appointment_bid_affirm_money.setHint(new SpannableString(spannableString));
        }
    }


    /**
     * The cast needs the passed map to implement Serializable at runtime, as HashMap does;
     * otherwise it throws ClassCastException before the Intent is sent.
     */
    public static void launchActivity(Activity context, Map<String, String> appointmentSelect) {
        Intent intent = new Intent(context, AppointmentBidAffirmActyivity.class);
        intent.putExtra("appointmentSelect", (Serializable) appointmentSelect);
        context.startActivity(intent);
    }

    /**
     * Posts to order/investorOrders under the ORDER_INVESTOR_ORDERS tag, parsing the reply into a
     * record list entity.
     */
    private void loadRecord() {
        RequestParams requestParams = new RequestParams(getUrl("order/investorOrders"));
        onRequestPost(TagFinal.ORDER_INVESTOR_ORDERS, requestParams, new AppointmentBidDetailsRecordListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (tag == TagFinal.API_USER_INFO) {
            if (baseEntity instanceof UserInfoEntity) {
                userInfoEntity = (UserInfoEntity) baseEntity;
                fillData();
            }
        } else if (TagFinal.API_AWARD_GETOPTIMALAWARD == tag) {
            couponEntity = (CouponEntity) baseEntity;
            if (Utils.isEmpty(couponEntity.id)){
                couponEntity = null;
            }
            fillData();
            if (couponEntity == null){
                tv_actyivity_appointment_bid_affirm_count.setText("0张可用");
            }

        } else if (tag == TagFinal.ORDER_INVESTOR_ORDER_AUTHORIZATION) {
            // The success screen gets the amount read before the reset below, so the amount must
            // still be in the field at this point.
            AppointmentBidSucceedActyivity.launchActivity(this, appointmentSelect, couponEntity, Utils.getString(et_actyivity_appointment_bid_affirm_money));
            // After 300 ms the amount is cleared. That clear reaches getOptimalAward, which drops
            // the coupon. The user info is then re-read so the balance reflects the new order.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_actyivity_appointment_bid_affirm_money.setText("");
                    getUserInfo();
                }
            }, 300);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Plus passes type 1 and minus passes type 0 to calculateAmount.
        if (view == iv_actyivity_appointment_bid_affirm_plus) {
            calculateAmount(1);
        } else if (view == iv_actyivity_appointment_bid_affirm_reduce) {
            calculateAmount(0);
        } else if (view == iv_actyivity_appointment_bid_affirm_update) {
            // Builds labels such as "30天" or "3个月" with the same unit mapping as initDate. Picking
            // an item swaps in that config, redraws the header, and re-requests the balance and
            // best coupon, since both requests send the period.
            if (!Utils.isEmpty(investorOrderConfigs)){
                List<String> list = new ArrayList<>();
                for (int i = 0;i < investorOrderConfigs.size();i++){
                    String unit = "";
                    if ("0".equals(investorOrderConfigs.get(i).get("periodUnit"))) {
                        unit = "天";
                    } else if ("1".equals(investorOrderConfigs.get(i).get("periodUnit"))) {
                        unit = "个月";
                    } else if ("2".equals(investorOrderConfigs.get(i).get("periodUnit"))) {
                        unit = "年";
                    }
                    list.add(investorOrderConfigs.get(i).get("period") + unit);
                }
                SelectOnePopupWindow selectOnePopupWindow = new SelectOnePopupWindow(this, list, new SelectOnePopupWindow.OnSelectItemClickListener() {
                    @Override
                    public void onSelectClick(int select_Index, String selectString) {
                        appointmentSelect = investorOrderConfigs.get(select_Index);
                        initDate();
                        getUserInfo();
                        getOptimalAward();
                    }
                });
                selectOnePopupWindow.showPopupWindow();
            }
        } else if (view == ll_actyivity_appointment_bid_affirm_coupon) { //优惠券
            // The picker gets the term, the current amount and the current coupon id, or "" when
            // none is applied. A statistics event also records that original id, or "无".
            if (!Utils.isEmpty(appointmentSelect)) {
                ManageMoneyDetailEntity moneyDetailEntity = new ManageMoneyDetailEntity();
                moneyDetailEntity.period = appointmentSelect.get("period");
                moneyDetailEntity.periodUnit = appointmentSelect.get("periodUnit");
                if (couponEntity == null) {
                    CouponSelectActivity.launchActivity(this, moneyDetailEntity, Utils.getString(et_actyivity_appointment_bid_affirm_money), "", "AppointmentBidAffirmActyivity");
                } else {
                    CouponSelectActivity.launchActivity(this, moneyDetailEntity, Utils.getString(et_actyivity_appointment_bid_affirm_money), couponEntity.id, "AppointmentBidAffirmActyivity");
                }
                StatisticsUtils.getInstance().addSpoor("2", "coupon_list_investor_order", "原始优惠券id:" + (couponEntity == null ? "无" : couponEntity.id));
            }
        } else if (view == tv_actyivity_appointment_bid_affirm_recharge) {
            MyRechargeActivity.launchActivity(this, "");
        } else if (view == tv_actyivity_appointment_bid_affirm) {
            affirm();
        } else if (view == ll_actyivity_appointment_bid_affirm_protocol) {
            cb_actyivity_appointment_bid_affirm.setChecked(!cb_actyivity_appointment_bid_affirm.isChecked());
        }
    }

    /**
     * 按100增加或减少金额
     */
    private void calculateAmount(int type) {
        String amount = "";
        if (appointmentSelect != null && !Utils.isEmpty(appointmentSelect.get("minAmount"))) {
            // Parsing throws if minAmount or the field holds non-integer text.
            long minAmount = Integer.parseInt(appointmentSelect.get("minAmount"));
            if (type == 0) { //减去金额
                if (Utils.isEmpty(et_actyivity_appointment_bid_affirm_money)) {
                    amount = "";
                } else {
                    long cuAmount = Long.parseLong(Utils.getString(et_actyivity_appointment_bid_affirm_money));
                    if (cuAmount <= minAmount) {
                        amount = "";
                    } else {
                        if (0 == (cuAmount % 100)) {
                            amount = (cuAmount - 100) + "";
                        } else {
                            amount = (cuAmount - (cuAmount % 100)) + "";
                        }
                    }
                }
            } else if (1 == type) {
                if (Utils.isEmpty(et_actyivity_appointment_bid_affirm_money)) {
                    amount = minAmount + "";
                } else {
                    long cuAmount = Long.parseLong(Utils.getString(et_actyivity_appointment_bid_affirm_money));
                    if (cuAmount < minAmount) {
                        amount = minAmount + "";
                    } else {
                        if (0 == (cuAmount % 100)) {
                            amount = (cuAmount + 100) + "";
                        } else {
                            amount = ((100 - (cuAmount % 100)) + cuAmount) + "";
                        }
                    }
                }
            }
        }
        // A result of "0", such as minus on 50 when minAmount is 0, is shown as an empty field
        // rather than as 0.
        if ("0".equals(amount)) {
            amount = "";
        }
        et_actyivity_appointment_bid_affirm_money.setText(amount);
        // setText puts the cursor at the start, so it is moved back to the end of the new amount.
        et_actyivity_appointment_bid_affirm_money.setSelection(Utils.getString(et_actyivity_appointment_bid_affirm_money).length());
    }

    private void getUserInfo() {
        // The request is sent only for a stored user with a non-empty id. Otherwise userInfoEntity
        // stays as it was, and affirm keeps asking the user to wait.
        if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
            RequestParams requestParamsUser = new RequestParams(getUrl("user/info"));
            requestParamsUser.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
            // Period fields are sent only when a term is set, so the returned awardCount can be
            // specific to that term.
            if (!Utils.isEmpty(appointmentSelect)){
                requestParamsUser.addBodyParameter("period", appointmentSelect.get("period"));
                requestParamsUser.addBodyParameter("periodUnit", appointmentSelect.get("periodUnit"));
            }
            onRequestPost(TagFinal.API_USER_INFO, requestParamsUser, new UserInfoEntity());
        }
    }

    /***
     * 填充相应数据
     */
    private void fillData() {
        if (userInfoEntity != null) {
            tv_actyivity_appointment_bid_affirm_available_balance.setText(Utils.doCommaDecimalFormat(userInfoEntity.availableAmount) + "元");
            String couponHint = "";
            if ("0".equals(userInfoEntity.awardCount)) {
                couponHint = "0张可用";
            }else if (Utils.isEmpty(et_actyivity_appointment_bid_affirm_money)) {
                couponHint = userInfoEntity.awardCount + "张可用";
            } else if (couponEntity != null) {
                if ("2".equals(couponEntity.awardType)){
                    // Parsing throws NumberFormatException if maxAmountCondition or the amount
                    // text is not numeric.
                    if (Double.parseDouble(couponEntity.maxAmountCondition) > Double.parseDouble(Utils.getString(et_actyivity_appointment_bid_affirm_money))){
                        couponHint = Utils.getString(et_actyivity_appointment_bid_affirm_money) + "元享受" + couponEntity.amount +"%加息";
                    }else {
                        couponHint =  couponEntity.maxAmountCondition + "元享受" + couponEntity.amount +"%加息";
                    }
                }else {
                    couponHint = couponEntity.amount + "元出借返现";
                }
            } else {
                couponHint = awardCount + "张可用";
            }
            tv_actyivity_appointment_bid_affirm_count.setText(couponHint);
        }
        if (Utils.isEmpty(et_actyivity_appointment_bid_affirm_money)) {
            tv_actyivity_appointment_bid_affirm_anticipated_income.setText("0.00元");
        } else {
            tv_actyivity_appointment_bid_affirm_anticipated_income.setText(doQCCalculate());
        }

    }

    /***
     * 最优加息券查询
     */
    private void getOptimalAward() {
        // An empty or zero amount drops the coupon locally without a request. Any other amount is
        // sent with the term so the server can pick the best coupon for it.
        if (Utils.isEmpty(et_actyivity_appointment_bid_affirm_money) || 0f == Float.parseFloat(Utils.getString(et_actyivity_appointment_bid_affirm_money))) {
            couponEntity = null;
            fillData();
        }else {
            RequestParams requestParamsUser = new RequestParams(getUrl("award/getOptimalAward"));
            // PreferenceUtils.getUser is read without the null check that getUserInfo uses.
            requestParamsUser.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
            if (!Utils.isEmpty(appointmentSelect)){
                requestParamsUser.addBodyParameter("period", appointmentSelect.get("period"));
                requestParamsUser.addBodyParameter("periodUnit", appointmentSelect.get("periodUnit"));
            }
            requestParamsUser.addBodyParameter("amount", Utils.getString(et_actyivity_appointment_bid_affirm_money));
            onRequestPost(TagFinal.API_AWARD_GETOPTIMALAWARD, requestParamsUser, new CouponEntity());
        }
    }

    /**
     * 预期收益计算
     */
    private String doQCCalculate() {
        String income = "0.00元";
        if (!Utils.isEmpty(appointmentSelect) && !Utils.isEmpty(et_actyivity_appointment_bid_affirm_money) && 0 != Double.parseDouble(Utils.getString(et_actyivity_appointment_bid_affirm_money))) {
            BigDecimal moeny = new BigDecimal(Double.parseDouble(Utils.getString(et_actyivity_appointment_bid_affirm_money)));
            BigDecimal repayRate = new BigDecimal(Double.parseDouble(appointmentSelect.get("repayRate")) / 100);
            BigDecimal period = new BigDecimal(Double.parseDouble(appointmentSelect.get("period")));
            if (couponEntity != null) {
                income = "出借利息";
            } else {
                income = "";
            }
            if ("0".equals(appointmentSelect.get("periodUnit"))) {
                income += Utils.doCommaDecimalFormat(moeny.multiply(repayRate).multiply(period).divide(new BigDecimal(365), 2, BigDecimal.ROUND_HALF_UP).toString()) + "元";
            } else if ("1".equals(appointmentSelect.get("periodUnit"))) {
                income += Utils.doCommaDecimalFormat(moeny.multiply(repayRate).multiply(period).divide(new BigDecimal(12), 2, BigDecimal.ROUND_HALF_UP).toString()) + "元";
            } else if ("2".equals(appointmentSelect.get("periodUnit"))) {
                income += Utils.doCommaDecimalFormat(moeny.multiply(repayRate).multiply(period.multiply(new BigDecimal(12))).divide(new BigDecimal(12), 2, BigDecimal.ROUND_HALF_UP).toString()) + "元";
            }

            //优惠券类型 1：现金券  2：加息券
            if (couponEntity != null && "1".equals(couponEntity.awardType)) {// 现金券
                income += "+返现" + Utils.doCommaDecimalFormat(couponEntity.amount) + "元";
            } else if (couponEntity != null && "2".equals(couponEntity.awardType)) { //加息券
                BigDecimal couponMoeny = moeny;
                BigDecimal couponRepayRate = new BigDecimal(Double.parseDouble(couponEntity.amount) / 100);
                // Rate-increase interest applies only up to maxAmountCondition. For example, an
                // amount of 8000 with a cap of 5000 earns the extra rate on 5000.
                if (Double.parseDouble(couponEntity.maxAmountCondition) < Double.parseDouble(Utils.getString(et_actyivity_appointment_bid_affirm_money))){
                    couponMoeny = new BigDecimal(couponEntity.maxAmountCondition);
                }
                if ("0".equals(appointmentSelect.get("periodUnit"))) {
                    income += "+加息奖励" + Utils.doCommaDecimalFormat(couponMoeny.multiply(couponRepayRate).multiply(period).divide(new BigDecimal(365), 2, BigDecimal.ROUND_HALF_UP).toString()) + "元";
                } else if ("1".equals(appointmentSelect.get("periodUnit"))) {
                    income += "+加息奖励" + Utils.doCommaDecimalFormat(couponMoeny.multiply(couponRepayRate).multiply(period).divide(new BigDecimal(12), 2, BigDecimal.ROUND_HALF_UP).toString()) + "元";
                } else if ("2".equals(appointmentSelect.get("periodUnit"))) {
                    income += "+加息奖励" + Utils.doCommaDecimalFormat(couponMoeny.multiply(couponRepayRate).multiply(period.multiply(new BigDecimal(12))).divide(new BigDecimal(12), 2, BigDecimal.ROUND_HALF_UP).toString()) + "元";
                }
            }
        }
        return income;
    }

    /***
     * 确认授权
     */
    private void affirm() {
        if (Utils.isEmpty(appointmentSelect)) {
            showToast("请重新选择出借期限");
        }else if (Utils.isEmpty(et_actyivity_appointment_bid_affirm_money)) {
            showToast("请输入出借金额");
        }else if (Float.parseFloat(appointmentSelect.get("minAmount")) > Double.parseDouble(Utils.getString(et_actyivity_appointment_bid_affirm_money))) {
            showToast("出借金额不能低于" + appointmentSelect.get("minAmount") + "元");
        }else if (0 == Double.parseDouble(Utils.getString(et_actyivity_appointment_bid_affirm_money)) || 0 != Double.parseDouble("" + new BigDecimal(Double.parseDouble(Utils.getString(et_actyivity_appointment_bid_affirm_money))).divideAndRemainder(new BigDecimal("100"))[1])) {
            showToast("出借金额需为100的倍数");
        } else if (userInfoEntity == null) {
            // The user info is requested again here, so a later tap can pass this check once the
            // reply arrives.
            showToast("正在获取账户余额，请稍后重试");
            getUserInfo();
        } else if (Double.parseDouble(Utils.getString(et_actyivity_appointment_bid_affirm_money)) > Float.parseFloat(userInfoEntity.availableAmount)) { //余额不足
            showToast("余额不足，请充值以便于出借");
        } else if (!cb_actyivity_appointment_bid_affirm.isChecked()) {
            showToast("请阅读并同意服务协议");
        } else {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams requestParams = new RequestParams(getUrl("order/investorOrderAuthorization"));
            requestParams.addBodyParameter("period", appointmentSelect.get("period"));
            requestParams.addBodyParameter("periodUnit", appointmentSelect.get("periodUnit"));
            requestParams.addBodyParameter("amount", Utils.getString(et_actyivity_appointment_bid_affirm_money));
            requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
            requestParams.addBodyParameter("investorAwardId", couponEntity == null ? "0" : couponEntity.id);
            onRequestPost(TagFinal.ORDER_INVESTOR_ORDER_AUTHORIZATION, requestParams, new AppointmentBidDetailsRecordListEntity());
            // The same request parameters, as JSON, are logged as a statistics event.
            StatisticsUtils.getInstance().addSpoor("2", "investor_order_confirm", StatisticsUtils.getInstance().getDataJson(requestParams));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the coupon picker's reply, with request and result code 200 and non-null data, is
        // handled. A null coupon means none was chosen, and the returned awardCount is then kept
        // so fillData shows it.
        if (200 == requestCode && 200 == resultCode && data != null) {
            couponEntity = (CouponEntity) data.getSerializableExtra("coupon_select");
            if (couponEntity == null){
                awardCount = data.getIntExtra("awardCount", 0);
            }
            fillData();
        }
    }

    /**
     * 协议相关展示，点击操作 (自定义点击事件)
     */
    private void initProtocol() {
        // Span offsets count characters of this text. 0–1 is the first character and toggles the
        // checkbox. 7–19 is the 12-character first title, 19–27 the 8-character second title, and
        // 27–44 the 17-character third title. Changing any text shifts these offsets.
        String content = "我已阅读并同意" + "《自动出借委托授权协议》" + "《出借服务协议》" + "《网络借贷风险和禁止性行为提示书》";
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ProtocolClick(3), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 第一个可点击文字
        spannableString.setSpan(new ProtocolClick(0), 7, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 可点击文字
        spannableString.setSpan(new ProtocolClick(1), 19, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 可点击文字
        spannableString.setSpan(new ProtocolClick(2), 27, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 可点击文字
        tv_actyivity_appointment_bid_affirm_protocol.setText(spannableString);
        // Without LinkMovementMethod, the ClickableSpans would draw but never receive taps.
        tv_actyivity_appointment_bid_affirm_protocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /***
     * 协议点击事件
     */
    private class ProtocolClick extends ClickableSpan {
        private int protocolIndex = -1;

        public ProtocolClick(int protocolIndex) {
            this.protocolIndex = protocolIndex;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Underline is removed from every span. Index 3 is drawn in text_content so it looks
            // like plain text, and the protocol titles use text_hint_7.
            ds.setUnderlineText(false);
            if (3 == protocolIndex) {
                ds.setColor(getResources().getColor(R.color.text_content));
            } else {
                ds.setColor(getResources().getColor(R.color.text_hint_7));
            }
        }

        @Override
        public void onClick(View widget) {
            if (protocolIndex == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("url", PreferenceUtils.getInitData(AppointmentBidAffirmActyivity.this).investorOrderProtocol);
                FunctionWebActivity.launchActivity(AppointmentBidAffirmActyivity.this, bundle);
            } else if (1 == protocolIndex) {
                Bundle bundle = new Bundle();
                // "?type=1" is appended to the template URL, or to "" when init data or the URL is
                // missing.
                bundle.putString("url", (PreferenceUtils.getInitData(AppointmentBidAffirmActyivity.this) != null && !Utils.isEmpty(PreferenceUtils.getInitData(AppointmentBidAffirmActyivity.this).protocol_template_url) ? PreferenceUtils.getInitData(AppointmentBidAffirmActyivity.this).protocol_template_url : "") + "?type=1");
                FunctionWebActivity.launchActivity(AppointmentBidAffirmActyivity.this, bundle);
            } else if (2 == protocolIndex) {
                Bundle bundle = new Bundle();
                bundle.putString("url", PreferenceUtils.getInitData(AppointmentBidAffirmActyivity.this).protocol_riskAndForbidProtocol);
                FunctionWebActivity.launchActivity(AppointmentBidAffirmActyivity.this, bundle);
            } else if (3 == protocolIndex) {
                // Tapping the first character toggles the box in the same way as a tap on the
                // protocol row in onClick.
                cb_actyivity_appointment_bid_affirm.setChecked(!cb_actyivity_appointment_bid_affirm.isChecked());
            }
        }
    }

}
