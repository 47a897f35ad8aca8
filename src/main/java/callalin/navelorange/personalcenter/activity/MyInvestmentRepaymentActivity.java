/*
 * Shows the details of one investment that arrives in the launching Intent. It fills the header
 * from that entity, then posts three requests: the repayment plan, the coupon reward and the
 * vehicle address. Their replies reach onSuccess or onFailure by tag, in any order, and each one
 * updates only its own section. The plan list is one instance shared with the adapter and is
 * refilled in place. Taps open the product page, the contract web page or a hint bubble, and each
 * reads investmenEntity, which init has already checked.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.MyInvestmentReturnedNewAdapter;
import callalin.navelorange.personalcenter.entity.AddressCarEntity;
import callalin.navelorange.personalcenter.entity.CouponIncomeEntity;
import callalin.navelorange.personalcenter.entity.InvestmenEntity;
import callalin.navelorange.personalcenter.entity.InvestmentReturnedEntity;
import callalin.navelorange.personalcenter.entity.InvestmentReturnedListEntity;
import callalin.navelorange.tools.BubbleHintPopupWindow;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * 类说明：我的投资-回款-详情
 */

public class MyInvestmentRepaymentActivity extends BaseActivity {
    /**
     * Order matters here. The layout must be inflated before initViews looks up views, and the
     * views must exist before initData writes to them. If the entity is missing or has an empty
     * id, the screen closes and no request is sent.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_investment_repayment);
        setTitleName("投标详情");
        initViews();
        // The key must match the one launchActivity writes.
        investmenEntity = (InvestmenEntity) getIntent().getSerializableExtra("investmenEntity");
        if (investmenEntity == null || Utils.isEmpty(investmenEntity.id))
            finish();
        else {
            // The three requests are asynchronous, and each answer is handled under its own tag in
            // onSuccess.
            initData();
            getReturnedMoneyList();
            getCouponInfo();
            getCarAddr();
        }
    }

    /**
     * Writes the entity's fields straight into the header views. Only the rate and the activity
     * rate pass through formatting.
     */
    private void initData() {
        tv_activity_my_investment_repayment_name.setText(investmenEntity.productName);
        tv_activity_my_investment_repayment_money.setText(investmenEntity.amount);
        tv_activity_my_investment_repayment_rate.setText(Utils.doDecimalFormat(investmenEntity.repayRate));
        // A parsed activity rate of exactly 0 leaves only "%". Any other value becomes "+" plus
        // the formatted rate plus "%". For example, "0" shows "%" and "1.5" shows "+" +
        // doDecimalFormat("1.5") + "%".
        tv_activity_my_investment_repayment_activity_rate.setText((0f == Float.parseFloat(investmenEntity.activityRate) ? "" : "+" + Utils.doDecimalFormat(investmenEntity.activityRate)) + "%");
        // periodUnit "0" maps to days, "1" to months and "2" to years. Any other value leaves the
        // unit empty, so only the number appears.
        String unit = "";
        if ("0".equals(investmenEntity.periodUnit))
            unit = "天";
        else if ("1".equals(investmenEntity.periodUnit))
            unit = "个月";
        else if ("2".equals(investmenEntity.periodUnit))
            unit = "年";
        tv_activity_my_investment_repayment_period.setText(investmenEntity.period);
        tv_activity_my_investment_repayment_period_unit.setText(unit);
    }

