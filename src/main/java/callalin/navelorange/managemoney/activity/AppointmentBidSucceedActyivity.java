/*
 * Shows the result of an authorization: the amount, the period with its unit, and what the coupon
 * brings, all read from the extras that launchActivity puts in the Intent. init binds the views
 * first, then reads the money and coupon extras. It fills the screen through initDate only when
 * the appointment map is present. initDate maps the period unit code to a label and asks
 * doQCCalculate for a cash-back or extra-interest text. Both buttons go to HomeActivity with
 * different arguments and each logs a statistics event.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.entity.CouponEntity;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

public class AppointmentBidSucceedActyivity extends BaseActivity {

    /**
     * Raw amount string from the "money" extra, kept as text; doQCCalculate parses it as a double
     * after its empty check.
     */
    private String money;
    //预约信息
    private Map<String, String> appointmentSelect;
    //优惠券
    private CouponEntity couponEntity;
    //我的账户
    private TextView tv_actyivity_appointment_bid_succeed_my;
    //继续投资
    private TextView tv_actyivity_appointment_bid_succeed_continue;
    //授权金额
    private TextView tv_actyivity_appointment_bid_succeed_money;
    //授权期限
    private TextView tv_actyivity_appointment_bid_succeed_period;
    //优惠券
    private TextView tv_actyivity_appointment_bid_succeed_coupon;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitleName("授权结果");
        inflateLaout(R.layout.actyivity_appointment_bid_succeed);
        // Views are bound before any extra is read because initDate writes straight into them.
        initViews();
        money = getIntent().getStringExtra("money");
        if (null != getIntent().getSerializableExtra("couponEntity")) {
            couponEntity = (CouponEntity) getIntent().getSerializableExtra("couponEntity");
        }
        // initDate runs only when the appointment map arrived, so without it the amount, period
        // and coupon views all keep their layout text.
        if (null != getIntent().getSerializableExtra("appointmentSelect")) {
            appointmentSelect = (Map<String, String>) getIntent().getSerializableExtra("appointmentSelect");
            initDate();
        }
    }

    @Override
    protected void initViews() {
        tv_actyivity_appointment_bid_succeed_money = (TextView) findViewById(R.id.tv_actyivity_appointment_bid_succeed_money);
        tv_actyivity_appointment_bid_succeed_period = (TextView) findViewById(R.id.tv_actyivity_appointment_bid_succeed_period);
        tv_actyivity_appointment_bid_succeed_coupon = (TextView) findViewById(R.id.tv_actyivity_appointment_bid_succeed_coupon);
        tv_actyivity_appointment_bid_succeed_my = (TextView) findViewById(R.id.tv_actyivity_appointment_bid_succeed_my);
        tv_actyivity_appointment_bid_succeed_continue = (TextView) findViewById(R.id.tv_actyivity_appointment_bid_succeed_continue);
        tv_actyivity_appointment_bid_succeed_my.setOnClickListener(this);
        tv_actyivity_appointment_bid_succeed_continue.setOnClickListener(this);
    }

    //初始化数据
    private void initDate() {
        tv_actyivity_appointment_bid_succeed_money.setText(Utils.doIntegerFormat(money) + "元");
        if (null != appointmentSelect) {
            String unit = "";
            // Unit codes are 0 for days, 1 for months and 2 for years; any other code shows the
            // bare number, so period "6" with code "1" shows 6个月.
            if ("0".equals(appointmentSelect.get("periodUnit"))) {
                unit = "天";
            } else if ("1".equals(appointmentSelect.get("periodUnit"))) {
                unit = "个月";
            } else if ("2".equals(appointmentSelect.get("periodUnit"))) {
                unit = "年";
            }
            tv_actyivity_appointment_bid_succeed_period.setText(appointmentSelect.get("period") + unit);
        }
        // With no coupon the screen shows 未使用 instead of calling doQCCalculate.
        if (null != couponEntity) {
            tv_actyivity_appointment_bid_succeed_coupon.setText(doQCCalculate());
        } else {
            tv_actyivity_appointment_bid_succeed_coupon.setText("未使用");
        }
    }

    public static void launchActivity(Activity context, Map<String, String> appointmentSelect, CouponEntity couponEntity, String money) {
        Intent intent = new Intent(context, AppointmentBidSucceedActyivity.class);
        // The map is sent as a Serializable extra, so the caller must pass a Map class that is
        // Serializable, such as HashMap, or this cast throws ClassCastException.
        intent.putExtra("appointmentSelect", (Serializable) appointmentSelect);
        intent.putExtra("couponEntity", couponEntity);
        intent.putExtra("money", money);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The account button passes 3 to HomeActivity and the continue button passes 0; each
        // records its own statistics event name.
        if (v == tv_actyivity_appointment_bid_succeed_my) {//我的账户
            HomeActivity.launchActivity(this, 3);
            StatisticsUtils.getInstance().addSpoor("2", "investor_order_my_account");
        } else if (v == tv_actyivity_appointment_bid_succeed_continue) {//继续投资
            HomeActivity.launchActivity(this, 0);
            StatisticsUtils.getInstance().addSpoor("2", "investor_order_my_invest");
        }
    }

    //计算优惠券收益
    private String doQCCalculate() {
        String income = "0.00元";
        // Returns "0.00元" when the appointment map is missing, the amount is empty or the amount
        // parses to zero, before the period is parsed.
        if (Utils.isEmpty(appointmentSelect) || Utils.isEmpty(money) || 0D == Double.parseDouble(money)) {
            return income;
        }
        BigDecimal moeny = new BigDecimal(Double.parseDouble(money));
        BigDecimal period = new BigDecimal(Float.parseFloat(appointmentSelect.get("period")));
        // Type 1 shows the coupon amount as cash back, type 2 computes extra interest, and any
        // other type keeps the zero text.
        if (null != couponEntity && "1".equals(couponEntity.awardType)) {//返现
            income = "返现" + Utils.doCommaDecimalFormat(couponEntity.amount) + "元";
        } else if (null != couponEntity && "2".equals(couponEntity.awardType)) {//加息
            BigDecimal couponMoeny = moeny;
            // amount holds a percentage, so "3" becomes a rate of about 0.03, passed through float
            // first.
            BigDecimal couponRepayRate = new BigDecimal(Float.parseFloat(couponEntity.amount) / 100);
            // Interest accrues on at most maxAmountCondition: with money 10000 and a cap of 5000
            // the base is 5000, while a cap above the amount leaves the whole amount.
            if (Float.parseFloat(couponEntity.maxAmountCondition) < Double.parseDouble(money)) {
                couponMoeny = new BigDecimal(couponEntity.maxAmountCondition);
            }
            // Day periods use base × rate / 365 × days, the division kept to 10 decimals; 10000 at
            // 3% for 30 days gives about 24.66.
            if ("0".equals(appointmentSelect.get("periodUnit"))) {//期限按天 利率/365*期限
                income = "加息" + Utils.doCommaDecimalFormat(couponMoeny.multiply(couponRepayRate).divide(new BigDecimal(365), 10, BigDecimal.ROUND_HALF_UP).multiply(period).toString()) + "元";
            } else if ("1".equals(appointmentSelect.get("periodUnit"))) {//期限按月 利率/12*期限
                // Month periods divide by 12 instead: a base of 5000 at 1% for 3 months gives
                // about 12.50.
                income = "加息" + Utils.doCommaDecimalFormat(couponMoeny.multiply(couponRepayRate).divide(new BigDecimal(12), 10, BigDecimal.ROUND_HALF_UP).multiply(period).toString()) + "元";
            } else if ("2".equals(appointmentSelect.get("periodUnit"))) {//期限按年 年利率/12*期限*12
                // Year periods are turned into months (× 12) after the monthly division, so 1 year
                // gives the same result as 12 months.
                income = "加息" + Utils.doCommaDecimalFormat(couponMoeny.multiply(couponRepayRate).divide(new BigDecimal(12), 10, BigDecimal.ROUND_HALF_UP).multiply(period.multiply(new BigDecimal(12))).toString()) + "元";
            }
        }
        return income;
    }
}
