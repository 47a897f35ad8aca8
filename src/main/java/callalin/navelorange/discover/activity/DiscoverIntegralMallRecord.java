/*
 * Lists the user's points records with pull-down reload, pull-up paging and a type filter chosen
 * from a popup. init builds the three filter options, sends the first request and wires the views.
 * initSerive posts the investor id, the max_id cursor, a type and the page size, and onSuccess
 * either replaces or appends records depending on whether max_id is empty. onTypeClick turns the
 * chosen popup index into accountType, resets the cursor and reloads. After every reply or
 * failure, the view toggles between the list and the no-data view.
 */
package callalin.navelorange.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import callalin.navelorange.discover.adapter.DiscoverIntegralMallRecordAdapter;
import callalin.navelorange.discover.entity.DiscoverIntegralMallRecordEntity;
import callalin.navelorange.discover.entity.DiscoverIntegralMallRecordListEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;
import callalin.navelorange.tools.IntegralRecordPopupWindow;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * 积分商城记录
 */
public class DiscoverIntegralMallRecord extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 ,IntegralRecordPopupWindow.OnTypeItemClickListener{
    private PullToRefreshScrollView plv_integral_mall_recore_content;
    private TextView tv_integral_mall_recore_close;
    private TextView tv_integral_mall_recore_type;
    private ListViewForScrollView lv_integral_mall_recore_content;
    private DiscoverIntegralMallRecordAdapter discoverIntegralMallRecordAdapter;
    private IntegralRecordPopupWindow recordPopupWindow;

