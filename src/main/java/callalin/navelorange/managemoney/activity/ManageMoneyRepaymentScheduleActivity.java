/*
 * Shows the repayment plan of one product as a paged list, loaded from the "product/repayPlanList"
 * endpoint with the productId taken from the launching intent. Paging uses maxId as a cursor. An
 * empty cursor loads the first page and replaces the list, and any other value appends the next
 * page. Pulling down resets the cursor and pulling up reuses it. Success and failure both end the
 * pull animation, then show either the list or the no-data panel depending on whether any rows are
 * held.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.managemoney.adapter.ManageMoneyRepaymentScheduleAdapter;
import callalin.navelorange.managemoney.entity.RepaymentScheduleEntity;
import callalin.navelorange.managemoney.entity.RepaymentScheduleListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * 还款计划
 */
public class ManageMoneyRepaymentScheduleActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Pull-to-refresh wrapper; pulling from both the top and the bottom is enabled, so both
     * refresh callbacks can be triggered by this view's mode.
     */
    private PullToRefreshScrollView sv_activity_manage_money_repayment_schedule;
    private ListViewForScrollView lvfsv_activity_manage_money_repayment_schedule;
    private List<RepaymentScheduleEntity> scheduleEntities = new ArrayList<>();
    private ManageMoneyRepaymentScheduleAdapter manageMoneyRepaymentScheduleAdapter;
    private LinearLayout ll_fragment_my_coupon_no_data;
    private TextView tv_no_data;
    /**
     * Holds the id of the last row held; the empty string marks the next request as a first-page
     * load, which makes onSuccess clear the list before adding.
     */
    private String maxId = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_manage_money_repayment_schedule);
        setTitleName("还款计划");
        initViews();
        // Without a non-empty productId extra the screen closes at once and sends no request; the
        // waiting dialog is started only when a request actually goes out.
        if (!Utils.isEmpty(this.getIntent().getStringExtra("productId"))) {
            LoadingDialog.StartWaitingDialog(this);
            getSchedule();
        } else {
            finish();
        }

    }

    @Override
    protected void initViews() {
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        // The no-data text is set once here, and the panel holding it is shown only while
        // scheduleEntities is empty.
        tv_no_data.setText("该标的正在募集中");
        lvfsv_activity_manage_money_repayment_schedule = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_manage_money_repayment_schedule);
        sv_activity_manage_money_repayment_schedule = (PullToRefreshScrollView) findViewById(R.id.sv_activity_manage_money_repayment_schedule);
        sv_activity_manage_money_repayment_schedule.setMode(PullToRefreshBase.Mode.BOTH);
        sv_activity_manage_money_repayment_schedule.setOnRefreshListener(this);
        // The adapter gets this same list instance, so the callbacks change scheduleEntities in
        // place and call notifyDataSetChanged instead of building a new adapter.
        manageMoneyRepaymentScheduleAdapter = new ManageMoneyRepaymentScheduleAdapter(this, scheduleEntities);
        lvfsv_activity_manage_money_repayment_schedule.setAdapter(manageMoneyRepaymentScheduleAdapter);
        onFocusable(sv_activity_manage_money_repayment_schedule.getRefreshableView(), lvfsv_activity_manage_money_repayment_schedule);
    }

    private void getSchedule() {
        RequestParams requestParams = new RequestParams(getUrl("product/repayPlanList"));
        requestParams.addBodyParameter("productId", this.getIntent().getStringExtra("productId"));
        // maxId goes out as an empty string on the first page and as the last row's id afterwards,
        // with Constants.MAX_COUNT as the page size.
        requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);
        requestParams.addBodyParameter("maxId", maxId);
        onRequestPost(TagFinal.API_PRODUNT_REPAY_PLAN_LIST, requestParams, new RepaymentScheduleListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (tag == TagFinal.API_PRODUNT_REPAY_PLAN_LIST) {
            // Completing the refresh before the type check stops the pull indicator even when the
            // response is not a RepaymentScheduleListEntity.
            sv_activity_manage_money_repayment_schedule.onRefreshComplete();
            if (baseEntity instanceof RepaymentScheduleListEntity) {
                // For example, after a pull-down maxId is "" so the held rows are dropped and
                // replaced by the new page; after a pull-up with maxId "17" the new rows are
                // appended.
                if (Utils.isEmpty(maxId)) {
                    scheduleEntities.clear();
                }
                scheduleEntities.addAll(((RepaymentScheduleListEntity) baseEntity).scheduleEntities);
                manageMoneyRepaymentScheduleAdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(scheduleEntities)) {
                    // The cursor moves to the id of the last row now held. If a pull-up returns no
                    // rows, this is the same id as before, so the next pull-up sends the same
                    // request.
                    maxId = scheduleEntities.get(scheduleEntities.size() - 1).id;
                    lvfsv_activity_manage_money_repayment_schedule.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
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
            // A failed request keeps the rows already loaded and leaves the cursor as it was, so
            // the next pull asks for the same page again.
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
        // Clearing the cursor before requesting makes the response replace the whole list rather
        // than extend it.
        maxId = "";
        getSchedule();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getSchedule();
    }

    /**
     * Puts productId under the extra key that init and getSchedule read back.
     */
    public static void launchActivity(Activity context, String productId) {
        Intent intent = new Intent(context, ManageMoneyRepaymentScheduleActivity.class);
        intent.putExtra("productId", productId);
        context.startActivity(intent);
    }
}
