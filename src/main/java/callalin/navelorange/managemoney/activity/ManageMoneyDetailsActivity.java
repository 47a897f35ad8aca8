/*
 * Shows the details of one lending product, named by the "productId" intent extra, and lets the
 * user open related pages or start an investment. init builds the views and, for a logged-in user
 * whose status is neither "1" nor "0", asks for depository activation info. onResume requests the
 * product detail each time the screen comes to the front. onSuccess sorts responses by tag: the
 * detail goes into moneyDetailEntity and is drawn by initData, which in turn calls setStatus and
 * setState, and the activation info goes into mInvestor. The click handlers read both fields, so
 * most actions do nothing until the detail has loaded.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.activity.ActivateBankDepositoryActivity;
import callalin.navelorange.login.entity.ActivateBankDepositoryEntity;
import callalin.navelorange.managemoney.entity.ManageMoneyDetailEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.CalculatorPopupWindow;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ManageMoneyThumbProgress;

public class ManageMoneyDetailsActivity extends BaseActivity {
    private TextView tv_activity_manage_money_details_property;                 // 属性

    private TextView tv_activity_manage_money_details_repayment_schedule;       // 还款计划

    private TextView tv_activity_manage_money_details_protocol_stye;            // 协议

    private LinearLayout ll_activity_manage_money_details_tbjl;                 // 投标记录

    private TextView tv_activity_manage_money_details_tbjl;                 // 投标记录

    private TextView tv_activity_manage_money_details_repayment_type;                 // 还款方式

    private TextView tv_activity_manage_money_details_name;                     // 名称

    private TextView tv_activity_manage_money_details_release_amount;           // 可投金额

    private TextView tv_activity_manage_money_details_min_amount;               // 最小起投金额

    private TextView tv_activity_manage_money_details_repay_rate;               // 总收益

    private TextView tv_activity_manage_money_details_repay_rate_present;       // 收益率

    private TextView tv_activity_manage_money_details_period;                   // 出借期限

    private ImageView iv_activity_manage_money_details_calculator;              // 计算器

    private TextView tv_activity_manage_money_details_investment;         // 立即投资

    private ManageMoneyThumbProgress mmtp_activity_manage_money_details_progress;   // 大拇指进度

    /**
     * Last product detail received; null until the first detail request succeeds, which is why
     * every click that needs product data checks it first.
     */
    private ManageMoneyDetailEntity moneyDetailEntity;

    private CheckBox cb_start_raise_ic;             // 募集开始按钮

    private CheckBox cb_stop_raise_ic;              // 募集结束按钮

    private CheckBox cb_stop_raise_line;            // 募集结束连线

    private CheckBox cb_loan_ic;                    // 放款

    private CheckBox cb_loan_line;                  // 放款连线

    private CheckBox cb_repayment_ic;               // 还款按钮

    private CheckBox cb_repayment_line;             // 还款连线

    private TextView tv_start_raise_state;          // 开始募集

    private TextView tv_start_raise_time;           // 开始募集时间

    private TextView tv_stop_raise_state;           // 结束募集

    private TextView tv_stop_raise_time;            // 结束募集时间

    private TextView tv_loan_state;                 // 放款

    private TextView tv_loan_time;                  // 放款时间

    private TextView tv_repayment_state;            // 还款

    private TextView tv_repayment_time;             // 还款时间

    /**
     * Depository activation info; set only when the request from init succeeds, so it stays null
     * for users with status "1" or "0", for users without an id, and whenever that request fails.
     */
    public ActivateBankDepositoryEntity mInvestor;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be inflated before initViews, because initViews looks up every widget by
        // id.
        inflateLaout(R.layout.activity_manage_money_details);
        setTitleName("产品详情");
        setTitleRight(R.drawable.investment_icon_introduct);
        initViews();

        //获取存管账户开户信息
        if (PreferenceUtils.getUser(this) != null
                && PreferenceUtils.getUser(this).id != null) {
            if (!"1".equals(PreferenceUtils.getUser(this).status)
                    && !"0".equals(PreferenceUtils.getUser(this).status)) {
                getActivateBankDepository();
            }
        }

    }

    private void getActivateBankDepository() {
        RequestParams params = new RequestParams(getUrl("/user/getActivateInfo"));
        // The server looks up the activation state by the stored user id, sent as investorId; the
        // answer comes back through onSuccess under the API_USER_GETACTIVATEINFO tag.
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_USER_GETACTIVATEINFO, params, new ActivateBankDepositoryEntity());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The detail is requested here rather than in init, so coming back from purchase,
        // activation or other sub-screens refreshes the amounts, status and timeline.
        getManageMoney();
    }

    /**
     * 请求数据
     */
    private void getManageMoney() {
        // Without a productId there is nothing to request, so the screen closes at once; this also
        // covers a launch with a null or empty id.
        if (!Utils.isEmpty(getIntent().getStringExtra("productId"))) {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams requestParams = new RequestParams(getUrl("product/detail"));
            requestParams.addBodyParameter("productId", getIntent().getStringExtra("productId"));
            onRequestPost(TagFinal.API_PRODUCT_FETAIL, requestParams, new ManageMoneyDetailEntity());
        } else {
            finish();
        }

    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Both requests share this callback and the tag picks the branch; a detail response of an
        // unexpected type closes the screen just as a failed request would.
        if (TagFinal.API_PRODUCT_FETAIL == tag) {
            if (baseEntity instanceof ManageMoneyDetailEntity) {
                moneyDetailEntity = (ManageMoneyDetailEntity) baseEntity;
                initData();
            } else {
                finish();
            }
        } else if (TagFinal.API_USER_GETACTIVATEINFO == tag) {
            if (baseEntity instanceof ActivateBankDepositoryEntity) {
                mInvestor = (ActivateBankDepositoryEntity) baseEntity;
            }
        }

    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // Only a failed detail request closes the screen; a failed activation lookup is ignored
        // and mInvestor stays null.
        if (TagFinal.API_PRODUCT_FETAIL == tag) {
            finish();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The analytics event is recorded each time the detail is drawn, and that happens on every
        // resume.
        MobclickAgent.onEvent(this, "goods_details");
        StatisticsUtils.getInstance().addSpoor("2", "goods_details");
        tv_activity_manage_money_details_name.setText(moneyDetailEntity.name);
        tv_activity_manage_money_details_release_amount.setText(Utils.doIntegerFormat(moneyDetailEntity.releaseAmount) + "元");
        tv_activity_manage_money_details_min_amount.setText(Utils.doIntegerFormat(moneyDetailEntity.minAmount) + "元");
        tv_activity_manage_money_details_repay_rate.setText(Utils.doDecimalFormat(moneyDetailEntity.repayRate));     // 总收益
        // An activityRate equal to 0 shows just "%"; any other value, such as "1.5", shows "+",
        // the rate as Utils.doDecimalFormat formats it, then "%".
        tv_activity_manage_money_details_repay_rate_present.setText((0.0f == Float.parseFloat(moneyDetailEntity.activityRate) ? "" : "+" + Utils.doDecimalFormat(moneyDetailEntity.activityRate)) + "%");        // 收益率

        // While the product is still raising money, the fraction raised is mapped onto 360
        // degrees: amountNow 5000 out of releaseAmount 20000 gives 0.25 × 360 = 90. Every other
        // status draws a full circle.
        if ("2".equals(moneyDetailEntity.status)) {//募集中
            mmtp_activity_manage_money_details_progress.setProgress(
                    Float.parseFloat(moneyDetailEntity.amountNow)
                            / Float.parseFloat(moneyDetailEntity.releaseAmount) * 360.0f);
        } else {//已放款 ， 已完成
            mmtp_activity_manage_money_details_progress.setProgress(360.0f);
        }

        // An unrecognised periodUnit leaves the unit empty. For example, period "12" with unit "1"
        // shows "出借期限12个月".
        String unit = "";
        if ("0".equals(moneyDetailEntity.periodUnit)) {
            unit = "天";
        } else if ("1".equals(moneyDetailEntity.periodUnit)) {
            unit = "个月";
        } else if ("2".equals(moneyDetailEntity.periodUnit)) {
            unit = "年";
        }
        tv_activity_manage_money_details_tbjl.setText(moneyDetailEntity.invertCount + "次");
        tv_activity_manage_money_details_period.setText("出借期限" + moneyDetailEntity.period + unit);    // 出借期限

        // Greys out the button once the amount raised reaches the release amount. The status chain
        // below runs after this, and when one of its branches matches, setStatus sets the text,
        // the background and whether the button can be clicked again.
        if (Float.parseFloat(moneyDetailEntity.amountNow) >= Float.parseFloat(moneyDetailEntity.releaseAmount)) {      // 判断金额
            tv_activity_manage_money_details_investment.setBackgroundColor(Color.parseColor("#99999999"));
            tv_activity_manage_money_details_investment.setText("已投满");
            tv_activity_manage_money_details_investment.setClickable(false);
            iv_activity_manage_money_details_calculator.setBackgroundResource(R.color.text_light_gray);
        }

        // The novice check comes first, so a novice-category product whose isInvest is "true"
        // stays disabled with the one-time notice whatever its status. A status outside "0" and
        // "2" to "5" leaves the button as the amount check above set it.
        if (Constants.NOVICE_ID.equals(moneyDetailEntity.productCategoryId)
                && "true".equals(moneyDetailEntity.isInvest)) {
            setStatus("未出借用户可投1次", false);
        } else if ("2".equals(moneyDetailEntity.status)) {
            setStatus("立即出借", true);
        } else if ("3".equals(moneyDetailEntity.status) || "0".equals(moneyDetailEntity.status)) {
            setStatus("已投满", false);
        } else if ("4".equals(moneyDetailEntity.status)) {
            setStatus("还款中", false);
        } else if ("5".equals(moneyDetailEntity.status)) {
            setStatus("已完成", false);
        }

        // An unrecognised repayType shows empty text.
        String repayType = "";
        if ("1".equals(moneyDetailEntity.repayType)) {//先息后本
            repayType = "先息后本";
        } else if ("2".equals(moneyDetailEntity.repayType)) {//等额本息
            repayType = "等额本息";
        } else if ("3".equals(moneyDetailEntity.repayType)) {//到期还本息
            repayType = "到期还本息";
        }
        tv_activity_manage_money_details_repayment_type.setText(repayType);

        // The timeline is filled last, from the log entries sent with the same detail response.
        setState();
    }

    /**
     * Binds every widget used by initData, setState and onClick. It has to run before any response
     * arrives, and init makes sure of that by calling it right after the layout is inflated.
     */
    @Override
    protected void initViews() {
        tv_activity_manage_money_details_property = (TextView) findViewById(R.id.tv_activity_manage_money_details_property);
        tv_activity_manage_money_details_repayment_schedule = (TextView) findViewById(R.id.tv_activity_manage_money_details_repayment_schedule);
        tv_activity_manage_money_details_protocol_stye = (TextView) findViewById(R.id.tv_activity_manage_money_details_protocol_stye);
        ll_activity_manage_money_details_tbjl = (LinearLayout) findViewById(R.id.ll_activity_manage_money_details_tbjl);
        tv_activity_manage_money_details_tbjl = (TextView) findViewById(R.id.tv_activity_manage_money_details_tbjl);
        tv_activity_manage_money_details_repayment_type = (TextView) findViewById(R.id.tv_activity_manage_money_details_repayment_type);
        cb_start_raise_ic = (CheckBox) findViewById(R.id.cb_start_raise_ic);
        cb_stop_raise_ic = (CheckBox) findViewById(R.id.cb_stop_raise_ic);
        cb_stop_raise_line = (CheckBox) findViewById(R.id.cb_stop_raise_line);
        cb_loan_ic = (CheckBox) findViewById(R.id.cb_loan_ic);
        cb_loan_line = (CheckBox) findViewById(R.id.cb_loan_line);
        cb_repayment_ic = (CheckBox) findViewById(R.id.cb_repayment_ic);
        cb_repayment_line = (CheckBox) findViewById(R.id.cb_repayment_line);
        tv_start_raise_state = (TextView) findViewById(R.id.tv_start_raise_state);
        tv_start_raise_time = (TextView) findViewById(R.id.tv_start_raise_time);
        tv_stop_raise_state = (TextView) findViewById(R.id.tv_stop_raise_state);
        tv_stop_raise_time = (TextView) findViewById(R.id.tv_stop_raise_time);
        tv_loan_state = (TextView) findViewById(R.id.tv_loan_state);
        tv_loan_time = (TextView) findViewById(R.id.tv_loan_time);
        tv_repayment_state = (TextView) findViewById(R.id.tv_repayment_state);
        tv_repayment_time = (TextView) findViewById(R.id.tv_repayment_time);
        iv_activity_manage_money_details_calculator = (ImageView) findViewById(R.id.iv_activity_manage_money_details_calculator);
        tv_activity_manage_money_details_investment = (TextView) findViewById(R.id.tv_activity_manage_money_details_investment);
        tv_activity_manage_money_details_name = (TextView) findViewById(R.id.tv_activity_manage_money_details_name);
        tv_activity_manage_money_details_release_amount = (TextView) findViewById(R.id.tv_activity_manage_money_details_release_amount);
        tv_activity_manage_money_details_min_amount = (TextView) findViewById(R.id.tv_activity_manage_money_details_min_amount);
        tv_activity_manage_money_details_repay_rate = (TextView) findViewById(R.id.tv_activity_manage_money_details_repay_rate);
        mmtp_activity_manage_money_details_progress = (ManageMoneyThumbProgress) findViewById(R.id.mmtp_activity_manage_money_details_progress);
        tv_activity_manage_money_details_period = (TextView) findViewById(R.id.tv_activity_manage_money_details_period);
        tv_activity_manage_money_details_repay_rate_present = (TextView) findViewById(R.id.tv_activity_manage_money_details_repay_rate_present);

        // Every clickable view reports to this activity; onClick tells them apart by comparing the
        // view object itself.
        tv_activity_manage_money_details_property.setOnClickListener(this);
        tv_activity_manage_money_details_repayment_schedule.setOnClickListener(this);
        tv_activity_manage_money_details_protocol_stye.setOnClickListener(this);
        ll_activity_manage_money_details_tbjl.setOnClickListener(this);
        iv_activity_manage_money_details_calculator.setOnClickListener(this);
        tv_activity_manage_money_details_investment.setOnClickListener(this);
    }

    /**
     * 设置投标状态
     */
    private void setState() {
        // Each log entry lights one milestone, picked by its "type" from "1" to "4": it checks
        // that step's icon, plus the connecting line for steps 2 to 4, turns the label orange, and
        // shows createTime formatted as yyyy-MM-dd. Entries of any other type are ignored. If a
        // type appears twice, the later entry's date is the one left shown. This method only sets
        // checkboxes and never clears them.
        for (int i = 0; i < moneyDetailEntity.logsArrays.size(); i++) {
            Map<String, String> map = moneyDetailEntity.logsArrays.get(i);
            if ("1".equals(map.get("type"))) {
                cb_start_raise_ic.setChecked(true);
                tv_start_raise_state.setTextColor(getResources().getColor(R.color.base_orange));
                tv_start_raise_time.setText(Utils.doDateFormatt("yyyy-MM-dd", map.get("createTime")));
            } else if ("2".equals(map.get("type"))) {
                cb_stop_raise_ic.setChecked(true);
                cb_stop_raise_line.setChecked(true);
                tv_stop_raise_state.setTextColor(getResources().getColor(R.color.base_orange));
                tv_stop_raise_time.setText(Utils.doDateFormatt("yyyy-MM-dd", map.get("createTime")));
            } else if ("3".equals(map.get("type"))) {
                cb_loan_ic.setChecked(true);
                cb_loan_line.setChecked(true);
                tv_loan_state.setTextColor(getResources().getColor(R.color.base_orange));
                tv_loan_time.setText(Utils.doDateFormatt("yyyy-MM-dd", map.get("createTime")));
            } else if ("4".equals(map.get("type"))) {
                cb_repayment_ic.setChecked(true);
                cb_repayment_line.setChecked(true);
                tv_repayment_state.setTextColor(getResources().getColor(R.color.base_orange));
                tv_repayment_time.setText(Utils.doDateFormatt("yyyy-MM-dd", map.get("createTime")));
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The property, bid-record and repayment-schedule screens all receive the product id, so
        // each one waits for the loaded detail.
        if (v == tv_activity_manage_money_details_property) {               // 属性
            if (moneyDetailEntity != null) {
                ManageMoneyPropertyActivity.launchActivity(this, moneyDetailEntity.id);
            }
        } else if (v == ll_activity_manage_money_details_tbjl) {    // 投标记录
            if (moneyDetailEntity != null) {
                ManageMoneyTBJLActivity.launchActivity(this, moneyDetailEntity.id);
            }
        } else if (v == tv_activity_manage_money_details_repayment_schedule) {          // 还款计划
            if (moneyDetailEntity != null) {
                ManageMoneyRepaymentScheduleActivity.launchActivity(this, moneyDetailEntity.id);
            }
        } else if (v == tv_activity_manage_money_details_protocol_stye) {              // 协议样式
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.web_title_protocol_template));
            // The protocol template address comes from the cached init data; when that is missing,
            // an empty string is used and the page opens with only "?type=1".
            String url = PreferenceUtils.getInitData(this) != null
                    && !Utils.isEmpty(PreferenceUtils.getInitData(this).protocol_template_url)
                    ? PreferenceUtils.getInitData(this).protocol_template_url : "";
            bundle.putString("url", url + "?type=1");
            FunctionWebActivity.launchActivity(this, bundle);
        } else if (v == iv_activity_manage_money_details_calculator) {          // 计算器
            if (moneyDetailEntity != null) {
                // The calculator popup receives the whole detail entity, not just the product id.
                CalculatorPopupWindow calculatorPopupWindow = new CalculatorPopupWindow(this, moneyDetailEntity, "");
                calculatorPopupWindow.showPopupWindow();
            }
        } else if (v == tv_activity_manage_money_details_investment) {     // 立即投资
            HintDialog hintDialog = new HintDialog(this);
            // The purchase flow continues only when Utils.doUserJudgeNew returns true and the
            // detail has loaded.
            if (Utils.doUserJudgeNew(this)) {
                if (moneyDetailEntity != null) {
                    // An activation status of "5" shows the activation dialog, and confirming it
                    // records analytics and opens ActivateBankDepositoryActivity. In every other
                    // case, including a null mInvestor, the user goes straight to purchase
                    // confirmation with the detail entity.
                    if (mInvestor != null && "5".equals(mInvestor.status)) {
                        //注册未激活到APP激活开户（老用户专用接口）
                        hintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                            @Override
                            public void onHint(boolean isConfirm) {
                                if (isConfirm) {
                                    MobclickAgent.onEvent(ManageMoneyDetailsActivity.this, "manage_money_details");
                                    StatisticsUtils.getInstance().addSpoor("2", "manage_money_details");
                                    ActivateBankDepositoryActivity.launchActivity(ManageMoneyDetailsActivity.this, "");

                                }
                            }
                        });
                    } else {
                        ManageMoneyBuyAffirmActivity.launchActivity(this, moneyDetailEntity);
                    }
                }
            }
        } else if (v == getRightView()) {
            if (moneyDetailEntity != null) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.web_title_category));
                bundle.putString("url", PreferenceUtils.getInitData(this).product_category_instructioins_url + "?productCategoryId=" + moneyDetailEntity.productCategoryId);
                FunctionWebActivity.launchActivity(this, bundle);
            }
        }
    }

    /**
     * 设置视图状态
     */
    private void setStatus(String msg, boolean isClick) {
        // When isClick is true, the button turns orange, the calculator dark orange, and the
        // button accepts clicks. When false, both turn grey and clicks are turned off. The text is
        // set in both cases.
        if (isClick) {
            tv_activity_manage_money_details_investment.setBackgroundResource(R.color.base_orange);
            iv_activity_manage_money_details_calculator.setBackgroundResource(R.color.dark_orange);
        } else {
            tv_activity_manage_money_details_investment.setBackgroundColor(Color.parseColor("#99999999"));
            iv_activity_manage_money_details_calculator.setBackgroundResource(R.color.text_light_gray);
        }
        tv_activity_manage_money_details_investment.setText(msg);
        tv_activity_manage_money_details_investment.setClickable(isClick);
    }

    /**
     * Passes the productId that getManageMoney reads on every resume; a null or empty id makes the
     * new screen close right after it starts.
     */
    public static void launchActivity(Activity context, String productId) {
        Intent intent = new Intent(context, ManageMoneyDetailsActivity.class);
        intent.putExtra("productId", productId);
        context.startActivity(intent);
    }

    class PlaceholderAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }
    }

}
