/*
 * Shows the paged investment records of one product, whose id arrives in the productId Intent
 * extra that launchActivity sets. init binds the views first, so the adapter exists before any
 * request. It then either starts loading or closes at once when the extra is missing or empty.
 * Records arrive in onSuccess under API_EXPERIENCE_INVESTRECORDLIST and are paged by maxId, the id
 * of the last loaded record: an empty cursor makes the response replace the list, and a set one
 * makes it append.
 */
package callalin.navelorange.experience.activity;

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
import callalin.navelorange.experience.adapter.ExperienceMoneyRecordInvesRecordAdapter;
import callalin.navelorange.experience.entity.ExperienceMoneyInvestRecordEntity;
import callalin.navelorange.experience.entity.ExperienceMoneyInvestRecordListEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

public class ExperienceMoneyRecordInvestActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshScrollView ptrsv_activity_manage_money_tbjl;
    private ListViewForScrollView lvfsv_activity_manage_money_tbjl;
    private LinearLayout ll_fragment_my_coupon_no_data;
    private ExperienceMoneyRecordInvesRecordAdapter moneyRecordInvesRecordAdapter;
    /**
     * List handed to the adapter in initViews; onSuccess changes it in place and then notifies the
     * adapter.
     */
    private List<ExperienceMoneyInvestRecordEntity> experienceMoneyInvestRecordListEntities = new ArrayList<>();
    /**
     * Paging cursor: empty for the first page, otherwise the id of the last record loaded.
     */
    private String maxId = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_manage_money_tbjl);
        setTitleName("出借记录");
        initViews();
        // Without a productId there is nothing to request, so the activity closes before making
        // any network call.
        if (!Utils.isEmpty(getIntent().getStringExtra("productId"))) {
            LoadingDialog.StartWaitingDialog(this);
            getTBJL();
        } else {
            finish();
        }
    }

    //请求投标记录
    private void getTBJL() {
        // Reads productId from the Intent on every call, so every page targets the same product;
        // the page size comes from Constants.MAX_COUNT.
        RequestParams requestParams = new RequestParams(getUrl("/experience/investRecordList"));
        requestParams.addBodyParameter("productId", getIntent().getStringExtra("productId"));
        requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);
        requestParams.addBodyParameter("maxId", maxId);
        onRequestPost(TagFinal.API_EXPERIENCE_INVESTRECORDLIST, requestParams, new ExperienceMoneyInvestRecordListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, final int tag) {
        super.onSuccess(baseEntity, tag);
        ptrsv_activity_manage_money_tbjl.onRefreshComplete();
        if (tag == TagFinal.API_EXPERIENCE_INVESTRECORDLIST) {
            if (baseEntity instanceof ExperienceMoneyInvestRecordListEntity) {
                // An empty cursor means a first-page load from init or pull-down, so the previous
                // rows are dropped first.
                if (Utils.isEmpty(maxId))
                    experienceMoneyInvestRecordListEntities.clear();
                experienceMoneyInvestRecordListEntities.addAll(((ExperienceMoneyInvestRecordListEntity) baseEntity).investRecordEntities);
                moneyRecordInvesRecordAdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(experienceMoneyInvestRecordListEntities)) {
                    // The next pull-up continues after this id; for example, a last record id of
                    // "120" is sent as maxId=120.
                    maxId = experienceMoneyInvestRecordListEntities.get(experienceMoneyInvestRecordListEntities.size() - 1).id;
                    lvfsv_activity_manage_money_tbjl.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    // Reachable only after a first page with no records, since appending never
                    // shrinks the list.
                    lvfsv_activity_manage_money_tbjl.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, final int tag) {
        super.onFailure(msgEntity, tag);
        ptrsv_activity_manage_money_tbjl.onRefreshComplete();
        // A failure keeps the rows already loaded and only decides between the list and the empty
        // view.
        if (TagFinal.API_EXPERIENCE_INVESTRECORDLIST == tag) {
            ptrsv_activity_manage_money_tbjl.onRefreshComplete();
            if (!Utils.isEmpty(experienceMoneyInvestRecordListEntities)) {
                lvfsv_activity_manage_money_tbjl.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                lvfsv_activity_manage_money_tbjl.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews() {
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        ptrsv_activity_manage_money_tbjl = (PullToRefreshScrollView) findViewById(R.id.ptrsv_activity_manage_money_tbjl);
        ptrsv_activity_manage_money_tbjl.setMode(PullToRefreshBase.Mode.BOTH);
        ptrsv_activity_manage_money_tbjl.setOnRefreshListener(this);
        lvfsv_activity_manage_money_tbjl = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_manage_money_tbjl);
        moneyRecordInvesRecordAdapter = new ExperienceMoneyRecordInvesRecordAdapter(this, experienceMoneyInvestRecordListEntities);
        lvfsv_activity_manage_money_tbjl.setAdapter(moneyRecordInvesRecordAdapter);
        onFocusable(ptrsv_activity_manage_money_tbjl.getRefreshableView(), lvfsv_activity_manage_money_tbjl);
    }

    public static void launchActivity(Activity context, String productId) {
        Intent intent = new Intent(context, ExperienceMoneyRecordInvestActivity.class);
        // Stored under the same key that init and getTBJL read.
        intent.putExtra("productId", productId);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor makes the response replace the list.
        maxId = "";
        getTBJL();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps the cursor so the next page is appended; with an empty list the cursor is still
        // empty, so this reloads the first page.
        getTBJL();
    }
}
