/*
 * Lists the repayment plan for one investment, whose id is passed as the Intent extra
 * "investorProductId". init shows a waiting dialog and posts the plan request. The reply refills a
 * list shared with the adapter and switches between the list and an empty-state view. A failure
 * keeps any earlier rows. Tapping a row opens the product details for that row's productId.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.managemoney.activity.ManageMoneyDetailsActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.MyInvestmentReturnedAdapter;
import callalin.navelorange.personalcenter.entity.InvestmentReturnedEntity;
import callalin.navelorange.personalcenter.entity.InvestmentReturnedListEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 类说明：查看回款计划
 */

public class MyInvestmentReturnedActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be inflated before initViews looks up its views.
        inflateLaout(R.layout.fragment_my_investment_returned);
        setTitleName("回款计划");
        initViews();
        LoadingDialog.StartWaitingDialog(this);
        getReturnedMoneyList();
    }

    @Override
    protected void initViews() {
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        // Replaces the layout's empty-state text with "this item is still raising funds". It is
        // shown whenever there are no plan rows.
        tv_no_data.setText("该标的正在募集中");
        lv_fragment_my_investment_returned = (ListView) findViewById(R.id.lv_fragment_my_investment_returned);
        // The adapter and investmentReturnedEntities share one list, so changing that list in
        // place and notifying updates the ListView.
        returnedAdapter = new MyInvestmentReturnedAdapter(this, investmentReturnedEntities);
        lv_fragment_my_investment_returned.setAdapter(returnedAdapter);

        lv_fragment_my_investment_returned.setOnItemClickListener(this);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Only the plan tag is handled. The type check skips the update if the reply was parsed
        // into another entity type.
        if (TagFinal.API_INVESTOR_PRODUCT_REPAY_PLAN_BY_PRODUCT_LIST == tag) {
            if (baseEntity instanceof InvestmentReturnedListEntity) {
                // Clears first so a repeated reply replaces the rows instead of adding to them.
                investmentReturnedEntities.clear();
                investmentReturnedEntities.addAll(((InvestmentReturnedListEntity) baseEntity).investmentReturnedEntities);
                returnedAdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(investmentReturnedEntities)) {
                    lv_fragment_my_investment_returned.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    lv_fragment_my_investment_returned.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_INVESTOR_PRODUCT_REPAY_PLAN_BY_PRODUCT_LIST == tag) {
            // Rows loaded earlier stay on screen after a failure. The empty view appears only when
            // nothing has been loaded.
            if (!Utils.isEmpty(investmentReturnedEntities)) {
                lv_fragment_my_investment_returned.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                lv_fragment_my_investment_returned.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取此标的对应的回款计划列表
     */
    private void getReturnedMoneyList() {
        // The id comes straight from the Intent extra written by launchActivity, with no check on
        // it.
        RequestParams requestParams = new RequestParams(getUrl("investorProduct/repayPlanByProduct"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("investorProductId", getIntent().getStringExtra("investorProductId"));
        onRequestPost(TagFinal.API_INVESTOR_PRODUCT_REPAY_PLAN_BY_PRODUCT_LIST, requestParams, new InvestmentReturnedListEntity());
    }

    private LinearLayout ll_fragment_my_coupon_no_data;
    private TextView tv_no_data;
    private ListView lv_fragment_my_investment_returned;

    private MyInvestmentReturnedAdapter returnedAdapter;
    /**
     * Shared with returnedAdapter. Only onSuccess changes it, so item positions match its indexes.
     */
    private List<InvestmentReturnedEntity> investmentReturnedEntities = new ArrayList<>();

    public static void launchActivity(Activity activity, String investorProductId) {
        Intent intent = new Intent(activity, MyInvestmentReturnedActivity.class);
        intent.putExtra("investorProductId", investorProductId);
        activity.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter draws from, so it names the row that was
        // tapped.
        ManageMoneyDetailsActivity.launchActivity(this, investmentReturnedEntities.get(position).productId);
    }
}
