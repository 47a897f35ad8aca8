/*
 * Lets the user pick an amount and an annual rate for transferring a debt claim, shows the
 * resulting actual payment and transfer fee, and submits the application. init takes the detail
 * entity from the intent. initViews then binds views and listeners, and setInitData fills in the
 * transferable amount, the term and the starting rate from that entity and the timeMonth/timeDay
 * extras. Every amount edit and every rate step calls fillData, which gets the actual payment
 * through doRealityPay by comparing interest at the chosen rate (doReality) with interest at the
 * original rate (doQCCalculate). Submission runs getData's checks before posting, and onSuccess
 * opens the success screen.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.entity.MyTransferableAssignmentDetailsEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 我的--债权转让 -- 转让详情 -- 转让界面
 */
public class AssignmentListDetailsCommitActivity extends BaseActivity {

    private TextView tv_activity_assignment_list_details_commit_num;// 可转让金额
    private TextView tv_activity_assignment_list_details_commit_period;// 债权期限
    private TextView tv_activity_assignment_list_details_commit_teansferFee;// 转让费
    private TextView tv_activity_assignment_list_details_money;// 实付
    private TextView tv_activity_assignment_list_details_commit;// 提交
    private TextView et_activity_assignment_list_details_commit_mmoney_hint;
    private ImageView et_activity_assignment_list_details_commit_mmoney_cancel;
    private EditText et_activity_assignment_list_details_commit_mmoney;// 转让金额
    private TextView bt_activity_assignment_list_details_commit_minus;// 减
    private TextView bt_activity_assignment_list_details_commit_add;// 加
    private TextView tv_activity_assignment_list_details_deal;// 债权转让协议
    private TextView tv_activity_assignment_list_details_commit_an_annual;// 预期年化收益
    private CheckBox cb_activity_assignment_list_details;// 债权转让协议