    /**
     * Filter options for the popup, created in initData with ids "0" to "2". Those ids line up
     * with the indexes that onTypeClick receives.
     */
    private List<RecordTypeEntity> recordTypes = new ArrayList<>();
    /**
     * Records shown by the adapter. The list is cleared and appended in place, and
     * notifyDataSetChanged follows each change.
     */
    public List<DiscoverIntegralMallRecordEntity> discoverIntegralMallRecordEntities = new ArrayList<>();
    private LinearLayout ll_fragment_my_coupon_no_data;
    /**
     * Current type filter sent on refreshes. Empty means all records; otherwise it holds the popup
     * index as a string.
     */
    private String accountType = "";
    /**
     * Paging cursor. Empty means the first page; otherwise it holds the id of the last record
     * shown.
     */
    private String max_id = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTitle();
        inflateLaout(R.layout.activity_discover_integral_mall_record);
        setTitleName("积分记录");
        initData();
        // The first request sends a single space as the type, while later requests send
        // accountType, which starts out empty.
        initSerive(" ");
        initViews();
    }

    /**
     * The parameter shadows the accountType field, and the request uses the argument. The
     * investorId is read from the stored user, so a user must be stored before this screen runs.
     */
    private void initSerive(String accountType) {
        RequestParams params = new RequestParams(getUrl("integral/getIntegralRecord"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        params.addBodyParameter("maxId", max_id);
        params.addBodyParameter("type", accountType);
        params.addBodyParameter("pageSize",Constants.MAX_COUNT);
        onRequestPost(TagFinal.API_INTEGRAL_GETINTEGRALRECORD, params, new DiscoverIntegralMallRecordListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        switch (tag) {
            case TagFinal.API_INTEGRAL_GETINTEGRALRECORD:
                plv_integral_mall_recore_content.onRefreshComplete();
                if (baseEntity instanceof DiscoverIntegralMallRecordListEntity) {
                    // An empty max_id marks a first-page load, so earlier records are discarded
                    // before adding.
                    if (Utils.isEmpty(max_id)){
                        discoverIntegralMallRecordEntities.clear();
                    }
                    discoverIntegralMallRecordEntities.addAll(((DiscoverIntegralMallRecordListEntity) baseEntity).discoverIntegralMallRecordEntities);
                    discoverIntegralMallRecordAdapter.notifyDataSetChanged();
                    if (!Utils.isEmpty(discoverIntegralMallRecordEntities)) {
                        // The next pull-up continues after the id of the last record now shown.
                        max_id = discoverIntegralMallRecordEntities.get(discoverIntegralMallRecordEntities.size()-1).id;
                        lv_integral_mall_recore_content.setVisibility(View.VISIBLE);
                        ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                    }else {
                        lv_integral_mall_recore_content.setVisibility(View.GONE);
                        ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTypeClick(int index, String title) {
        // Index 0 (全部) maps to an empty type, which means no filter. Indexes 1 and 2 are sent as
        // "1" and "2".
        if (index==0){
            accountType ="";
        }else {
            accountType =index+"";
        }
        // The cursor is reset so the filtered reply replaces the list. The list is also cleared
        // right away below, so records of the previous type vanish before the reply arrives.
        max_id ="";
        initSerive(accountType);
        tv_integral_mall_recore_type.setText(title);
        discoverIntegralMallRecordEntities.clear();
        discoverIntegralMallRecordAdapter.notifyDataSetChanged();
        plv_integral_mall_recore_content.onRefreshComplete();
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        plv_integral_mall_recore_content.onRefreshComplete();
        // A failure keeps any records already loaded visible, and shows the no-data view only when
        // nothing has been loaded.
        if (!Utils.isEmpty(discoverIntegralMallRecordEntities)) {
            lv_integral_mall_recore_content.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        } else {
            lv_integral_mall_recore_content.setVisibility(View.GONE);
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        }

    }

    private void initData(){
        // Builds three fixed options whose ids "0", "1" and "2" match the popup indexes used in
        // onTypeClick. Only "全部" starts out checked.
        for (int i = 0 ; i <3 ;i++){
            RecordTypeEntity recordTypeEntity = new RecordTypeEntity();
            recordTypeEntity.id=i + "";
            if ("0".equals(recordTypeEntity.id)){
                recordTypeEntity.title="全部";
                recordTypeEntity.isChecked=true;
            }
            if ("1".equals(recordTypeEntity.id)){
                recordTypeEntity.title="积分消费";

            }
            if ("2".equals(recordTypeEntity.id)){
                recordTypeEntity.title="积分奖励";
            }
            recordTypes.add(recordTypeEntity);
        }
    }

    @Override
    protected void initViews() {
        plv_integral_mall_recore_content = (PullToRefreshScrollView) findViewById(R.id.plv_integral_mall_record_content);
        // BOTH enables pull-up as well, which fetches the next page from max_id using the current
        // filter.
        plv_integral_mall_recore_content.setMode(PullToRefreshBase.Mode.BOTH);
        plv_integral_mall_recore_content.setOnRefreshListener(this);
        ImageView iv_activity_discover_integral_mall_bar = (ImageView) findViewById(R.id.iv_activity_discover_integral_mall_bar);
        StatusBarSetting.setBarHeight(this, iv_activity_discover_integral_mall_bar);
        lv_integral_mall_recore_content = (ListViewForScrollView) findViewById(R.id.lv_integral_mall_record_content);
        tv_integral_mall_recore_close = (TextView) findViewById(R.id.tv_integral_mall_recore_close);
        tv_integral_mall_recore_type = (TextView) findViewById(R.id.tv_integral_mall_recore_type);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        discoverIntegralMallRecordAdapter = new DiscoverIntegralMallRecordAdapter(DiscoverIntegralMallRecord.this, discoverIntegralMallRecordEntities);
        lv_integral_mall_recore_content.setAdapter(discoverIntegralMallRecordAdapter);
        tv_integral_mall_recore_close.setOnClickListener(this);
        tv_integral_mall_recore_type.setOnClickListener(this);
        onFocusable(plv_integral_mall_recore_content.getRefreshableView(), lv_integral_mall_recore_content);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_integral_mall_recore_close) {
            finish();
        } else if (v == tv_integral_mall_recore_type) {
            // A new popup is built on every tap, with this activity as its listener, so the choice
            // comes back through onTypeClick.
            recordPopupWindow = new IntegralRecordPopupWindow(DiscoverIntegralMallRecord.this, recordTypes, this, "积分记录");
            recordPopupWindow.showPopupWindow();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor makes the reply replace the list with the first page of the current
        // filter.
        max_id= "";
        initSerive(accountType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // max_id is kept, so the reply is appended after the records already shown.
        initSerive(accountType);
    }

    /**
     * 启动当前界面
     *
     * @param context 上下文
     */
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, DiscoverIntegralMallRecord.class);
        context.startActivity(intent);
    }

}
