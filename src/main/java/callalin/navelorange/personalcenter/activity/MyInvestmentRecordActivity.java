/*
 * Shows a paged, filterable list of account-flow records fetched from "user/accoutFlow". init
 * builds the filter entries and the sign map from cached init data, then makes the first request.
 * onSuccess appends each page and sets maxId to the last record's id, so the next request
 * continues after it. A pull-down or a filter pick resets maxId to "", so the next response
 * replaces the list. A pull-up keeps maxId and appends. The popup reports the chosen filter back
 * through onTypeClick.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.entity.AccountFlowCategoryEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.MyInvestmentRecordAdapter;
import callalin.navelorange.personalcenter.entity.RecordEntity;
import callalin.navelorange.personalcenter.entity.RecordListEntity;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;
import callalin.navelorange.tools.InvestmentRecordPopupWindow;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * @description: 我的投资记录
 */
public class MyInvestmentRecordActivity extends BaseActivity implements InvestmentRecordPopupWindow.OnTypeItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    /*标题左按钮*/
    private ImageView iv_activity_my_investment_record_title_left;
    /*标题右按钮*/
    private TextView iv_activity_my_investment_record_title_right;
    private ListViewForScrollView lv_activity_my_investment_record;
    private MyInvestmentRecordAdapter myInvestmentRecordAdapter;
    /**
     * onSuccess clears and fills this list in place and then calls notifyDataSetChanged; the field
     * is never reassigned after the adapter is built with it.
     */
    private List<RecordEntity> recordEntities = new ArrayList<>();
    private InvestmentRecordPopupWindow recordPopupWindow;
    /**
     * Paging cursor. "" asks for the first page; after each response, if any rows are held, it
     * becomes the id of the last one.
     */
    private String maxId = "";
    /**
     * Sent as the accountType filter. It starts as "0" and initData replaces it with the id of the
     * shown category titled "全部", if there is one.
     */
    private String accountType = "0";
    //无数据展示组件
    private LinearLayout ll_fragment_my_coupon_no_data;
    private PullToRefreshScrollView sv_activity_manage_money_tbjl;
    /**
     * Maps a category id to {typeName, "+" or "-"}; the adapter receives this map.
     */
    private Map<String, String[]> types = new HashMap<>();

    /**
     * Filter entries offered by the popup; onTypeClick reads an entry by its position in this
     * list.
     */
    private List<RecordTypeEntity> recordTypes = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_investment_record);
        hideTitle();
        // Runs before initViews and the first request, so types is filled before the adapter gets
        // it and accountType already holds the default filter when getAccoutFlow sends it.
        if (Utils.isEmpty(recordTypes)) {
            initData();
        }
        initViews();
        LoadingDialog.StartWaitingDialog(this);
        getAccoutFlow();
    }

    @Override
    protected void initViews() {
        sv_activity_manage_money_tbjl = (PullToRefreshScrollView) findViewById(R.id.sv_activity_manage_money_tbjl);
        // BOTH turns on pull-down (reload from the first page) and pull-up (load the next page).
        sv_activity_manage_money_tbjl.setMode(PullToRefreshBase.Mode.BOTH);
        sv_activity_manage_money_tbjl.setOnRefreshListener(this);
        ImageView tv_activity_my_investment_record_title_bar = (ImageView) findViewById(R.id.tv_activity_my_investment_record_title_bar);
        StatusBarSetting.setBarHeight(this, tv_activity_my_investment_record_title_bar);
        lv_activity_my_investment_record = (ListViewForScrollView) findViewById(R.id.lv_activity_my_investment_record);
        myInvestmentRecordAdapter = new MyInvestmentRecordAdapter(this, recordEntities, types);
        lv_activity_my_investment_record.setAdapter(myInvestmentRecordAdapter);
        onFocusable(sv_activity_manage_money_tbjl.getRefreshableView(), lv_activity_my_investment_record);
        iv_activity_my_investment_record_title_left = (ImageView) findViewById(R.id.iv_activity_my_investment_record_title_left);
        iv_activity_my_investment_record_title_right = (TextView) findViewById(R.id.iv_activity_my_investment_record_title_right);
        iv_activity_my_investment_record_title_right.setOnClickListener(this);
        iv_activity_my_investment_record_title_left.setOnClickListener(this);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
    }

    /**
     * 投资记录
     */
    private void getAccoutFlow() {
        // Each call sends the current maxId, accountType and page size; the reply comes back to
        // onSuccess or onFailure under the tag API_USER_ACCOUT_FLOW.
        RequestParams requestParams = new RequestParams(getUrl("user/accoutFlow"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("maxId", maxId);
        requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);
        requestParams.addBodyParameter("accountType", accountType);
        onRequestPost(TagFinal.API_USER_ACCOUT_FLOW, requestParams, new RecordListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_USER_ACCOUT_FLOW == tag) {
            // Ends the pull indicator even when the body is not a RecordListEntity.
            sv_activity_manage_money_tbjl.onRefreshComplete();
            if (baseEntity instanceof RecordListEntity) {
                // An empty maxId marks a first-page request, so the old rows are dropped before
                // the new page is added. After a filter change maxId is "" and the list is
                // replaced; on a pull-up maxId holds the last id and the page is appended.
                if (Utils.isEmpty(maxId)) {
                    recordEntities.clear();
                }
                recordEntities.addAll(((RecordListEntity) baseEntity).recordEntities);
                myInvestmentRecordAdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(recordEntities)) {
                    // If a page brings no rows, maxId keeps the id of the last held record, and
                    // the next pull-up asks from the same point again.
                    maxId = recordEntities.get(recordEntities.size() - 1).id;
                    lv_activity_my_investment_record.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    lv_activity_my_investment_record.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        sv_activity_manage_money_tbjl.onRefreshComplete();

        // Nothing is cleared on failure, and maxId is left unchanged, so a retry asks for the same
        // page; the empty view appears only if no rows are held.
        if (!Utils.isEmpty(recordEntities)) {
            lv_activity_my_investment_record.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        } else {
            lv_activity_my_investment_record.setVisibility(View.GONE);
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == iv_activity_my_investment_record_title_left) {
            finish();
        } else if (view == iv_activity_my_investment_record_title_right) {
            // A new popup is built on each tap from recordTypes; the chosen entry comes back
            // through onTypeClick.
            recordPopupWindow = new InvestmentRecordPopupWindow(this, recordTypes, this);
            recordPopupWindow.showPopupWindow();
        }
    }

    /**
     * 加载资金流向
     */
    private void initData() {
        List<AccountFlowCategoryEntity> accountFlowCategorys = PreferenceUtils.getInitData(this).accountFlowCategorys;
        // The two checks in this loop are independent. A category becomes a filter entry only when
        // isShow is "1", but any category with a non-empty id gets a sign entry in types, even a
        // hidden one.
        for (int i = 0; i < accountFlowCategorys.size(); i++) {
            if ("1".equals(accountFlowCategorys.get(i).isShow)) {
                RecordTypeEntity recordTypeEntity = new RecordTypeEntity();
                recordTypeEntity.id = accountFlowCategorys.get(i).typeValue;
                recordTypeEntity.title = accountFlowCategorys.get(i).typeName;
                if ("全部".equals(recordTypeEntity.title)) {
                    accountType = recordTypeEntity.id;
                    recordTypeEntity.isChecked = true;
                }
                recordTypes.add(recordTypeEntity);
            }

            if (!Utils.isEmpty(accountFlowCategorys.get(i).id)) {
                String[] type = new String[2];
                type[0] = accountFlowCategorys.get(i).typeName;
                // A symbol of "0" maps to "-"; any other value, including null, maps to "+".
                if ("0".equals(accountFlowCategorys.get(i).symbol)) {
                    type[1] = "-";
                } else {
                    type[1] = "+";
                }
                types.put(accountFlowCategorys.get(i).id, type);
            }
        }
    }

    /**
     * 打开我的投资记录
     *
     * @param context
     */
    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, MyInvestmentRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onTypeClick(int index, String title) {
        // index is a position in recordTypes, the same list handed to the popup. maxId is cleared
        // so the filtered results replace the list and do not append to it.
        accountType = recordTypes.get(index).id;
        iv_activity_my_investment_record_title_right.setText(title + "\t");
        maxId = "";
        getAccoutFlow();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts from the first page; the response clears the list because maxId is
        // empty.
        maxId = "";
        getAccoutFlow();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps maxId, so the server continues after the last loaded record and onSuccess appends
        // the results.
        getAccoutFlow();
    }
}