    /**
     * Detail of the holding being transferred, passed in by launchActivity; its rate and fee
     * fields (activityRate, repayRate, teansferRateMin/Max/Single, teansferFee) are parsed as
     * numbers in many places, so they must hold numeric strings.
     */
    private MyTransferableAssignmentDetailsEntity mDetailsEntity;
    /**
     * Set to 1 after a rate step that leaves the rate below the original activityRate + repayRate,
     * and to -1 when the step ends at or above it.
     */
    private int direction = 1;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_assignment_list_details_commit);
        setTitleName("债权转让");
        // The extra key matches the one written by launchActivity; without the entity the activity
        // is finished.
        if (null != getIntent().getSerializableExtra("detailsEntity")) {
            mDetailsEntity = (MyTransferableAssignmentDetailsEntity) getIntent()
                    .getSerializableExtra("detailsEntity");
        } else {
            finish();
        }
        initViews();
    }

    @Override
    protected void initViews() {
        tv_activity_assignment_list_details_commit_num = (TextView) findViewById(R.id.tv_activity_assignment_list_details_commit_num);
        tv_activity_assignment_list_details_commit_period = (TextView) findViewById(R.id.tv_activity_assignment_list_details_commit_period);
        tv_activity_assignment_list_details_commit_teansferFee = (TextView) findViewById(R.id.tv_activity_assignment_list_details_commit_teansferFee);
        tv_activity_assignment_list_details_money = (TextView) findViewById(R.id.tv_activity_assignment_list_details_money);
        tv_activity_assignment_list_details_commit = (TextView) findViewById(R.id.tv_activity_assignment_list_details_commit);
        et_activity_assignment_list_details_commit_mmoney_hint = (TextView) findViewById(R.id.et_activity_assignment_list_details_commit_mmoney_hint);
        tv_activity_assignment_list_details_deal = (TextView) findViewById(R.id.tv_activity_assignment_list_details_deal);
        cb_activity_assignment_list_details = (CheckBox) findViewById(R.id.cb_activity_assignment_list_details);
        // The agreement box starts checked, so getData's last check passes unless the user unticks
        // it.
        cb_activity_assignment_list_details.setChecked(true);

        bt_activity_assignment_list_details_commit_minus = (Button) findViewById(R.id.bt_activity_assignment_list_details_commit_minus);
        bt_activity_assignment_list_details_commit_add = (Button) findViewById(R.id.bt_activity_assignment_list_details_commit_add);
        tv_activity_assignment_list_details_commit_an_annual = (TextView) findViewById(R.id.tv_activity_assignment_list_details_commit_an_annual);

        et_activity_assignment_list_details_commit_mmoney_cancel = (ImageView) findViewById(R.id.et_activity_assignment_list_details_commit_mmoney_cancel);
        et_activity_assignment_list_details_commit_mmoney_cancel
                .setOnClickListener(this);
        bt_activity_assignment_list_details_commit_minus.setOnClickListener(this);
        bt_activity_assignment_list_details_commit_add.setOnClickListener(this);
        tv_activity_assignment_list_details_deal.setOnClickListener(this);
        tv_activity_assignment_list_details_commit.setOnClickListener(this);

        et_activity_assignment_list_details_commit_mmoney = (EditText) findViewById(R.id.et_activity_assignment_list_details_commit_mmoney);
        // Both result fields start at zero until an amount is typed; fillData resets them to the
        // same text whenever the field is empty.
        tv_activity_assignment_list_details_money
                .setText("0.00元");
        tv_activity_assignment_list_details_commit_teansferFee
                .setText("0.00元");

        et_activity_assignment_list_details_commit_mmoney
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty input shows the hint and hides the clear icon; any other input
                        // does the reverse.
                        if (0 == s.length()) {
                            et_activity_assignment_list_details_commit_mmoney_hint
                                    .setVisibility(View.VISIBLE);
                            et_activity_assignment_list_details_commit_mmoney_cancel
                                    .setVisibility(View.INVISIBLE);
                        } else {
                            String money = s.toString();
                            // A lone "." becomes "0.", which re-enters this watcher with text that
                            // Double.parseDouble accepts; splitting "." yields an empty array, so
                            // the decimal check below skips it.
                            if (".".equals(s.toString())) {
                                et_activity_assignment_list_details_commit_mmoney
                                        .setText("0.");
                                et_activity_assignment_list_details_commit_mmoney
                                        .setSelection(et_activity_assignment_list_details_commit_mmoney
                                                .length());
                            }
                            // 最多保留两位小数
                            String[] moneys = money.split("\\.");
                            // Only the last character is dropped, and setText re-enters the
                            // watcher, so a pasted "1.2345" is cut to "1.234" and then to "1.23";
                            // the cursor is moved to the end each time.
                            if (2 == moneys.length
                                    && 2 < moneys[1].length()) {
                                et_activity_assignment_list_details_commit_mmoney
                                        .setText(money.substring(0,
                                                money.length() - 1));
                                et_activity_assignment_list_details_commit_mmoney
                                        .setSelection(et_activity_assignment_list_details_commit_mmoney
                                                .length());
                            }
                            et_activity_assignment_list_details_commit_mmoney_hint
                                    .setVisibility(View.GONE);
                            et_activity_assignment_list_details_commit_mmoney_cancel
                                    .setVisibility(View.VISIBLE);
                        }
                        // Runs on every change, including the nested calls caused by the setText
                        // corrections above.
                        fillData();
                    }
                });

        setInitData();
    }

    /**
     * The fee is the actual payment times teansferFee as stored, with no division by 100; for
     * example, an actual payment of 990 with a teansferFee of 0.005 gives 4.95元. doRealityPay runs
     * twice here, once for each field.
     */
    private void fillData() {
        if (Utils.isEmpty(et_activity_assignment_list_details_commit_mmoney)) {// 未输入
            tv_activity_assignment_list_details_money
                    .setText("0.00元");
            tv_activity_assignment_list_details_commit_teansferFee
                    .setText("0.00元");
        } else {
            tv_activity_assignment_list_details_money
                    .setText(Utils.doCommaDecimalFormat(doRealityPay())
                            + "元");
            tv_activity_assignment_list_details_commit_teansferFee
                    .setText((Utils.doCommaDecimalFormat("" + Double.parseDouble(doRealityPay())
                            * Double.parseDouble(mDetailsEntity.teansferFee)))
                            + "元");
        }
    }

    /**
     * 设置初始数据
     */
    private void setInitData() {
        // The term is shown as the month part followed by the day part, and each part is left out
        // when its extra is an empty string, for example "6个月" with no days.
        tv_activity_assignment_list_details_commit_num
                .setText(Utils.doIntegerFormat(mDetailsEntity.maytTransferAmount)
                        + "元");
        // 债权期限 = 债权期限月 + 债权期限天
        String deadlineMonthStr = "";
        String deadlineDayStr = "";
        if (!getIntent().getStringExtra("timeMonth").isEmpty()) {
            deadlineMonthStr = getIntent().getStringExtra("timeMonth")
                    + "个月";
        }
        if (!getIntent().getStringExtra("timeDay").isEmpty()) {
            deadlineDayStr = getIntent().getStringExtra("timeDay")
                    + "天";
        }
        tv_activity_assignment_list_details_commit_period
                .setText(deadlineMonthStr + deadlineDayStr);
        // The rate starts at the original rate, activityRate + repayRate, as Double text such as
        // "10.0". doReality and getData read it back from this TextView, so the rate buttons only
        // need to change this view.
        tv_activity_assignment_list_details_commit_an_annual
                .setText(""
                        + (Double.parseDouble(mDetailsEntity.activityRate) + Double
                        .parseDouble(mDetailsEntity.repayRate)));// 是利率+回款加息

        // The minus icon is active only while the starting rate is strictly above teansferRateMin,
        // and the add icon only while it is strictly below teansferRateMax; onClick keeps both
        // icons in step after that.
        if (Double.parseDouble(tv_activity_assignment_list_details_commit_an_annual.getText().toString())
                > Double
                .parseDouble(mDetailsEntity.teansferRateMin)) {
            bt_activity_assignment_list_details_commit_minus
                    .setBackgroundResource(R.drawable.assignment_of_debt_icon_reduce);
        } else {
            bt_activity_assignment_list_details_commit_minus
                    .setBackgroundResource(R.drawable.assignment_of_debt_icon_reduce_grey);
        }

        if (Double.parseDouble(tv_activity_assignment_list_details_commit_an_annual.getText().toString())
                < Double
                .parseDouble(mDetailsEntity.teansferRateMax)) {
            bt_activity_assignment_list_details_commit_add
                    .setBackgroundResource(R.drawable.assignment_of_debt_icon_increase);
        } else {
            bt_activity_assignment_list_details_commit_add
                    .setBackgroundResource(R.drawable.assignment_of_debt_icon_increase_grey);
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        switch (tag) {
            // Records a statistics event and opens the success screen; any other tag gets only the
            // base handling.
            case TagFinal.API_BIDTRANSFER_APPLYFORTRANSFER:// 申请债权转让
                StatisticsUtils.getInstance().addSpoor("2", "zhaizhuan_assign_succeed");
                AssignmentCommitSuccessActivity
                        .launchActivity(AssignmentListDetailsCommitActivity.this);
                break;
        }
    }

    /**
     * 计算实付金额 实付金额 = 转让金额 - （按转让年化收益率计算的利息 - 按原预期年化收益率计算的利息）
     */
    private String doRealityPay() {
        // Worked example with amount 1000, original rate 10, chosen rate 12, timeMonth "6" and an
        // empty timeDay: doReality gives 60.00 and doQCCalculate gives 50.00, so the result is
        // 1000 - (60 - 50) = 990. A chosen rate below the original makes the bracket negative, so
        // the payment comes out larger than the amount. The result is unformatted Double text.
        double money = Double.parseDouble(Utils.getString(et_activity_assignment_list_details_commit_mmoney));
        return "" + (money - (Double.parseDouble(doReality()) - Double.parseDouble(doQCCalculate())));
    }

    /**
     * 按转让年化收益率计算债权期限内的利息
     */
    private String doReality() {
        // The amount and the rate pass through Float before BigDecimal, which keeps the float's
        // exact binary value; 12/100 becomes about 0.1199999973, so 1000 over 6 months gives about
        // 59.9999987, which setScale(2, ROUND_HALF_UP) turns into 60.00.
        BigDecimal moeny = new BigDecimal(
                Float.parseFloat(Utils
                        .getString(et_activity_assignment_list_details_commit_mmoney)));// 转让金额
        BigDecimal repayRate = new BigDecimal(
                Float.parseFloat(
                        tv_activity_assignment_list_details_commit_an_annual.getText()
                                .toString()) / 100);// 转让年化收益率

        // Month interest and day interest are added, so a term of 6 months and 15 days counts both
        // parts.
        return new BigDecimal(deadlineDay(moeny, repayRate)).add(
                new BigDecimal(deadlineMonth(moeny, repayRate))).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toString();
    }

    /**
     * 计算 债权期限天 * 每日利息
     */
    private String deadlineDay(BigDecimal moeny, BigDecimal repayRate) {
        // Daily interest uses a 365-day year, rounded to 10 places before it is multiplied by the
        // day count. For 1000 at 0.1 over 30 days this gives 0.2739726027 × 30 = 8.219178081,
        // which the callers round to 8.22. An empty timeDay extra contributes "0".
        String s;
        if (!Utils.isEmpty(getIntent().getStringExtra("timeDay"))) {
            BigDecimal deadlineDay = new BigDecimal(
                    Float.parseFloat(getIntent().getStringExtra("timeDay")));// 债权期限天

            s = moeny.multiply(repayRate)
                    .divide(new BigDecimal(365), 10, BigDecimal.ROUND_HALF_UP)
                    .multiply(deadlineDay).toString();
        } else {
            s = "0";
        }
        return s;

    }

    /**
     * 计算 债权期限月 * 每月利息
     */
    private String deadlineMonth(BigDecimal moeny, BigDecimal repayRate) {
        // Monthly interest is amount × rate / 12 to 10 places, times the month count. For 1000 at
        // 0.1 over 6 months this gives 8.3333333333 × 6 = 49.9999999998, which the callers round
        // to 50.00. An empty timeMonth contributes "0".
        String s;
        if (!Utils.isEmpty(getIntent().getStringExtra("timeMonth"))) {

            BigDecimal deadlineMonth = new BigDecimal(
                    Float.parseFloat(getIntent().getStringExtra("timeMonth")));// 债权期限月

            s = moeny.multiply(repayRate)
                    .divide(new BigDecimal(12), 10, BigDecimal.ROUND_HALF_UP)
                    .multiply(deadlineMonth).toString();
        } else {
            s = "0";
        }
        return s;

    }

    /**
     * 按原预期年化收益率计算债权期限内的利息
     */
    private String doQCCalculate() {

        BigDecimal moeny = new BigDecimal(
                Float.parseFloat(Utils
                        .getString(et_activity_assignment_list_details_commit_mmoney)));// 转让本金

        // The original rate is the same activityRate + repayRate sum the rate field starts from,
        // divided by 100 as a double. With no rate step, both interest figures use the same rate
        // and the actual payment equals the amount, apart from float rounding.
        BigDecimal repayRate = new BigDecimal((Double.parseDouble(mDetailsEntity.activityRate)
                + Double.parseDouble(mDetailsEntity.repayRate)) / 100);// 预期年化收益

        return new BigDecimal(deadlineDay(moeny, repayRate)).add(
                new BigDecimal(deadlineMonth(moeny, repayRate))).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == bt_activity_assignment_list_details_commit_minus) {// 减
            // A step happens only while the rate is strictly above the minimum, and the result is
            // held at teansferRateMin so it never goes below it. Repeated double subtraction can
            // also leave long decimals in the text, such as 9.899999999999999.
            if (Double.parseDouble(tv_activity_assignment_list_details_commit_an_annual.getText()
                    .toString()) > Double
                    .parseDouble(mDetailsEntity.teansferRateMin)) {
                tv_activity_assignment_list_details_commit_an_annual
                        .setText(""
                                + Math.max(Double
                                .parseDouble(tv_activity_assignment_list_details_commit_an_annual.getText()
                                        .toString())
                                - Double
                                .parseDouble(mDetailsEntity.teansferRateSingle), Double
                                .parseDouble(mDetailsEntity.teansferRateMin)));
                // A step down always leaves room to step up, so the add icon is re-enabled; the
                // minus icon turns grey only on a click that finds the rate already at the
                // minimum.
                bt_activity_assignment_list_details_commit_add
                        .setBackgroundResource(R.drawable.assignment_of_debt_icon_increase);
            } else {
                bt_activity_assignment_list_details_commit_minus
                        .setBackgroundResource(R.drawable.assignment_of_debt_icon_reduce_grey);
            }
            // direction is compared against the original rate rebuilt from the entity, not against
            // the current text.
            if (Double
                    .parseDouble(tv_activity_assignment_list_details_commit_an_annual.getText().toString()) < Double
                    .parseDouble(
                            "" + (Double.parseDouble(mDetailsEntity.activityRate)
                                    + Double.parseDouble(mDetailsEntity.repayRate)))) {
                direction = 1;
            } else {
                direction = -1;
            }
            fillData();
        } else if (v == bt_activity_assignment_list_details_commit_add) {// 加
            // Mirrors the minus branch: a step adds teansferRateSingle and Math.min caps the
            // result at teansferRateMax, so 11.8 + 0.5 with a maximum of 12 gives 12.0.
            if (Double
                    .parseDouble(tv_activity_assignment_list_details_commit_an_annual.getText().toString()) < Double
                    .parseDouble(mDetailsEntity.teansferRateMax)) {

                tv_activity_assignment_list_details_commit_an_annual
                        .setText(""
                                + Math.min(Double
                                .parseDouble(tv_activity_assignment_list_details_commit_an_annual.getText()
                                        .toString())
                                + Double
                                .parseDouble(mDetailsEntity.teansferRateSingle), Double
                                .parseDouble(mDetailsEntity.teansferRateMax)));
                // A step up re-enables the minus icon; the add icon turns grey only on a click
                // made at the maximum.
                bt_activity_assignment_list_details_commit_minus
                        .setBackgroundResource(R.drawable.assignment_of_debt_icon_reduce);
            } else {
                bt_activity_assignment_list_details_commit_add
                        .setBackgroundResource(R.drawable.assignment_of_debt_icon_increase_grey);
            }
            if (Double
                    .parseDouble(tv_activity_assignment_list_details_commit_an_annual.getText().toString()) < Double
                    .parseDouble(
                            "" + (Double.parseDouble(mDetailsEntity.activityRate)
                                    + Double.parseDouble(mDetailsEntity.repayRate)))) {
                direction = 1;
            } else {
                direction = -1;
            }
            fillData();
        } else if (v == tv_activity_assignment_list_details_commit) {// 提交
            // Validation and posting both happen in getData.
            getData();
        } else if (v == et_activity_assignment_list_details_commit_mmoney_cancel) {
            // Clearing the text fires the watcher, which shows the hint again and resets both
            // result fields through fillData.
            et_activity_assignment_list_details_commit_mmoney.setText("");
        } else if (v == tv_activity_assignment_list_details_deal) {// 债权转让协议
            Bundle bundle = new Bundle();
            // The agreement page URL comes from the stored init data and is opened in
            // FunctionWebActivity under the "url" key.
            bundle.putString("url", PreferenceUtils.getInitData(this).protocol_creditAssignmentProtocolTemplate);
            FunctionWebActivity.launchActivity(AssignmentListDetailsCommitActivity.this, bundle);
        }
    }

    private void getData() {
        // Checks run in order and stop at the first failure: empty input, more than
        // maytTransferAmount, less than 100, not a multiple of 100, then the agreement box. For
        // the multiple check the remainder after dividing by 100 must be zero, so 250 leaves 50
        // and is refused while 300 passes.
        if (Utils.isEmpty(et_activity_assignment_list_details_commit_mmoney)) {
            showToast("请输入转让金额");
        } else if (Float.parseFloat(
                Utils.getString(et_activity_assignment_list_details_commit_mmoney)) > Float
                .parseFloat(mDetailsEntity.maytTransferAmount)) {
            showToast("转让金额大于可转让本金");
        } else if (100.0f > Float.parseFloat(Utils.getString(et_activity_assignment_list_details_commit_mmoney))) {
            showToast("转让金额不能低于100");
        } else if (0 != Float.parseFloat(Utils.getString(et_activity_assignment_list_details_commit_mmoney))
                && 0 != Float
                .parseFloat(""
                        + new BigDecimal(
                        Float.parseFloat(
                                Utils.getString(et_activity_assignment_list_details_commit_mmoney))).divideAndRemainder(
                        new BigDecimal(100))[1])) {
            showToast("转让金额为100的倍数");
        } else if (!cb_activity_assignment_list_details.isChecked()) {// 未同意债权转让协议
            showToast("请阅读债权转让协议");
        } else {
            // The amount and the rate are sent as their displayed text, with releaseRate being the
            // rate field's Double text such as "10.5". The response arrives in onSuccess under
            // API_BIDTRANSFER_APPLYFORTRANSFER.
            RequestParams params = new RequestParams(getUrl("bidTransfer/applyForTransfer"));
            params.addBodyParameter("applyInvestorId", PreferenceUtils.getUser(this).id);
            params.addBodyParameter("investorProductId", mDetailsEntity.id);
            params.addBodyParameter("releaseAmount",
                    Utils.getString(et_activity_assignment_list_details_commit_mmoney));
            params.addBodyParameter("releaseRate",
                    Utils.getString(tv_activity_assignment_list_details_commit_an_annual));
            onRequestPost(TagFinal.API_BIDTRANSFER_APPLYFORTRANSFER, params, new MsgEntity());
        }
    }

    /**
     * timeMonth and timeDay travel as separate string extras; setInitData and the interest methods
     * treat an empty string as no months or no days.
     */
    public static void launchActivity(Activity mActivity,
                                      MyTransferableAssignmentDetailsEntity detailsEntity, String timeMonth, String timeDay) {
        Intent intent = new Intent(mActivity,
                AssignmentListDetailsCommitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("detailsEntity", detailsEntity);
        intent.putExtras(bundle);
        intent.putExtra("timeMonth", timeMonth);
        intent.putExtra("timeDay", timeDay);
        mActivity.startActivity(intent);
    }

}
