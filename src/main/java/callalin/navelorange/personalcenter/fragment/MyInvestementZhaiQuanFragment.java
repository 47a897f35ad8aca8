/*
 * Shows the signed-in investor's transfer records of one record type in a pull-to-refresh list,
 * loaded one page at a time. A pull down, or the delayed first load, clears the maxId cursor and
 * asks for the first page. A pull up sends the id of the last loaded entry to get the next page.
 * Replies come back through the base fragment's onSuccess or onFailure, which match the request
 * tag, stop the refresh header and switch between the list and the empty-state layout. Tapping a
 * row opens the detail screen for that entry.
 */
package callalin.navelorange.personalcenter.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.activity.MyAssignmentDetailsActivity;
import callalin.navelorange.personalcenter.adapter.MyInvestmentZhaiQuanAdapter;
import callalin.navelorange.personalcenter.entity.InvestmenZhaiQuanEntity;
import callalin.navelorange.personalcenter.entity.InvestmentZhaiQuanListEntity;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class MyInvestementZhaiQuanFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView ptrsv_fragment_manage_money_project_a;
    private MyInvestmentZhaiQuanAdapter zhaiZhuanAdapter;

    /**
     * The record type is kept in the arguments, so it survives when the fragment is recreated.
     */
    public static MyInvestementZhaiQuanFragment newInstance(RecordTypeEntity recordTypeEntity) {
        MyInvestementZhaiQuanFragment fragment = new MyInvestementZhaiQuanFragment();
        fragment.recordTypeEntity = recordTypeEntity;
        Bundle args = new Bundle();
        args.putSerializable("recordType", recordTypeEntity);
        fragment.setArguments(args);
        return fragment;
    }
    private RecordTypeEntity recordTypeEntity;
    /**
     * Paging cursor. Empty means the next reply starts a fresh list; otherwise it holds the id of
     * the last loaded entry and is sent as maxId.
     */
    private String maxId = "";
    /**
     * Backing list shared with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<InvestmenZhaiQuanEntity> investmenZhaiQuanEntities = new ArrayList<>();
    private LinearLayout ll_fragment_my_coupon_no_data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_money_zhaiquan, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the type back from the arguments, which also covers a fragment rebuilt by the
        // system, where the field set in newInstance is not carried over.
        if (getArguments() != null) {
            recordTypeEntity = (RecordTypeEntity) getArguments().getSerializable("recordType");
        }
        initViews();
        // The 500 ms delay gives the list view time to lay out before setRefreshing(true) shows
        // the header and onPullDownToRefresh starts the first load; it is skipped when data is
        // already there, e.g. when the view is rebuilt.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Utils.isEmpty(investmenZhaiQuanEntities)) {
                    ptrsv_fragment_manage_money_project_a.setRefreshing(true);
                    onPullDownToRefresh(ptrsv_fragment_manage_money_project_a);
                }
            }
        },500);
    }
    @Override
    public void initViews() {
        ll_fragment_my_coupon_no_data= (LinearLayout) getView().findViewById(R.id.ll_fragment_my_coupon_no_data);
        ptrsv_fragment_manage_money_project_a = (PullToRefreshListView) getView().findViewById(R.id.ptrsv_fragment_manage_money_project_a);
        // BOTH enables pull down for a reload and pull up for the next page.
        ptrsv_fragment_manage_money_project_a.setMode(PullToRefreshBase.Mode.BOTH);
        zhaiZhuanAdapter = new MyInvestmentZhaiQuanAdapter(mActivity, investmenZhaiQuanEntities);
        ptrsv_fragment_manage_money_project_a.setAdapter(zhaiZhuanAdapter);
        ptrsv_fragment_manage_money_project_a.setOnItemClickListener(this);
        ptrsv_fragment_manage_money_project_a.setOnRefreshListener(this);
    }

    private void getManageMoneyList() {
        // Without a record type no request is sent, since the type's id is the status filter.
        if (null != recordTypeEntity) {
            RequestParams params = new RequestParams(getUrl("transferrAcceptance/getTransferrInvestorList"));
            // The first page is requested without maxId; later pages pass the last loaded id so
            // the server continues after it.
            if (!Utils.isEmpty(maxId)) {
                params.addBodyParameter("maxId", maxId);
            }
            params.addBodyParameter("pageSize", Constants.MAX_COUNT_MIN);
            params.addBodyParameter("investorId", PreferenceUtils.getUser(mActivity).id);
            params.addBodyParameter("status", recordTypeEntity.id);
            onRequestPost(TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRINVERTORLIST, params, new InvestmentZhaiQuanListEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRINVERTORLIST == tag) {
            // Stops the refresh header for either pull direction before the list is updated.
            ptrsv_fragment_manage_money_project_a.onRefreshComplete();
            if (baseEntity instanceof InvestmentZhaiQuanListEntity) {
                // An empty cursor marks a reply to a pull down, so the old rows are dropped; with
                // a cursor the page is appended after them.
                if ("".equals(maxId)) {
                    investmenZhaiQuanEntities.clear();
                }
                if (!Utils.isEmpty(((InvestmentZhaiQuanListEntity) baseEntity).investmenEntities)) {
                    investmenZhaiQuanEntities.addAll(((InvestmentZhaiQuanListEntity) baseEntity).investmenEntities);
                    // Moves the cursor only when this page brought rows, so an empty page keeps
                    // the previous cursor.
                    maxId = investmenZhaiQuanEntities.get(investmenZhaiQuanEntities.size() - 1).id;
                }
                zhaiZhuanAdapter.notifyDataSetChanged();
                // The empty-state layout shows only when nothing at all is loaded, not when a
                // later page comes back empty.
                if (!Utils.isEmpty(investmenZhaiQuanEntities)) {
                    maxId = investmenZhaiQuanEntities.get(investmenZhaiQuanEntities.size() - 1).id;
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                }else{
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRINVERTORLIST == tag) {
            // On failure the loaded rows stay; only the refresh header and the empty-state layout
            // are updated.
            ptrsv_fragment_manage_money_project_a.onRefreshComplete();
            if (!Utils.isEmpty(investmenZhaiQuanEntities)) {
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            }else{
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onOutLogin(int tag) {
        // Ends the refresh animation before the base class handles the logged-out case.
        ptrsv_fragment_manage_money_project_a.onRefreshComplete();
        super.onOutLogin(tag);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position counts the header row that the pull-to-refresh list places above the
        // data, so position 1 maps to index 0.
        MyAssignmentDetailsActivity.launchActivity(mActivity,investmenZhaiQuanEntities.get(position-1));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor makes this a first-page request and tells onSuccess to replace the
        // list.
        maxId = "";
        getManageMoneyList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps maxId, so the request continues after the last loaded entry.
        getManageMoneyList();
    }
}
