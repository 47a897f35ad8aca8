/*
 * Shows the completed tasks for the stored user. init builds the list and then calls getData once.
 * getData posts the task request with type "1" after opening a waiting dialog. onSuccess merges
 * the everyday, newbie and advance task lists into a single list that feeds the adapter, and it
 * switches between the list and the no-data view.
 */
package callalin.navelorange.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.adapter.MissionsCompletedAdapter;
import callalin.navelorange.discover.entity.TaskEntity;
import callalin.navelorange.discover.entity.TaskListEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 描述：任务中心已完成任务
 */
public class MissionsCompletedActivity extends BaseActivity {

    //无数据文字
    private LinearLayout ll_fragment_my_coupon_no_data;
    //任务列表
    private ListView lv_activity_missions_completed;

    //任务列表数据
    private List<TaskEntity> entivitys = new ArrayList<>();
    //任务列表适配器
    private MissionsCompletedAdapter missionsCompletedAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_missions_completed);
        setTitleName("已完成");
        initViews();
        getData();
    }

    @Override
    protected void initViews() {
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        lv_activity_missions_completed = (ListView) findViewById(R.id.lv_activity_missions_completed);
        // The adapter shares the entivitys list, so rows added in onSuccess appear after
        // notifyDataSetChanged.
        missionsCompletedAdapter = new MissionsCompletedAdapter(this, entivitys);
        lv_activity_missions_completed.setAdapter(missionsCompletedAdapter);
    }

    /**
     * 获取任务, type:1.已完成
     */
    private void getData() {
        // The waiting dialog opens before the request is sent.
        LoadingDialog.StartWaitingDialog(this);
        RequestParams params = new RequestParams(getUrl("award/getTaskList"));
        // A stored user is required: if getUser returns null, reading .id throws before any
        // request is sent.
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        params.addBodyParameter("type", "1");
        onRequestPost(TagFinal.API_AWARD_GETTASKLIST, params, new TaskListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_AWARD_GETTASKLIST == tag) {
            // The rows are appended in a fixed order: everyday tasks first, then newbie tasks,
            // then advance tasks. The list is not cleared, so it grows only through this single
            // load from init.
            entivitys.addAll(((TaskListEntity) baseEntity).everydayEntivitys);
            entivitys.addAll(((TaskListEntity) baseEntity).newbieEntivitys);
            entivitys.addAll(((TaskListEntity) baseEntity).advanceEntivitys);
            if (!Utils.isEmpty(entivitys)) {
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                lv_activity_missions_completed.setVisibility(View.VISIBLE);
                // The adapter is notified only when at least one task arrived; an empty reply
                // shows the no-data view instead.
                missionsCompletedAdapter.notifyDataSetChanged();
            } else {
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                lv_activity_missions_completed.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the completed-task screen with no extras, since the user id is read from the stored
     * preferences.
     */
    public static void launchActivity(BaseActivity mContext) {
        Intent i = new Intent(mContext, MissionsCompletedActivity.class);
        mContext.startActivity(i);
    }
}