    @Override
    protected void initViews() {
        ll_activity_my_investment_repayment = (LinearLayout) findViewById(R.id.ll_activity_my_investment_repayment);
        tv_activity_my_investment_repayment_name = (TextView) findViewById(R.id.tv_activity_my_investment_repayment_name);
        tv_activity_my_investment_repayment_money = (TextView) findViewById(R.id.tv_activity_my_investment_repayment_money);
        tv_activity_my_investment_repayment_rate = (TextView) findViewById(R.id.tv_activity_my_investment_repayment_rate);
        tv_activity_my_investment_repayment_activity_rate = (TextView) findViewById(R.id.tv_activity_my_investment_repayment_activity_rate);
        tv_activity_my_investment_repayment_period = (TextView) findViewById(R.id.tv_activity_my_investment_repayment_period);
        tv_activity_my_investment_repayment_period_unit = (TextView) findViewById(R.id.tv_activity_my_investment_repayment_period_unit);
        tv_activity_my_investment_repayment_protocol = (TextView) findViewById(R.id.tv_activity_my_investment_repayment_protocol);
        ll_activity_my_investment_repayment_plan = (LinearLayout) findViewById(R.id.ll_activity_my_investment_repayment_plan);
        ll_activity_my_investment_repayment_plan_no_data = (LinearLayout) findViewById(R.id.ll_activity_my_investment_repayment_plan_no_data);
        lvfsv_activity_my_investment_repayment_plan = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_my_investment_repayment_plan);
        ll_activity_my_investment_repayment_coupon = (LinearLayout) findViewById(R.id.ll_activity_my_investment_repayment_coupon);
        tv_activity_my_investment_repayment_coupon = (TextView) findViewById(R.id.tv_activity_my_investment_repayment_coupon);
        iv_activity_my_investment_repayment_coupon = (ImageView) findViewById(R.id.iv_activity_my_investment_repayment_coupon);
        tv_activity_my_investment_repayment_plan_no_data = (TextView) findViewById(R.id.tv_activity_my_investment_repayment_plan_no_data);
        ll_activity_my_investment_repayment_address = (LinearLayout) findViewById(R.id.ll_activity_my_investment_repayment_address);
        tv_activity_my_investment_repayment_address = (TextView) findViewById(R.id.tv_activity_my_investment_repayment_address);
        iv_activity_my_investment_repayment_address_hint = (ImageView) findViewById(R.id.iv_activity_my_investment_repayment_address_hint);
        tv_activity_my_investment_repayment_address_hint = (TextView) findViewById(R.id.tv_activity_my_investment_repayment_address_hint);
        // The adapter holds this same list object. onSuccess clears and refills it instead of
        // replacing it, so notifyDataSetChanged sees the new rows.
        investmentReturnedNewAdapter = new MyInvestmentReturnedNewAdapter(this, investmentReturnedEntities);
        lvfsv_activity_my_investment_repayment_plan.setAdapter(investmentReturnedNewAdapter);

