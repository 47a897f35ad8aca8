/*
 * Experience-money record screen with a pull-to-refresh scroll area and a popup that picks a
 * record type. initData builds four type entries before the views are set up, and tapping the type
 * label opens IntegralRecordPopupWindow over that list. A choice in the popup only rewrites the
 * label text through onTypeClick. The network callbacks only pass on to the base class, and the
 * refresh handlers have empty bodies.
 */
package callalin.navelorange.experience.activity;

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

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.experience.adapter.ExperienceRecordAdapter;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;
import callalin.navelorange.tools.IntegralRecordPopupWindow;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * 体验金记录
 */
public class ExperienceRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, IntegralRecordPopupWindow.OnTypeItemClickListener {

    private PullToRefreshScrollView plv_activity_experience_record;
    private ListViewForScrollView lv_activity_experience_record;

    private ImageView iv_activity_experience_record_close;
    private TextView tv_activity_experience_record_type;
    private LinearLayout ll_fragment_my_coupon_no_data;

    private ExperienceRecordAdapter recordAdapter;

    private IntegralRecordPopupWindow recordPopupWindow;
    private List<RecordTypeEntity> recordTypes = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTitle();
        inflateLaout(R.layout.activity_experience_record);

        // recordTypes is filled here, before initViews binds the click that can open the popup.
        initData();
        initViews();
    }

    @Override
    protected void initViews() {
        ImageView iv_activity_experience_record_bar = (ImageView) findViewById(R.id.iv_activity_experience_record_bar);
        // Sizes the bar image to the status-bar height.
        StatusBarSetting.setBarHeight(this, iv_activity_experience_record_bar);
        plv_activity_experience_record = (PullToRefreshScrollView) findViewById(R.id.plv_activity_experience_record);
        plv_activity_experience_record.setMode(PullToRefreshBase.Mode.BOTH);
        plv_activity_experience_record.setOnRefreshListener(this);
        lv_activity_experience_record = (ListViewForScrollView) findViewById(R.id.lv_activity_experience_record);
        iv_activity_experience_record_close = (ImageView) findViewById(R.id.iv_activity_experience_record_close);
        tv_activity_experience_record_type = (TextView) findViewById(R.id.tv_activity_experience_record_type);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        iv_activity_experience_record_close.setOnClickListener(this);
        tv_activity_experience_record_type.setOnClickListener(this);
        onFocusable(plv_activity_experience_record.getRefreshableView(), lv_activity_experience_record);
    }

    @Override
    public void onSuccess(BaseEntity response, int tag) {
        super.onSuccess(response, tag);
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == iv_activity_experience_record_close) {
            finish();
        } else if (view == tv_activity_experience_record_type) {
            // A new popup is built on each tap over the same recordTypes list, with this activity
            // as the selection listener and "体验金记录" as its title.
            recordPopupWindow = new IntegralRecordPopupWindow(this, recordTypes, this, "体验金记录");
            recordPopupWindow.showPopupWindow();
        }
    }

    private void initData() {
        // Builds four types whose id is the loop index as a string; for example, i = 2 gives id
        // "2" with the title "出借". Only id "0" ("全部") starts out checked.
        for (int i = 0; i < 4; i++) {
            RecordTypeEntity recordTypeEntity = new RecordTypeEntity();
            recordTypeEntity.id = i + "";
            if ("0".equals(recordTypeEntity.id)) {
                recordTypeEntity.title = "全部";
                recordTypeEntity.isChecked = true;
            } else if ("1".equals(recordTypeEntity.id)) {
                recordTypeEntity.title = "奖励";
            } else if ("2".equals(recordTypeEntity.id)) {
                recordTypeEntity.title = "出借";
            } else if ("3".equals(recordTypeEntity.id)) {
                recordTypeEntity.title = "过期";
            }
            recordTypes.add(recordTypeEntity);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onTypeClick(int position, String message) {
        // A tab character is added after the chosen title before it is shown.
        tv_activity_experience_record_type.setText(message + "\t");
    }

    /**
     * Started with plain startActivity, so no result is returned to the caller.
     */
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ExperienceRecordActivity.class);
        context.startActivity(intent);
    }
}
