/*
 * Shows the details of one credit-assignment holding passed in through the intent. init needs that
 * entity and finishes at once if it is missing. Otherwise it binds the views, fills the fixed
 * fields from the entity, and posts a repayment-plan request keyed by the entity's id. On success,
 * the plan list is replaced and either the plan panel or the no-data panel is shown; on failure,
 * the same panels are chosen from whatever the list already holds. Taps open the transfer detail
 * screen or the protocol web page.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyCreditAssignmentDetailsActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.MyAssignmentDetailsAdapter;
import callalin.navelorange.personalcenter.entity.AssignmentRepaymentPlanEntity;
import callalin.navelorange.personalcenter.entity.AssignmentRepaymentPlanListEntity;
import callalin.navelorange.personalcenter.entity.InvestmenZhaiQuanEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * 我的债权的债权转让的查看详情
 */
public class MyAssignmentDetailsActivity extends BaseActivity {

    /**
     * Filled once by initData from the intent entity; nothing refreshes them afterwards.
     */
    private TextView tv_activity_my_assignment_repayment_name, tv_activity_my_assignment_repayment_money, tv_activity_my_assignment_repayment_pay, tv_activity_my_assignment_repayment_rate, tv_activity_my_assignment_ass_repayment_period, tv_activity_my_assignment_repayment_time, tv_activity_my_assignment_repayment_earnings, tv_activity_my_assignment_repayment_really;

    private LinearLayout ll_activity_my_assignment_repayment_really;
    private LinearLayout ll_activity_my_assignment_repayment_really_line;

    private ListViewForScrollView lvfsv_activity_my_assignment_repayment_plan;//还款计划listview
    private LinearLayout ll_activity_my_assignment_repayment_plan;//还款计划线性布局
    private LinearLayout ll_activity_my_investment_repayment_plan_no_data;//没有还款的数据

