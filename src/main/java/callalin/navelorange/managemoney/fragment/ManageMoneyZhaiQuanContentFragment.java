/*
 * Shows one category of transfer listings in a pull-to-refresh list, loaded page by page with an
 * id cursor. newInstance stores the record type in the arguments. onActivityCreated reads it back,
 * builds the list and, after a short delay, starts the first load through onPullDownToRefresh.
 * getManageMoneyList posts the cursor and the category id. onSuccess or onFailure, matched by tag,
 * then fill the list shared with the adapter and toggle the empty-state view. Pulling down resets
 * the cursor and replaces the rows; pulling up sends the current cursor and appends the next page.
 */
package callalin.navelorange.managemoney.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.BaseFragment;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.managemoney.activity.ManageMoneyCreditAssignmentDetailsActivity;
import callalin.navelorange.managemoney.adapter.ManageMoneyFragmentProjectZhaiZhuanAdapter;
import callalin.navelorange.managemoney.entity.ManageMoneyZhaiQuanEntity;
import callalin.navelorange.managemoney.entity.ManageMoneyZhaiQuanListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

public class ManageMoneyZhaiQuanContentFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView ptrsv_fragment_manage_money_project_a;

    private LinearLayout ll_fragment_my_coupon_no_data;

    private ManageMoneyFragmentProjectZhaiZhuanAdapter zhaiZhuanAdapter;

    /**
     * Paging cursor holding the id of the last loaded row, or empty for the first page. While it
     * is empty no maxId parameter is sent, and the next successful response replaces the list
     * instead of appending to it.
     */
    private String maxId = "";

    /**
     * Backing list shared with zhaiZhuanAdapter by reference, so rows added or cleared here appear
     * once notifyDataSetChanged is called; it is only cleared and refilled, never replaced.
     */
    private List<ManageMoneyZhaiQuanEntity> manageMoneyZhaiQuanEntities = new ArrayList<>();

    /**
     * Category whose id is sent as productCategoryId; while it is null, getManageMoneyList sends
     * nothing.
     */
    private RecordTypeEntity recordTypeEntity;

    /**
     * The record type is kept in the arguments, so it survives when the fragment is recreated.
     */
    public static ManageMoneyZhaiQuanContentFragment newInstance(RecordTypeEntity recordTypeEntity) {
        ManageMoneyZhaiQuanContentFragment fragment = new ManageMoneyZhaiQuanContentFragment();
        fragment.recordTypeEntity = recordTypeEntity;
        Bundle args = new Bundle();
        args.putSerializable("recordType", recordTypeEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_money_zhaiquan, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the record type back from the arguments, so a fragment recreated by the system
        // without newInstance still has its category.
        if (getArguments() != null) {
            recordTypeEntity = (RecordTypeEntity) getArguments().getSerializable("recordType");
        }
        initViews();
        // After 500 ms, starts a pull-down refresh only if no rows are loaded yet, and
        // onPullDownToRefresh makes the first load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Utils.isEmpty(manageMoneyZhaiQuanEntities)) {
                    ptrsv_fragment_manage_money_project_a.setRefreshing(true);
                    onPullDownToRefresh(ptrsv_fragment_manage_money_project_a);
                }
            }
        }, 500);
        // Records a statistics trail entry for opening this list.
        StatisticsUtils.getInstance().addSpoor("2", "zhaizhuan_list");
    }

    @Override
    public void initViews() {
        ll_fragment_my_coupon_no_data = (LinearLayout) getView().findViewById(R.id.ll_fragment_my_coupon_no_data);
        ptrsv_fragment_manage_money_project_a = (PullToRefreshListView) getView().findViewById(R.id.ptrsv_fragment_manage_money_project_a);
        // BOTH enables pulling down, which reloads from the first page, and pulling up, which
        // loads the next page.
        ptrsv_fragment_manage_money_project_a.setMode(PullToRefreshBase.Mode.BOTH);
        zhaiZhuanAdapter = new ManageMoneyFragmentProjectZhaiZhuanAdapter(mActivity, manageMoneyZhaiQuanEntities);
        ptrsv_fragment_manage_money_project_a.setAdapter(zhaiZhuanAdapter);
        ptrsv_fragment_manage_money_project_a.setOnItemClickListener(this);
        ptrsv_fragment_manage_money_project_a.setOnRefreshListener(this);
    }

    /**
     * Does nothing when recordTypeEntity is null. Otherwise maxId is added only when non-empty:
     * after a page ending with id 57, the next request carries maxId=57. The reply is handled in
     * onSuccess or onFailure under this tag.
     */
    private void getManageMoneyList() {
        if (recordTypeEntity != null) {
            RequestParams requestParams = new RequestParams(getUrl("transferrAcceptance/getTransferrAcceptanceList"));
            if (!Utils.isEmpty(maxId)) {
                requestParams.addBodyParameter("maxId", maxId);
            }
            requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);
            requestParams.addBodyParameter("productCategoryId", recordTypeEntity.id);
            onRequestPost(TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRACCEPTANCELIST, requestParams, new ManageMoneyZhaiQuanListEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Replies for other tags are left to the base class.
        if (TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRACCEPTANCELIST == tag) {
            ptrsv_fragment_manage_money_project_a.onRefreshComplete();
            if (baseEntity instanceof ManageMoneyZhaiQuanListEntity) {
                // An empty cursor marks a first-page load, so the old rows are dropped before the
                // new page is added.
                if ("".equals(maxId))
                    manageMoneyZhaiQuanEntities.clear();
                if (!Utils.isEmpty(((ManageMoneyZhaiQuanListEntity) baseEntity).manageMoneyZhaiQuanEntities)) {
                    manageMoneyZhaiQuanEntities.addAll(((ManageMoneyZhaiQuanListEntity) baseEntity).manageMoneyZhaiQuanEntities);
                    // Moves the cursor to the last row's id, so the next pull up asks for rows
                    // after it; an empty page leaves the cursor unchanged.
                    maxId = manageMoneyZhaiQuanEntities.get(manageMoneyZhaiQuanEntities.size() - 1).id;
                }
                zhaiZhuanAdapter.notifyDataSetChanged();
                // The empty view depends on the whole list, not on this page, so an empty later
                // page keeps the earlier rows visible.
                if (!Utils.isEmpty(manageMoneyZhaiQuanEntities)) {
                    maxId = manageMoneyZhaiQuanEntities.get(manageMoneyZhaiQuanEntities.size() - 1).id;
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRACCEPTANCELIST == tag) {
            // On failure the loaded rows stay; only the spinner stops, and the empty view is shown
            // only if nothing has been loaded.
            ptrsv_fragment_manage_money_project_a.onRefreshComplete();
            if (!Utils.isEmpty(manageMoneyZhaiQuanEntities)) {
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onOutLogin(int tag) {
        // Stops the spinner before the base class handles the logged-out case, so the list is not
        // left refreshing.
        ptrsv_fragment_manage_money_project_a.onRefreshComplete();
        super.onOutLogin(tag);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the first row of the list is the pull-to-refresh header
        ManageMoneyCreditAssignmentDetailsActivity.launchActivity(mActivity, manageMoneyZhaiQuanEntities.get(position - 1).id);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        maxId = "";
        getManageMoneyList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Logs a trail entry that combines the category title and the current cursor before the
        // next page is requested.
        StatisticsUtils.getInstance().addSpoor("2", "home_bidCategoryId_maxid" + recordTypeEntity.title + maxId);
        getManageMoneyList();
    }

    /**
     * Public way to force a reload of page one. new Handler() binds to the calling thread's
     * Looper, so this must be called on a thread that has one, normally the main thread.
     */
    public void refreshData() {
        // Resets the cursor and restarts the spinner after 500 ms, and onPullDownToRefresh reloads
        // page one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                maxId = "";
                ptrsv_fragment_manage_money_project_a.onRefreshComplete();
                ptrsv_fragment_manage_money_project_a.setRefreshing(true);
                onPullDownToRefresh(ptrsv_fragment_manage_money_project_a);
            }
        }, 500);
    }
}
