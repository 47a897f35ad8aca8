/*
 * Shows the stored user's transfer list for one status value, loading it page by page from
 * /bidTransfer/getTransferList into a pull-to-refresh list. The status comes in through
 * newInstance, is read back from the arguments in onActivityCreated, and is passed both to the
 * adapter and to each request as "type". maxId is the paging state: empty for a first page,
 * otherwise the id of the last loaded entry. Pull-down empties it and pull-up keeps it, and
 * onSuccess replaces or extends the shared list to match. A minute-tick receiver, registered in
 * initViews and unregistered in onDestroyView, makes the adapter redraw its rows every minute.
 */
package callalin.navelorange.personalcenter.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.AssignmentListAdapter;
import callalin.navelorange.personalcenter.entity.AssignmentEntity;
import callalin.navelorange.personalcenter.entity.AssignmentListEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 转让列表
 */
public class AssignmentListFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * 列表相关
     */
    private PullToRefreshScrollView sv_fragment_my_invesment_list;
    private ListView lv_fragment_my_invesment;
    private AssignmentListAdapter assignmentListAdapter;
    /**
     * Passed to the adapter at construction; onSuccess only changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<AssignmentEntity> assignmentEntities = new ArrayList<>();
    private LinearLayout ll_fragment_my_coupon_no_data;
    /**
     * Stays -1 until newInstance sets it or it is read back from the arguments; -1 is also the
     * default when the arguments lack the key.
     */
    private int status = -1;

    /**
     * Status is also kept in the arguments, so a fragment recreated by the system reads it back.
     */
    public static AssignmentListFragment newInstance(int status) {
        AssignmentListFragment fragment = new AssignmentListFragment();
        fragment.status = status;
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_invesment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Read before initViews because the adapter receives status in its constructor; a
            // recreated fragment would otherwise hand the adapter -1.
            status = getArguments().getInt("status", -1);
        }
        initViews();
        // Shown for the initial load only; later loads start from pull gestures.
        LoadingDialog.StartWaitingDialog(mActivity);
        getInvestmentList();
    }

    @Override
    public void initViews() {
        sv_fragment_my_invesment_list = (PullToRefreshScrollView) getView().findViewById(R.id.sv_fragment_my_invesment_list);
        // BOTH enables pull-down, which reloads from the first page, and pull-up, which loads the
        // next page; they are routed to onPullDownToRefresh and onPullUpToRefresh.
        sv_fragment_my_invesment_list.setMode(PullToRefreshBase.Mode.BOTH);
        sv_fragment_my_invesment_list.setOnRefreshListener(this);
        lv_fragment_my_invesment = (ListView) getView().findViewById(R.id.lv_fragment_my_invesment);
        assignmentListAdapter = new AssignmentListAdapter(mActivity, assignmentEntities, status);
        lv_fragment_my_invesment.setAdapter(assignmentListAdapter);
        lv_fragment_my_invesment.setOnItemClickListener(this);
        ll_fragment_my_coupon_no_data = (LinearLayout) getView().findViewById(R.id.ll_fragment_my_coupon_no_data);

        // Registered here and unregistered in onDestroyView. The two calls must stay paired,
        // because unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        mActivity.registerReceiver(receiver, filter);
    }

    /**
     * Paging cursor: when it is empty, the next reply replaces the list; otherwise it is the id of
     * the last loaded entry and the next reply is appended. Example: after a page ending with id
     * "57", a pull-up sends maxId "57".
     */
    private String maxId = "";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            {
                // ACTION_TIME_TICK arrives once a minute; notifying the adapter re-binds the
                // visible rows without reloading any data.
                if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {// 每分钟刷新列表数据
                    assignmentListAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Counterpart of the registration in initViews; without it the receiver would stay
        // registered with the activity after this view is gone.
        mActivity.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Only the transfer-list reply is handled here, and the refresh header is completed for
        // every such reply, whatever it contains.
        if (TagFinal.API_BIDTRANSFER_GEYTRANSFERLIST == tag) {
            sv_fragment_my_invesment_list.onRefreshComplete();
            if (baseEntity instanceof AssignmentListEntity) {
                // An empty maxId marks a first-page load (the initial one or a pull-down), so old
                // entries are dropped; a pull-up keeps them and appends.
                if (Utils.isEmpty(maxId))
                    assignmentEntities.clear();
                assignmentEntities.addAll(((AssignmentListEntity) baseEntity).mAssignmentEntities);
                assignmentListAdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(assignmentEntities)) {
                    // Advances the cursor to the last entry so the next pull-up continues after
                    // it; on an empty result maxId keeps its previous value.
                    maxId = assignmentEntities.get(assignmentEntities.size() - 1).id;
                    lv_fragment_my_invesment.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    lv_fragment_my_invesment.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_BIDTRANSFER_GEYTRANSFERLIST == tag) {
            sv_fragment_my_invesment_list.onRefreshComplete();
            // A failed load keeps whatever is already shown; the empty view appears only when
            // nothing has been loaded.
            if (!Utils.isEmpty(assignmentEntities)) {
                lv_fragment_my_invesment.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                lv_fragment_my_invesment.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取转让列表
     */
    private void getInvestmentList() {
        // Posts investorId, the paging cursor, the status as "type" and the page size; the reply
        // is matched by the tag API_BIDTRANSFER_GEYTRANSFERLIST in onSuccess and onFailure.
        RequestParams params = new RequestParams(getUrl("/bidTransfer/getTransferList"));
        params.addBodyParameter("investorId", "" + PreferenceUtils.getUser(mActivity).id);
        params.addBodyParameter("maxId", maxId);
        params.addBodyParameter("type", "" + status);
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        onRequestPost(TagFinal.API_BIDTRANSFER_GEYTRANSFERLIST, params, new AssignmentListEntity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor makes onSuccess replace the list instead of appending to it.
        maxId = "";
        getInvestmentList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Sends the current maxId unchanged, and onSuccess appends the reply.
        getInvestmentList();
    }
}
