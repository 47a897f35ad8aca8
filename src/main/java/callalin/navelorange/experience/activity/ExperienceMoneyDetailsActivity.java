/*
 * Shows one experience-voucher lending product and lets a logged-in user lend the voucher amount
 * passed in through the launch intent. init builds the views and calls getData, which posts the
 * product-detail request and, when a user id is stored, the user-info request. onSuccess
 * dispatches by tag: the product is stored and initData fills rate, total, period, remaining
 * amount, progress and button state. The voucher lives in the intent extras "amout" and
 * "awardExperienceId", which the voucher picker's result rewrites. Buying passes doUserJudge and a
 * remaining-amount check, then posts the buy request; success and failure both open the result
 * screen.
 */
package callalin.navelorange.experience.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.math.BigDecimal;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.experience.entity.ExperienceMoneySelectEntity;
import callalin.navelorange.experience.entity.ExperienceProductDetailEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.login.entity.UserInfoEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.activity.MyUserManageAddBankCardActivity;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ProgressThumbView;

public class ExperienceMoneyDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>{
    private PullToRefreshScrollView ptrsv_activity_experience_money_details;
    private ProgressThumbView pv_activity_experience_money_details;
    private TextView tv_activity_experience_money_details_rate, tv_activity_experience_money_details_total, tv_activity_experience_money_details_period,
            tv_activity_experience_money_details_surplus, tv_activity_experience_money_details_record_count, tv_activity_experience_money_details_amount,
            tv_activity_experience_money_details_anticipated_income, tv_activity_experience_money_details_buy, tv_activity_experience_money_details_amount_count;
    private LinearLayout ll_activity_experience_money_details_record_count, ll_activity_experience_money_details_amount;
    /**
     * Null until the product-detail request succeeds; fillData, initData and onClick check it
     * before use, and doQCCalculate relies on fillData's check.
     */
    private ExperienceProductDetailEntity productDetailEntity;
    /**
     * Set from the picker result and cleared on a new intent or a 201 result; the amount and
     * voucher id are still read from the intent extras, not from this field.
     */
    private ExperienceMoneySelectEntity experienceMoneySelectEntity;
    private DisplayMetrics displayMetrics;
    private UserInfoEntity userInfoEntity;

    /**
     * initViews must run before getData, because onSuccess writes to the views it looks up; the
     * waiting dialog is shown before the requests go out.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_experience_money_details);
        setTitleName("出借体验标");
        // Get the screen metrics.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        initViews();
        LoadingDialog.StartWaitingDialog(this);
        getData();
    }

    @Override
    protected void initViews() {
        ptrsv_activity_experience_money_details = (PullToRefreshScrollView) findViewById(R.id.ptrsv_activity_experience_money_details);
        pv_activity_experience_money_details = (ProgressThumbView) findViewById(R.id.pv_activity_experience_money_details);
        tv_activity_experience_money_details_rate = (TextView) findViewById(R.id.tv_activity_experience_money_details_rate);
        tv_activity_experience_money_details_total = (TextView) findViewById(R.id.tv_activity_experience_money_details_total);
        tv_activity_experience_money_details_period = (TextView) findViewById(R.id.tv_activity_experience_money_details_period);
        tv_activity_experience_money_details_surplus = (TextView) findViewById(R.id.tv_activity_experience_money_details_surplus);
        ll_activity_experience_money_details_record_count = (LinearLayout) findViewById(R.id.ll_activity_experience_money_details_record_count);
        tv_activity_experience_money_details_record_count = (TextView) findViewById(R.id.tv_activity_experience_money_details_record_count);
        tv_activity_experience_money_details_amount = (TextView) findViewById(R.id.tv_activity_experience_money_details_amount);
        tv_activity_experience_money_details_amount_count = (TextView) findViewById(R.id.tv_activity_experience_money_details_amount_count);
        ll_activity_experience_money_details_amount = (LinearLayout) findViewById(R.id.ll_activity_experience_money_details_amount);
        tv_activity_experience_money_details_anticipated_income = (TextView) findViewById(R.id.tv_activity_experience_money_details_anticipated_income);
        tv_activity_experience_money_details_buy = (TextView) findViewById(R.id.tv_activity_experience_money_details_buy);
        // initData's setText on this view also fires afterTextChanged, so the estimate is
        // refreshed whenever the amount text is rewritten.
        tv_activity_experience_money_details_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The estimate is recalculated on each change to the amount text. This means
                // fillData can run before the product detail has loaded, when it shows 0.00
                // without calling doQCCalculate.
                fillData();
            }
        });
        // Both rows and the buy button share the onClick dispatcher, which tells them apart by
        // view identity.
        ll_activity_experience_money_details_record_count.setOnClickListener(this);
        ll_activity_experience_money_details_amount.setOnClickListener(this);
        tv_activity_experience_money_details_buy.setOnClickListener(this);
        ptrsv_activity_experience_money_details.setOnRefreshListener(this);
    }

    /**
     * The amount text includes the 元 suffix, so it is only empty before initData first runs.
     */
    private void fillData() {
        if (Utils.isEmpty(tv_activity_experience_money_details_amount) || productDetailEntity == null) {
            tv_activity_experience_money_details_anticipated_income.setText("0.00元");
        } else {
            tv_activity_experience_money_details_anticipated_income.setText(Utils.doCommaDecimalFormat(doQCCalculate()) + "元");
        }
    }