        // The activity is the listener for all four views, and onClick tells them apart by
        // reference.
        ll_activity_my_investment_repayment.setOnClickListener(this);
        tv_activity_my_investment_repayment_protocol.setOnClickListener(this);
        iv_activity_my_investment_repayment_address_hint.setOnClickListener(this);
        tv_activity_my_investment_repayment_address_hint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class runs its own click handling first, including the title bar.
        super.onClick(v);
        if (v == ll_activity_my_investment_repayment)
            ManageMoneyScatteredDetailsActivity.launchActivity(this, investmenEntity.productId);
        else if (v == tv_activity_my_investment_repayment_protocol) {
            // With no preview URL, the page URL is the stored template URL plus
            // "?type=1&investorBidId=" and the bid id. If the init data or its template URL is
            // missing, the prefix is "", so the URL starts at "?". With a preview URL, that URL is
            // passed under its own key, "contractPreviewUrl", instead of "title"/"url".
            if (Utils.isEmpty(investmenEntity.contractPreviewUrl)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.lend));
                bundle.putString("url", (PreferenceUtils.getInitData(this) != null && !Utils.isEmpty(PreferenceUtils.getInitData(this).protocol_template_url) ? PreferenceUtils.getInitData(this).protocol_template_url : "") + "?type=1&investorBidId=" + investmenEntity.investorBidId);
                FunctionWebActivity.launchActivity(this, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("contractPreviewUrl", investmenEntity.contractPreviewUrl);
                FunctionWebActivity.launchActivity(this, bundle);
            }
        } else if (v == iv_activity_my_investment_repayment_address_hint || v == tv_activity_my_investment_repayment_address_hint)
            BubbleHintPopupWindow.getInstance().show(this, "即借款方抵押车辆位置跟踪，位置信息每小时更新一次", iv_activity_my_investment_repayment_address_hint, 1, -iv_activity_my_investment_repayment_address_hint.getWidth(), 0);
    }

    /**
     * 获取此标的对应的回款计划列表
     */
    private void getReturnedMoneyList() {
        // Repeats init's check, so the method does nothing if it is called without a usable
        // entity.
        if (investmenEntity == null || Utils.isEmpty(investmenEntity.id))
            return;
        // Sends the stored user's id and this investment's id. The reply is parsed into
        // InvestmentReturnedListEntity and comes back under the plan tag.
        RequestParams requestParams = new RequestParams(getUrl("investorProduct/repayPlanByProduct"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("investorProductId", investmenEntity.id);
        onRequestPost(TagFinal.API_INVESTOR_PRODUCT_REPAY_PLAN_BY_PRODUCT_LIST, requestParams, new InvestmentReturnedListEntity());
    }

    /**
     * 获取投资详情加息券相关信息
     */
    private void getCouponInfo() {
        if (investmenEntity == null || Utils.isEmpty(investmenEntity.id))
            return;
        // Uses the same two parameters as the plan request. The reply is parsed into
        // CouponIncomeEntity.
        RequestParams requestParams = new RequestParams(getUrl("investorProduct/awardDetail"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("investorProductId", investmenEntity.id);
        onRequestPost(TagFinal.API_INVESTORPRODUCT_AWARDDETAIL, requestParams, new CouponIncomeEntity());
    }

    /**
     * 获取车辆位置
     */
    private void getCarAddr() {
        // Checks productId rather than id, because this request is keyed by product, not by the
        // investment.
        if (investmenEntity == null || Utils.isEmpty(investmenEntity.productId))
            return;
        RequestParams requestParams = new RequestParams(getUrl("asset/carAddr"));
        requestParams.addBodyParameter("addrType", "2");
        requestParams.addBodyParameter("productId", investmenEntity.productId);
        onRequestPost(TagFinal.ASSET_CARADDR, requestParams, new AddressCarEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // Each branch matches the tag given to onRequestPost by one of the three request methods.
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_INVESTOR_PRODUCT_REPAY_PLAN_BY_PRODUCT_LIST == tag) {
            if (baseEntity instanceof InvestmentReturnedListEntity) {
                // Refills the list in place so the adapter, which holds the same list, shows the
                // new rows.
                investmentReturnedEntities.clear();
                investmentReturnedEntities.addAll(((InvestmentReturnedListEntity) baseEntity).investmentReturnedEntities);
                investmentReturnedNewAdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(investmentReturnedEntities))
                    ll_activity_my_investment_repayment_plan_no_data.setVisibility(View.GONE);
                else {
                    // For an empty plan, status "4" or "5" switches the message to "this lending
                    // item has been transferred". Any other status keeps the layout's text.
                    if ("4".equals(investmenEntity.status) || "5".equals(investmenEntity.status))
                        tv_activity_my_investment_repayment_plan_no_data.setText("该出借标的已转让");
                    ll_activity_my_investment_repayment_plan_no_data.setVisibility(View.VISIBLE);
                }
            }
        } else if (TagFinal.API_INVESTORPRODUCT_AWARDDETAIL == tag) {
            // The cast relies on the tag: this request was posted with a CouponIncomeEntity to
            // parse into.
            CouponIncomeEntity incomeEntity = (CouponIncomeEntity) baseEntity;
            // An empty or non-positive income hides both the coupon row and its icon. A positive
            // one shows them. Award type "1" reads as cash back ("返现"), and any other type as a
            // rate boost ("加息"). For example, "0" is hidden and "8.5" is shown.
            if (Utils.isEmpty(incomeEntity.awardIncome) || 0f >= Float.parseFloat(incomeEntity.awardIncome)) {
                ll_activity_my_investment_repayment_coupon.setVisibility(View.GONE);
                iv_activity_my_investment_repayment_coupon.setVisibility(View.GONE);
            } else {
                ll_activity_my_investment_repayment_coupon.setVisibility(View.VISIBLE);
                iv_activity_my_investment_repayment_coupon.setVisibility(View.VISIBLE);
                if ("1".equals(incomeEntity.investorAwardType))
                    tv_activity_my_investment_repayment_coupon.setText("返现" + Utils.doCommaDecimalFormat(incomeEntity.awardIncome) + "元");
                else
                    tv_activity_my_investment_repayment_coupon.setText("加息" + Utils.doCommaDecimalFormat(incomeEntity.awardIncome) + "元");
            }
        } else if (TagFinal.ASSET_CARADDR == tag) {
            AddressCarEntity addressCarEntity = (AddressCarEntity) baseEntity;
            // The address row is only ever made visible here. An empty address leaves it as the
            // layout set it.
            if (!Utils.isEmpty(addressCarEntity.address)) {
                ll_activity_my_investment_repayment_address.setVisibility(View.VISIBLE);
                tv_activity_my_investment_repayment_address.setText(addressCarEntity.address);
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        // On a failed plan request, rows loaded earlier stay visible. With no rows, the list is
        // hidden and the no-data view is shown.
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_INVESTOR_PRODUCT_REPAY_PLAN_BY_PRODUCT_LIST == tag) {
            if (!Utils.isEmpty(investmentReturnedEntities)) {
                ll_activity_my_investment_repayment_plan.setVisibility(View.VISIBLE);
                ll_activity_my_investment_repayment_plan_no_data.setVisibility(View.GONE);
            } else {
                ll_activity_my_investment_repayment_plan.setVisibility(View.GONE);
                ll_activity_my_investment_repayment_plan_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set once in init from the Intent. After init's check it is non-null with a non-empty id, and
     * every later method reads it.
     */
    private InvestmenEntity investmenEntity;

    private LinearLayout ll_activity_my_investment_repayment;
    private TextView tv_activity_my_investment_repayment_name;
    private TextView tv_activity_my_investment_repayment_money;
    private TextView tv_activity_my_investment_repayment_rate;
    private TextView tv_activity_my_investment_repayment_activity_rate;
    private TextView tv_activity_my_investment_repayment_period;
    private TextView tv_activity_my_investment_repayment_period_unit;
    private TextView tv_activity_my_investment_repayment_protocol;
    private LinearLayout ll_activity_my_investment_repayment_plan;
    private LinearLayout ll_activity_my_investment_repayment_plan_no_data;
    private ListViewForScrollView lvfsv_activity_my_investment_repayment_plan;
    private LinearLayout ll_activity_my_investment_repayment_coupon;
    private TextView tv_activity_my_investment_repayment_coupon;
    private ImageView iv_activity_my_investment_repayment_coupon;
    private TextView tv_activity_my_investment_repayment_plan_no_data;
    private LinearLayout ll_activity_my_investment_repayment_address;
    private TextView tv_activity_my_investment_repayment_address;
    private ImageView iv_activity_my_investment_repayment_address_hint;
    private TextView tv_activity_my_investment_repayment_address_hint;

    private MyInvestmentReturnedNewAdapter investmentReturnedNewAdapter;
    /**
     * Shared with investmentReturnedNewAdapter. Only onSuccess changes its contents.
     */
    private List<InvestmentReturnedEntity> investmentReturnedEntities = new ArrayList<>();

    /**
     * Puts the entity in under the key init reads back, so the entity must be Serializable.
     */
    public static void launchActivity(Activity activity, InvestmenEntity investmenEntity) {
        Intent intent = new Intent(activity, MyInvestmentRepaymentActivity.class);
        intent.putExtra("investmenEntity", investmenEntity);
        activity.startActivity(intent);
    }
}
