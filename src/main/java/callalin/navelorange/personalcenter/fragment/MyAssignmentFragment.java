/*
 * Shows a paged list of assignment records for the logged-in investor, filtered by a status code,
 * in a scroll view that can be pulled at both ends. newInstance stores the status in the
 * fragment's arguments, and onActivityCreated reads it back before building the views and asking
 * for the first page. Every request sends the maxId cursor. onSuccess replaces the list when the
 * cursor is empty and appends to it otherwise, then moves the cursor to the id of the last record.
 * Pulling down clears the cursor and reloads from the start. Pulling up sends the current cursor
 * to fetch the next page.
 */
package callalin.navelorange.personalcenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import callalin.navelorange.personalcenter.adapter.MyAssignmentdapter;
import callalin.navelorange.personalcenter.entity.AssignmentEntity;
import callalin.navelorange.personalcenter.entity.AssignmentListEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * description: 个人中心 债权投资
 */

public class MyAssignmentFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    private LinearLayout ll_fragment_my_coupon_no_data;
    private PullToRefreshScrollView sv_fragment_my_invesment_list;
    private ListView lv_fragment_my_invesment;
    private MyAssignmentdapter myInvestmentdapter;
    /**
     * initViews hands this same list object to the adapter, and onSuccess edits it in place before
     * notifying the adapter, so the field must not be given a new list.
     */
    private List<AssignmentEntity> assignmentEntities = new ArrayList<>();

    /**
     * Stays -1 unless newInstance or the arguments set it; getInvestmentList sends it as the
     * "type" parameter.
     */
    private int status = -1;

    /**
     * 最大id
     */
    private String maxId = "";

    /**
     * Status is kept in the arguments too, so a fragment recreated by the system keeps it.
     */
    public static MyAssignmentFragment newInstance(int status) {
        MyAssignmentFragment fragment = new MyAssignmentFragment();
        fragment.status = status;
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_invesment,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The default is the current field value, so a missing key leaves status as it is.
        if (getArguments() != null) {
            status = getArguments().getInt("status", status);
        }
        initViews();
        // The waiting dialog is shown only for this first load; pull refreshes show the pull
        // indicator instead.
        LoadingDialog.StartWaitingDialog(mActivity);
        getInvestmentList();
    }

    @Override
    public void initViews() {
        sv_fragment_my_invesment_list = (PullToRefreshScrollView) getView().findViewById(R.id.sv_fragment_my_invesment_list);
        // BOTH turns on pull-down, which reloads from the first page, and pull-up, which loads the
        // next page.
        sv_fragment_my_invesment_list.setMode(PullToRefreshBase.Mode.BOTH);
        sv_fragment_my_invesment_list.setOnRefreshListener(this);
        lv_fragment_my_invesment =(ListView)getView().findViewById(R.id.lv_fragment_my_invesment);
        myInvestmentdapter = new MyAssignmentdapter(mActivity, assignmentEntities);
        lv_fragment_my_invesment.setAdapter(myInvestmentdapter);
        ll_fragment_my_coupon_no_data = (LinearLayout)getView().findViewById(R.id.ll_fragment_my_coupon_no_data);
    }

    @Override
    public void onSuccess(BaseEntity entity, int flag) {
        super.onSuccess(entity, flag);
        switch (flag) {
            case TagFinal.API_BIDTRANSFER_GEYTRANSFERLIST:
                // The indicator is stopped before the type check, so it also stops when the entity
                // is not an AssignmentListEntity.
                sv_fragment_my_invesment_list.onRefreshComplete();
                if (entity instanceof AssignmentListEntity) {
                    // An empty cursor means pull-down or the first load, so the new page replaces
                    // the list; otherwise it is appended. For example, after pull-down the old
                    // records are cleared, and after a pull-up with maxId set to the last id the
                    // new rows are added below.
                    if(Utils.isEmpty(maxId)){
                        assignmentEntities.clear();
                    }
                    assignmentEntities.addAll(((AssignmentListEntity) entity).mAssignmentEntities);
                    myInvestmentdapter.notifyDataSetChanged();
                    if(!Utils.isEmpty(assignmentEntities)){
                        // The cursor moves only when the list is not empty. If a pull-up returns
                        // no rows, maxId keeps its old value and the next pull-up sends the same
                        // cursor.
                        maxId = assignmentEntities.get(assignmentEntities.size() - 1).id;
                        lv_fragment_my_invesment.setVisibility(View.VISIBLE);
                        ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                    }else{
                        lv_fragment_my_invesment.setVisibility(View.GONE);
                        ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(MsgEntity entity, int flag) {
        super.onFailure(entity, flag);
        switch (flag) {
            case TagFinal.API_BIDTRANSFER_GEYTRANSFERLIST:
                sv_fragment_my_invesment_list.onRefreshComplete();//关闭刷新
                // A failure leaves the list and cursor as they were; only the choice between the
                // list and the empty view is made again.
                if (!Utils.isEmpty(assignmentEntities)) {
                    lv_fragment_my_invesment.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    lv_fragment_my_invesment.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 获取债权转让列表，type 为当前页面的状态
     */
    private void getInvestmentList() {
        RequestParams params = new RequestParams(getUrl("/bidTransfer/getTransferList"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(mActivity).id);
        // An empty maxId asks the server for the first page.
        params.addBodyParameter("maxId", maxId);
        params.addBodyParameter("type", "" + status);
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        onRequestPost(TagFinal.API_BIDTRANSFER_GEYTRANSFERLIST, params, new AssignmentListEntity());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor before the request makes onSuccess discard the old rows.
        maxId = "";
        getInvestmentList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The cursor is kept, so the request continues after the last loaded record.
        getInvestmentList();
    }
}