    private MyAssignmentDetailsAdapter mAssignmentDetailsAdapter;//我的债权的债权转让适配器
    /**
     * Replaced in place on each successful plan response; onFailure also reads it to choose a
     * panel.
     */
    private List<AssignmentRepaymentPlanEntity> mRepaymentPlanEntities = new ArrayList<>();//还款计划集合
    private InvestmenZhaiQuanEntity investmenZhaiQuanEntity;
    private TextView tv_activity_my_assignment_repayment_activity_rate,
            tv_activity_my_assignment_repayment_protocol;


    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_assignment_details);
        setTitleName("债权详情");
        // Without the extra, the screen finishes and returns before initViews, so no view is
        // touched and no request is sent.
        if (getIntent().getSerializableExtra("assignmentEntity") != null) {
            investmenZhaiQuanEntity = (InvestmenZhaiQuanEntity) getIntent().getSerializableExtra("assignmentEntity");
        }else{
            finish();
            return;
        }
        // Views must exist before initData writes to them; the plan request goes out last, and its
        // panels start hidden.
        initViews();
        initData();
        RequestParams rp = new RequestParams(getUrl("transferrAcceptance/getTransferrRepayPlan"));
        rp.addBodyParameter("investorBidTransferId", investmenZhaiQuanEntity.id);
        onRequestPost(TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRREPAYPLAN, rp, new AssignmentRepaymentPlanListEntity());
    }

    @Override
    public void onSuccess(BaseEntity entity, int tag) {
        super.onSuccess(entity, tag);
        // The instanceof check guards the cast below against a response of another type under the
        // same tag.
        if (TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRREPAYPLAN == tag && entity instanceof AssignmentRepaymentPlanListEntity) {
            mRepaymentPlanEntities.clear();
            mRepaymentPlanEntities.addAll(((AssignmentRepaymentPlanListEntity) entity).mPlanEntities);
            if (mRepaymentPlanEntities.isEmpty()) {
                ll_activity_my_investment_repayment_plan_no_data.setVisibility(View.VISIBLE);
                ll_activity_my_assignment_repayment_plan.setVisibility(View.GONE);

            } else {
                ll_activity_my_investment_repayment_plan_no_data.setVisibility(View.GONE);
                ll_activity_my_assignment_repayment_plan.setVisibility(View.VISIBLE);
                // Each non-empty response builds a new adapter over the shared list and sets it on
                // the list view.
                mAssignmentDetailsAdapter = new MyAssignmentDetailsAdapter(MyAssignmentDetailsActivity.this, mRepaymentPlanEntities);
                lvfsv_activity_my_assignment_repayment_plan.setAdapter(mAssignmentDetailsAdapter);
                mAssignmentDetailsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(MsgEntity entity, int tag) {
        super.onFailure(entity, tag);
        if (TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRREPAYPLAN == tag) {
            // After a failed reload, a plan from an earlier success stays on screen. For example,
            // 3 rows loaded before keep the plan panel visible; an empty list shows no-data.
            if(!Utils.isEmpty(mRepaymentPlanEntities)) {
                ll_activity_my_assignment_repayment_plan.setVisibility(View.VISIBLE);
                ll_activity_my_investment_repayment_plan_no_data.setVisibility(View.GONE);
            }else{
                ll_activity_my_assignment_repayment_plan.setVisibility(View.GONE);
                ll_activity_my_investment_repayment_plan_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews() {
        tv_activity_my_assignment_repayment_name = (TextView) findViewById(R.id.tv_activity_my_assignment_repayment_name);
        tv_activity_my_assignment_repayment_money = (TextView) findViewById(R.id.tv_activity_my_assignment_repayment_money);
        tv_activity_my_assignment_repayment_pay = (TextView) findViewById(R.id.tv_activity_my_assignment_repayment_pay);
        tv_activity_my_assignment_repayment_rate = (TextView) findViewById(R.id.tv_activity_my_assignment_repayment_rate);
        tv_activity_my_assignment_repayment_activity_rate = (TextView) findViewById(R.id.tv_activity_my_assignment_repayment_activity_rate);
        tv_activity_my_assignment_ass_repayment_period = (TextView) findViewById(R.id.tv_activity_my_assignment_ass_repayment_period);
        tv_activity_my_assignment_repayment_time = (TextView) findViewById(R.id.tv_activity_my_assignment_repayment_time);
        tv_activity_my_assignment_repayment_earnings = (TextView) findViewById(R.id.tv_activity_my_assignment_repayment_earnings);
        tv_activity_my_assignment_repayment_really = (TextView) findViewById(R.id.tv_activity_my_assignment_repayment_really);
        tv_activity_my_assignment_repayment_protocol = (TextView) findViewById(R.id.tv_activity_my_assignment_repayment_protocol);
        ll_activity_my_investment_repayment_plan_no_data = (LinearLayout)findViewById(R.id.ll_activity_my_investment_repayment_plan_no_data);
        ll_activity_my_assignment_repayment_really = (LinearLayout) findViewById(R.id.ll_activity_my_assignment_repayment_really);
        ll_activity_my_assignment_repayment_really_line = (LinearLayout) findViewById(R.id.ll_activity_my_assignment_repayment_really_line);
        lvfsv_activity_my_assignment_repayment_plan = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_my_assignment_repayment_plan);
        ll_activity_my_assignment_repayment_plan = (LinearLayout)findViewById(R.id.ll_activity_my_assignment_repayment_plan);
        // Hidden until the plan response decides which panel to show.
        ll_activity_my_assignment_repayment_plan.setVisibility(View.GONE);
        tv_activity_my_assignment_repayment_name.setOnClickListener(this);
        tv_activity_my_assignment_repayment_protocol.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (tv_activity_my_assignment_repayment_name == v) {
            // This opens the transfer detail by transferId, while the protocol link below uses the
            // entity's own id; the two fields are different.
            ManageMoneyCreditAssignmentDetailsActivity.launchActivity(MyAssignmentDetailsActivity.this,investmenZhaiQuanEntity.transferId);
        } else if(tv_activity_my_assignment_repayment_protocol == v){
            Bundle bundle  = new Bundle();
            // The address is the init-data credit-assignment protocol with "?investorTransferId="
            // and the entity id appended.
            bundle.putString("url",PreferenceUtils.getInitData(this).protocol_creditAssignmentProtocol + "?investorTransferId=" + investmenZhaiQuanEntity.id);
            FunctionWebActivity.launchActivity(MyAssignmentDetailsActivity.this,bundle);
        }
    }

    private void initData() {
        tv_activity_my_assignment_repayment_name.setText(investmenZhaiQuanEntity.name);
        tv_activity_my_assignment_repayment_money.setText(investmenZhaiQuanEntity.amount);
        tv_activity_my_assignment_repayment_pay.setText(investmenZhaiQuanEntity.payAmount);
        // The shown rate is activityRate plus repayRate. For example, "2" and "8" show "10".
        // Decimals such as "8.5" are kept, and empty text or null counts as 0.
        tv_activity_my_assignment_repayment_rate.setText(parseRate(investmenZhaiQuanEntity.activityRate).add(parseRate(investmenZhaiQuanEntity.repayRate)).toPlainString());
        // The "%" goes on its own view next to the summed rate.
        tv_activity_my_assignment_repayment_activity_rate.setText("%");

        String months = "";
        String days = "";
        // The period joins months and days, and leaves out either part that is empty or "0". "3"
        // and "0" give "3个月", "0" and "15" give "15天", and "3" and "15" give "3个月15天".
        if (!(investmenZhaiQuanEntity.deadlineMonth.isEmpty()) && !(investmenZhaiQuanEntity.deadlineMonth.equals("0"))) {
            months = investmenZhaiQuanEntity.deadlineMonth + "个月";
        }
        if (!(investmenZhaiQuanEntity.deadlineDay.isEmpty()) && !(investmenZhaiQuanEntity.deadlineDay.equals("0"))) {
            days = investmenZhaiQuanEntity.deadlineDay + "天";
        }
        tv_activity_my_assignment_ass_repayment_period.setText(months + days);

        tv_activity_my_assignment_repayment_time.setText(Utils.doDateFormatt("yyyy-MM-dd", investmenZhaiQuanEntity.investorTime));
        // The total income is shown as given, with "元" appended.
        tv_activity_my_assignment_repayment_earnings.setText(investmenZhaiQuanEntity.incomeTotal + "元");

        // Only status "2", after trimming, shows the realized income row and its divider line;
        // every other status hides both.
        if ("2".equals(investmenZhaiQuanEntity.status.trim())) {
            tv_activity_my_assignment_repayment_really.setText(investmenZhaiQuanEntity.realityIncome + "元");
            ll_activity_my_assignment_repayment_really_line.setVisibility(View.VISIBLE);
            ll_activity_my_assignment_repayment_really.setVisibility(View.VISIBLE);
        } else {
            ll_activity_my_assignment_repayment_really_line.setVisibility(View.GONE);
            ll_activity_my_assignment_repayment_really.setVisibility(View.GONE);
        }
    }

    /**
     * BigDecimal keeps the scale of its text, so "8.50" plus "2" shows "10.50". Text that is not a
     * number makes the BigDecimal constructor throw NumberFormatException.
     */
    private static BigDecimal parseRate(String rate) {
        return rate == null || rate.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(rate.trim());
    }

    /**
     * Starts the screen without asking for a result, and puts the entity under "assignmentEntity",
     * the key that init requires.
     */
    public static void launchActivity(Activity activity,InvestmenZhaiQuanEntity investmenZhaiQuanEntity){
        Intent intent = new Intent(activity,MyAssignmentDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("assignmentEntity",investmenZhaiQuanEntity);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
