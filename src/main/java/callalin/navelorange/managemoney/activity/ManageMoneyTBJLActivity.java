/*
 * Shows a paged list of records for one product, fetched from the product/investRecordList
 * endpoint with the productId taken from the launching Intent. init builds the views and sends the
 * first request. After that, each pull-down restarts from the first page and each pull-up asks for
 * the next one. Paging is keyed by maxId, which getTBJL sends with every request and onSuccess
 * moves to the id of the last loaded row. onSuccess and onFailure share the row list, and both
 * switch between the list view and the no-data view.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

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
import callalin.navelorange.managemoney.adapter.ManageMoneyTBJLAdapter;
import callalin.navelorange.managemoney.entity.TBJLEntity;
import callalin.navelorange.managemoney.entity.TBJLListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

public class ManageMoneyTBJLActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{

    private LinearLayout ll_fragment_my_coupon_no_data;
    private PullToRefreshScrollView ptrsv_activity_manage_money_tbjl;
    private ListViewForScrollView lvfsv_activity_manage_money_tbjl;
    private ManageMoneyTBJLAdapter manageMoneyTBJLAdapter;
    /**
     * Changed only in place (cleared and appended, never reassigned), so the adapter built over it
     * in initViews sees each change after notifyDataSetChanged.
     */
    private List<TBJLEntity> tbjlEntities = new ArrayList<>();

    /**
     * Paging cursor, where empty means the first page. Example: a page whose last row has id "57"
     * sets it to "57", so the next pull-up sends maxId=57. A pull-down resets it to empty.
     */
    private String maxId = "";
    @Override
    protected void init(Bundle savedInstanceSate) {
        // The layout must be inflated before initViews looks the views up, and the views must
        // exist before getTBJL, because its callbacks touch them.
        inflateLaout(R.layout.activity_manage_money_tbjl);
        setTitleName("出借记录");
        initViews();
        // Without a productId there is nothing to query, so the screen closes at once.
        if(!Utils.isEmpty(getIntent().getStringExtra("productId"))){
            LoadingDialog.StartWaitingDialog(this);
            getTBJL();
        }else {
            finish();
        }
    }

    private void getTBJL() {
        RequestParams params = new RequestParams(getUrl("product/investRecordList"));
        params.addBodyParameter("productId", getIntent().getStringExtra("productId"));
        // Page size is Constants.MAX_COUNT, and maxId tells the server where the page starts.
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        params.addBodyParameter("maxId", maxId);
        // The tag routes the reply back to the matching branch of onSuccess or onFailure, and a
        // TBJLListEntity is passed as the expected result type.
        onRequestPost(TagFinal.API_PRODUNT_INVEST_RECORD_LIST, params, new TBJLListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if(TagFinal.API_PRODUNT_INVEST_RECORD_LIST == tag){
            // Stops the pull-to-refresh indicator, whether the request came from init or from a
            // pull.
            ptrsv_activity_manage_money_tbjl.onRefreshComplete();
            if(baseEntity instanceof TBJLListEntity){
                // An empty maxId means this was a first-page request, so old rows are dropped
                // instead of appended to.
                if(Utils.isEmpty(maxId)){
                    tbjlEntities.clear();
                }
                tbjlEntities.addAll(((TBJLListEntity) baseEntity).tbjlEntities);
                manageMoneyTBJLAdapter.notifyDataSetChanged();
                if(!Utils.isEmpty(tbjlEntities)){
                    // The cursor moves only when rows exist. If the list stays empty, maxId keeps
                    // its value.
                    maxId = tbjlEntities.get(tbjlEntities.size() - 1).id;
                    lvfsv_activity_manage_money_tbjl.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                }else {
                    lvfsv_activity_manage_money_tbjl.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if(TagFinal.API_PRODUNT_INVEST_RECORD_LIST == tag){
            ptrsv_activity_manage_money_tbjl.onRefreshComplete();
            // On failure the rows already loaded are kept, and only the list/no-data visibility is
            // updated.
            if(!Utils.isEmpty(tbjlEntities)){
                lvfsv_activity_manage_money_tbjl.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            }else {
                lvfsv_activity_manage_money_tbjl.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews() {
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        ptrsv_activity_manage_money_tbjl = (PullToRefreshScrollView) findViewById(R.id.ptrsv_activity_manage_money_tbjl);
        // BOTH enables pull-down (reload) and pull-up (next page), which reach the two refresh
        // callbacks at the end of the class.
        ptrsv_activity_manage_money_tbjl.setMode(PullToRefreshBase.Mode.BOTH);
        ptrsv_activity_manage_money_tbjl.setOnRefreshListener(this);
        lvfsv_activity_manage_money_tbjl = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_manage_money_tbjl);
        manageMoneyTBJLAdapter = new ManageMoneyTBJLAdapter(this, tbjlEntities);
        lvfsv_activity_manage_money_tbjl.setAdapter(manageMoneyTBJLAdapter);
        onFocusable(ptrsv_activity_manage_money_tbjl.getRefreshableView(), lvfsv_activity_manage_money_tbjl);
    }

    public static void launchActivity(Activity context, String productId) {
        Intent intent = new Intent(context, ManageMoneyTBJLActivity.class);
        intent.putExtra("productId", productId);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting the cursor makes onSuccess clear the list before adding the fresh first page.
        maxId = "";
        getTBJL();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps maxId, so the request continues after the last loaded row.
        getTBJL();
    }
}
