/*
 * Shows the purchase records of one debt transfer, named by the transferId extra, in a
 * pull-to-refresh list that loads pages by cursor. maxId holds the id of the last loaded record
 * and goes out with each request. An empty maxId asks for the first page, and onSuccess then
 * replaces the list instead of appending to it. Pull-down clears maxId before requesting and
 * pull-up keeps it, so both go through getInvestmentList and the same success and failure
 * handlers.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.AssignmentRecordAdapter;
import callalin.navelorange.personalcenter.entity.MyCedantAssignmentDetailsEntity;
import callalin.navelorange.personalcenter.entity.MyCedantAssignmentDetailsListEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.Utils;

/**
 * 我的--债权转让 -- 转让记录
 */
public class AssignmentRecordActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshScrollView sv_assignment_record_list;// 下拉统一控制ListView
    private ListView lv_assignment_record_list;// 记录列表

    private LinearLayout ll_fragment_my_coupon_no_data;// 若无数据显示该布局

    private List<MyCedantAssignmentDetailsEntity> mDetailsEntities = new ArrayList<>();// 转让记录实体集合
    /**
     * Passed unchanged into the adapter's constructor.
     */
    private int status = -1;

    private AssignmentRecordAdapter mRecordAdapter;// 转让记录适配器

    /**
     * Paging cursor: empty for the first page or a refresh, otherwise the id of the last record in
     * mDetailsEntities.
     */
    private String maxId = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_assignment_record);
        setTitleName("债权转让记录");
        initViews();

        // A waiting dialog is shown only for the first load started from init.
        LoadingDialog.StartWaitingDialog(AssignmentRecordActivity.this);
        getInvestmentList();
    }

    @Override
    public void initViews() {
        sv_assignment_record_list = (PullToRefreshScrollView) findViewById(R.id.sv_assignment_record_list);
        // BOTH enables pull-down and pull-up, which arrive at onPullDownToRefresh and
        // onPullUpToRefresh.
        sv_assignment_record_list.setMode(PullToRefreshBase.Mode.BOTH);
        sv_assignment_record_list.setOnRefreshListener(this);
        lv_assignment_record_list = (ListView) findViewById(R.id.lv_assignment_record_list);
        mRecordAdapter = new AssignmentRecordAdapter(this, mDetailsEntities,
                status);
        lv_assignment_record_list.setAdapter(mRecordAdapter);

        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        switch (tag) {
            case TagFinal.API_BIDTRANSFER_GEYTRANSFERBBUYRECORY:// 债权转让记录
                // The refresh indicator is stopped first, on both success and failure, so the list
                // can be pulled again.
                sv_assignment_record_list.onRefreshComplete();
                if (baseEntity instanceof MyCedantAssignmentDetailsListEntity) {
                    // An empty cursor means this response is a first page, so old rows are
                    // dropped; otherwise rows are appended, so two pages of 10 give 20 rows.
                    if (Utils.isEmpty(maxId)) {// 下拉刷新
                        mDetailsEntities.clear();
                    }
                    mDetailsEntities
                            .addAll(((MyCedantAssignmentDetailsListEntity) baseEntity).mMyCedantAssignmentDetailsEntities);
                    mRecordAdapter.notifyDataSetChanged();

                    if (!Utils.isEmpty(mDetailsEntities)) {
                        // The cursor moves to the last row's id; an empty further page leaves it
                        // on the same id, so later pull-ups resend the same cursor.
                        maxId = mDetailsEntities.get(mDetailsEntities.size() - 1).id;
                        lv_assignment_record_list.setVisibility(View.VISIBLE);
                        ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                    } else {
                        lv_assignment_record_list.setVisibility(View.GONE);
                        ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        switch (tag) {
            case TagFinal.API_BIDTRANSFER_GEYTRANSFERBBUYRECORY:// 债权转让记录
                sv_assignment_record_list.onRefreshComplete();
                // On failure the rows already loaded stay visible, and the empty layout appears
                // only when nothing has been loaded.
                if (!Utils.isEmpty(mDetailsEntities)) {
                    lv_assignment_record_list.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    lv_assignment_record_list.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 获取债权转让记录
     */
    private void getInvestmentList() {
        RequestParams params = new RequestParams(getUrl("bidTransfer/getTransferBuyRecord"));
        params.addBodyParameter("maxId", maxId);
        params.addBodyParameter("transferId", getIntent().getStringExtra("transferId"));
        // Page size comes from Constants.MAX_COUNT, and transferId is read from the intent on
        // every request.
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        onRequestPost(TagFinal.API_BIDTRANSFER_GEYTRANSFERBBUYRECORY, params,
                new MyCedantAssignmentDetailsListEntity());
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing maxId first is what makes onSuccess replace the list for this response.
        maxId = "";
        getInvestmentList();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getInvestmentList();
    }

    /**
     * 债权转让记录;
     *
     * @param mActivity
     */
    public static void launchActivity(Activity mActivity, String transferId) {
        // getInvestmentList sends this transferId extra with every request.
        Intent intent = new Intent(mActivity, AssignmentRecordActivity.class);
        intent.putExtra("transferId", transferId);
        mActivity.startActivity(intent);
    }
}
