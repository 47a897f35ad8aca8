/*
 * Shows the repayment plan of one product as a pull-to-refresh list, fetched in pages from
 * "product/repayPlanList". The request carries the product id, a page size and the `maxId` cursor.
 * onActivityCreated binds the views and starts the first request, and the reply comes back through
 * onSuccess or onFailure, which act only on the matching tag. The `maxId` field ties these
 * together: when it is empty, the reply replaces the list, and otherwise the reply is appended.
 * The static launchActivity opens the host activity with the product id as an extra.
 */
package callalin.navelorange.managemoney.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.BaseFragment;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.managemoney.activity.ManageMoneyRepaymentScheduleActivity;
import callalin.navelorange.managemoney.adapter.ManageMoneyRepaymentScheduleAdapter;
import callalin.navelorange.managemoney.entity.RepaymentScheduleEntity;
import callalin.navelorange.managemoney.entity.RepaymentScheduleListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

public class ManageMoneyRepaymentScheduleFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshScrollView sv_activity_manage_money_repayment_schedule;
    private ListViewForScrollView lvfsv_activity_manage_money_repayment_schedule;
    private ManageMoneyRepaymentScheduleAdapter manageMoneyRepaymentScheduleAdapter;
    private LinearLayout ll_fragment_my_coupon_no_data;
    private TextView tv_no_data;

    private List<RepaymentScheduleEntity> scheduleEntities = new ArrayList<>();
    /**
     * Paging cursor holding the id of the last loaded row, where an empty string means the next
     * reply is treated as the first page.
     */
    private String maxId = "";

    /**
     * Set directly by newInstance, not through fragment arguments.
     */
    public String productId;

    public static ManageMoneyRepaymentScheduleFragment newInstance(String productId) {
        ManageMoneyRepaymentScheduleFragment fragment = new ManageMoneyRepaymentScheduleFragment();
        fragment.productId = productId;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_manage_money_repayment_schedule, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // The order matters: getSchedule's callbacks use the view fields, which only exist after
        // initViews has run.
        getSchedule();
    }

    @Override
    public void initViews() {
        ll_fragment_my_coupon_no_data = (LinearLayout) getView().findViewById(R.id.ll_fragment_my_coupon_no_data);
        tv_no_data = (TextView) getView().findViewById(R.id.tv_no_data);
        tv_no_data.setText("该标的正在募集中");
        lvfsv_activity_manage_money_repayment_schedule = (ListViewForScrollView) getView().findViewById(R.id.lvfsv_activity_manage_money_repayment_schedule);
        sv_activity_manage_money_repayment_schedule = (PullToRefreshScrollView) getView().findViewById(R.id.sv_activity_manage_money_repayment_schedule);
        // Only pulling from the start is enabled, so the pull-down handler is the one the gesture
        // drives.
        sv_activity_manage_money_repayment_schedule.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        sv_activity_manage_money_repayment_schedule.setOnRefreshListener(this);
        manageMoneyRepaymentScheduleAdapter = new ManageMoneyRepaymentScheduleAdapter(mActivity, scheduleEntities);
        lvfsv_activity_manage_money_repayment_schedule.setAdapter(manageMoneyRepaymentScheduleAdapter);

        onFocusable(sv_activity_manage_money_repayment_schedule.getRefreshableView(), lvfsv_activity_manage_money_repayment_schedule);
    }

    public void getSchedule() {
        // With a null or empty product id no request is sent, so the list stays empty and neither
        // callback runs.
        if (!Utils.isEmpty(productId)) {
            RequestParams requestParams = new RequestParams(getUrl("product/repayPlanList"));
            requestParams.addBodyParameter("productId", productId);
            requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);
            // Sent even when empty, which is how a first-page request is expressed here.
            requestParams.addBodyParameter("maxId", maxId);

            // The reply is routed to onSuccess or onFailure under this tag, and the list entity
            // instance is the type onSuccess checks for.
            onRequestPost(TagFinal.API_PRODUNT_REPAY_PLAN_LIST, requestParams, new RepaymentScheduleListEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (tag == TagFinal.API_PRODUNT_REPAY_PLAN_LIST) {
            // The indicator is stopped before the type check, so it ends even if the reply is not
            // a list entity.
            sv_activity_manage_money_repayment_schedule.onRefreshComplete();
            if (baseEntity instanceof RepaymentScheduleListEntity) {
                // An empty cursor marks a fresh load, so old rows are dropped before the new page
                // is added.
                if (Utils.isEmpty(maxId)) {
                    scheduleEntities.clear();
                }
                scheduleEntities.addAll(((RepaymentScheduleListEntity) baseEntity).scheduleEntities);
                manageMoneyRepaymentScheduleAdapter.notifyDataSetChanged();

                if (!Utils.isEmpty(scheduleEntities)) {
                    // The cursor advances to the id of the last row, so after rows with ids a, b
                    // and c the next request asks with maxId c.
                    maxId = scheduleEntities.get(scheduleEntities.size() - 1).id;
                    lvfsv_activity_manage_money_repayment_schedule.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    // Nothing is loaded, so the list is hidden in favour of the fixed no-data
                    // message set in initViews.
                    lvfsv_activity_manage_money_repayment_schedule.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_PRODUNT_REPAY_PLAN_LIST == tag) {
            sv_activity_manage_money_repayment_schedule.onRefreshComplete();
            // A failed request keeps the rows already shown and only falls back to the no-data
            // view when none were ever loaded.
            if (!Utils.isEmpty(scheduleEntities)) {
                lvfsv_activity_manage_money_repayment_schedule.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                lvfsv_activity_manage_money_repayment_schedule.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The cursor is cleared so that onSuccess discards the old rows and reloads from the first
        // page.
        maxId = "";
        getSchedule();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getSchedule();
    }

    /**
     * 启动Activity
     */
    public static void launchActivity(Activity context, String productId) {
        // Opens the activity class rather than this fragment, passing the id under the "productId"
        // key.
        Intent intent = new Intent(context, ManageMoneyRepaymentScheduleActivity.class);

        intent.putExtra("productId", productId);

        context.startActivity(intent);
    }

}