    /**
     * Redraws the screen from the intent extras and productDetailEntity; it is called after each
     * product-detail response and right after a voucher is picked.
     */
    private void initData() {
        tv_activity_experience_money_details_amount.setText(getIntent().getStringExtra("amout") + "元");
        fillData();
        // The hint is shown only while the amount text is empty and tells a logged-out user to log
        // in first.
        if (PreferenceUtils.getUser(this) == null || Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
            tv_activity_experience_money_details_amount.setHint("登录后查看");
        } else {
            tv_activity_experience_money_details_amount.setHint("选择体验金出借");
        }
        if (productDetailEntity != null) {
            tv_activity_experience_money_details_total.setText(Utils.doIntegerFormat(productDetailEntity.releaseAmount) + "元");
            tv_activity_experience_money_details_rate.setText(Utils.doDecimalFormat(productDetailEntity.repayRate));
            String unit = "";
            // periodUnit codes: "0" days, "1" months, "2" years; any other code leaves the unit
            // blank.
            if ("0".equals(productDetailEntity.periodUnit)) {
                unit = "天";
            } else if ("1".equals(productDetailEntity.periodUnit)) {
                unit = "个月";
            } else if ("2".equals(productDetailEntity.periodUnit)) {
                unit = "年";
            }
            tv_activity_experience_money_details_period.setText(productDetailEntity.period + unit);
            // Remaining amount is releaseAmount minus amountNow, floored at 0; e.g. 100000 − 98000
            // gives 2000. Both strings must hold integers or parseInt throws
            // NumberFormatException.
            int residue = Integer.parseInt(productDetailEntity.releaseAmount) - Integer.parseInt(productDetailEntity.amountNow);
            if (residue < 0) {
                residue = 0;
            }
            // Only status "2" with money left enables the buy button; statuses "0", "3", "4" and
            // "5" disable it and force the remaining amount to 0. Any other status leaves the
            // button as it was.
            if ("2".equals(productDetailEntity.status) && residue != 0) {
                setStatus("立即出借", true);
                // Progress is a percentage of funds raised, e.g. 98000 / 100000 × 100 = 98.
                pv_activity_experience_money_details.setProgress(Float.parseFloat(productDetailEntity.amountNow) / Float.parseFloat(productDetailEntity.releaseAmount) * 100, "");
            } else if ("3".equals(productDetailEntity.status) || "0".equals(productDetailEntity.status)) {
                residue = 0;
                setStatus("已投满", false);
                pv_activity_experience_money_details.setProgress(100, "");
            } else if ("4".equals(productDetailEntity.status)) {
                residue = 0;
                setStatus("计息中", false);
                pv_activity_experience_money_details.setProgress(100, "");
            } else if ("5".equals(productDetailEntity.status)) {
                residue = 0;
                setStatus("已完成", false);
                pv_activity_experience_money_details.setProgress(100, "");
            }
            // This runs after the status branches, so the bar ends at amountNow / releaseAmount ×
            // 100 whatever the status.
            pv_activity_experience_money_details.setProgress(Float.parseFloat(productDetailEntity.amountNow) / Float.parseFloat(productDetailEntity.releaseAmount) * 100, "");
            // The formatted text here is parsed back in onClick to check the voucher against the
            // remaining amount.
            tv_activity_experience_money_details_surplus.setText(Utils.doIntegerFormat(residue + "") + "元");
            tv_activity_experience_money_details_record_count.setText(Html.fromHtml("共<font color= \"#ff4800\">" + productDetailEntity.investCount + "</font>笔"));
            // Resizes the progress view after its new values are set.
            upProgressView();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The record row needs a loaded product for its id; before that a tap does nothing.
        if (v == ll_activity_experience_money_details_record_count) {
            if (productDetailEntity != null) {
                ExperienceMoneyRecordInvestActivity.launchActivity(this, productDetailEntity.id);
            }
        } else if (v == tv_activity_experience_money_details_buy) {
            if (productDetailEntity != null && doUserJudge()) {
                // The surplus text is stripped of 元 and of thousands commas before parsing, e.g.
                // "2,000元" becomes 2000; the voucher amount must not exceed it.
                String str = Utils.getString(tv_activity_experience_money_details_surplus).replace("元", "");
                if (Float.parseFloat(getIntent().getStringExtra("amout")) <= Float.parseFloat(str.replace(",", ""))) {
                    LoadingDialog.StartWaitingDialog(this, "正在进行标的购买中...");
                    // The request is sent with the stored user id, product id and voucher id; its
                    // response returns under API_EXPERIENCE_BUY to onSuccess or onFailure.
                    RequestParams requestParams = new RequestParams(getUrl("/experience/buy"));
                    requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
                    requestParams.addBodyParameter("productId", productDetailEntity.id);
                    requestParams.addBodyParameter("awardExperienceId", getIntent().getStringExtra("awardExperienceId"));
                    onRequestPost(TagFinal.API_EXPERIENCE_BUY, requestParams, new MsgEntity());
                } else {
                    showToast("当期标的可投额度不足, 请重新选择体验金");
                }
            }
        } else if (v == ll_activity_experience_money_details_amount) {
            // The picker's answer comes back through onActivityResult, which acts only on request
            // code 200.
            if (doUserJudge()) {
                ExperienceMoneySelectActivity.launchActivity(this);
            }
        }
    }

    /**
     * Simple interest: amount × annual rate ÷ 100, spread over the period. Days divide by 365 and
     * multiply by the day count; months divide by 12 and multiply by months; years divide by 12
     * and multiply by years × 12. Division keeps 10 decimals with rounding mode 4
     * (BigDecimal.ROUND_HALF_UP). E.g. 1000 at 12% for 30 days: 120 ÷ 365 = 0.3287671233, × 30 ≈
     * 9.863; for 3 months: 120 ÷ 12 × 3 = 30. An unknown unit gives "0.00".
     */
    private String doQCCalculate() {
        // The amount is read back from the displayed text, so the 元 suffix must be removed before
        // parsing.
        BigDecimal moeny = new BigDecimal(Float.parseFloat(Utils.getString(tv_activity_experience_money_details_amount).replace("元", "")));
        BigDecimal repayRate = new BigDecimal(Float.parseFloat(productDetailEntity.repayRate) / 100f);
        BigDecimal period = new BigDecimal(Float.parseFloat(productDetailEntity.period));
        if ("0".equals(productDetailEntity.periodUnit)) {
            return moeny.multiply(repayRate).divide(new BigDecimal(365), 10, 4).multiply(period).toString();
        } else if ("1".equals(productDetailEntity.periodUnit)) {
            return moeny.multiply(repayRate).divide(new BigDecimal(12), 10, 4).multiply(period).toString();
        } else if ("2".equals(productDetailEntity.periodUnit)) {
            return moeny.multiply(repayRate).divide(new BigDecimal(12), 10, 4).multiply(period.multiply(new BigDecimal(12))).toString();
        }
        return "0.00";
    }

    /**
     * Called from init, pull-down, onNewIntent and picker results; both responses arrive in
     * onSuccess, told apart by tag.
     */
    private void getData() {
        RequestParams requestParams = new RequestParams(getUrl("/experience/productDetail"));
        onRequestPost(TagFinal.API_EXPERIENCE_PRODUCTDETAIL, requestParams, new ExperienceProductDetailEntity());
        // User info, and with it the voucher count, is fetched only when a stored user has an id.
        if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
            RequestParams requestParamsUser = new RequestParams(getUrl("user/info"));
            requestParamsUser.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
            onRequestPost(TagFinal.API_USER_INFO, requestParamsUser, new UserInfoEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Each response ends the pull-to-refresh animation, whichever request it answers.
        ptrsv_activity_experience_money_details.onRefreshComplete();
        if (tag == TagFinal.API_EXPERIENCE_PRODUCTDETAIL) {
            productDetailEntity = (ExperienceProductDetailEntity) baseEntity;
            initData();
        } else if (tag == TagFinal.API_EXPERIENCE_BUY) {
            ExperienceMoneySucceedActivity.launchActivity(this, true);
        } else if (tag == TagFinal.API_USER_INFO) {
            // Shows how many experience vouchers the user holds, counted in 张.
            tv_activity_experience_money_details_amount_count.setText(((UserInfoEntity) baseEntity).awardExperienceCount + "张");
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        ptrsv_activity_experience_money_details.onRefreshComplete();
        // A failed purchase stops the waiting dialog, cancels the buy request by its tag string
        // and still opens the result screen, passing false.
        if (tag == TagFinal.API_EXPERIENCE_BUY) {
            LoadingDialog.stop_WaitingDialog();
            cancel(tag + "");
            ExperienceMoneySucceedActivity.launchActivity(this, false);
        } else {
            // Failures of other requests go to the base class's handling.
            super.onFailure(msgEntity, tag);
        }
    }

    /**
     * Callers pass the voucher amount as a string that must parse as a float for the buy check;
     * the key is spelled "amout" here and wherever it is read.
     */
    public static void launchActivity(Activity context, String amout, String awardExperienceId) {
        Intent intent = new Intent(context, ExperienceMoneyDetailsActivity.class);
        intent.putExtra("amout", amout);
        intent.putExtra("awardExperienceId", awardExperienceId);
        context.startActivity(intent);
    }

    /**
     * Returns true only for a stored user with an id whose status is neither "0" nor "1". For
     * status "0" or "1" it offers bank-depository setup, opening the add-bank-card screen with
     * "开户" on confirm; with no user it opens login with this class name. All these cases return
     * false.
     */
    public boolean doUserJudge() {
        UserEntity userEntity = PreferenceUtils.getUser(this);
        if (userEntity != null && !Utils.isEmpty(userEntity.id)) {
            if ("0".equals(userEntity.status)) {
                HintDialog hintDialog = new HintDialog(this);
                hintDialog.openBankDepositoryPopW("开通银行存管", true, new HintDialog.OnHintDialogListening() {
                    @Override
                    public void onHint(boolean aBoolean) {
                        if (aBoolean) {
                            MyUserManageAddBankCardActivity.launchActivity(ExperienceMoneyDetailsActivity.this, "开户");
                        }
                    }
                });
            } else if ("1".equals(userEntity.status)) {
                HintDialog hintDialog = new HintDialog(this);
                hintDialog.openBankDepositoryPopW("开通银行存管", true, new HintDialog.OnHintDialogListening() {
                    @Override
                    public void onHint(boolean aBoolean) {
                        if (aBoolean) {
                            MyUserManageAddBankCardActivity.launchActivity(ExperienceMoneyDetailsActivity.this, "开户");
                        }
                    }
                });
            } else {
                return true;
            }
        } else {
            LoginActivity.launchActivity(this, "ExperienceMoneyDetailsActivity");
        }
        return false;
    }

    /**
     * A new intent clears the picked voucher and reloads product and user data.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        experienceMoneySelectEntity = null;
        getData();
    }

    /**
     * Reloads both requests; the spinner stops in onSuccess or onFailure.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getData();
    }

    /**
     * Pull-up has no action; only pull-down reloads.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result code 200 mean a voucher was chosen; it takes the launch voucher's
        // place. The screen is redrawn immediately and then refreshed. Result 201 clears the
        // selection.
        if (requestCode == 200 && resultCode == 200) {
            // The chosen voucher arrives under the "experience_money_select" extra.
            experienceMoneySelectEntity = (ExperienceMoneySelectEntity) data.getSerializableExtra("experience_money_select");
            // The launch extras are overwritten so initData, fillData and the buy request all read
            // the chosen voucher's amount and id.
            getIntent().putExtra("amout", experienceMoneySelectEntity.amount).putExtra("awardExperienceId", experienceMoneySelectEntity.id);
            initData();
            getData();
        } else if (requestCode == 200 && resultCode == 201) {
            experienceMoneySelectEntity = null;
            getData();
        }
    }

    /**
     * Enabled buttons get the orange colour; disabled ones turn translucent grey and become
     * non-clickable, so taps stop reaching onClick even though the listener stays set.
     */
    private void setStatus(String text, boolean isClickable) {
        if (isClickable) {
            tv_activity_experience_money_details_buy.setBackgroundResource(R.color.base_orange);
        } else {
            tv_activity_experience_money_details_buy.setBackgroundColor(Color.parseColor("#99999999"));
        }
        tv_activity_experience_money_details_buy.setText(text);
        tv_activity_experience_money_details_buy.setClickable(isClickable);
    }

    /**
     * Width fills the parent; the height is whatever the progress view reports as its progress
     * height, cast to int.
     */
    private void upProgressView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) pv_activity_experience_money_details.getProgressHeight());
        pv_activity_experience_money_details.setLayoutParams(layoutParams);
    }

}
