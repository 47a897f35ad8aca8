/*
 * Lists the user's experience funds from /experience/getMyAward with status "1", and lets the user
 * open one item's details or the merged-ticket screen. Loading starts in onResume rather than
 * init, so the list is reloaded from the first page each time the screen returns to the
 * foreground. onSuccess fills the shared mergeEntities list behind the adapter and moves the maxId
 * cursor to the last loaded id. A pull-up sends that cursor to append the next page, while a
 * pull-down resets it to reload. onActivityResult restarts from the first page in the same way.
 */
package callalin.navelorange.experience.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import callalin.navelorange.experience.adapter.ExperienceMergeAdapter;
import callalin.navelorange.experience.entity.ExperienceMergeEntity;
import callalin.navelorange.experience.entity.ExperienceMergeListEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * Implements the pull listener for paging and the item listener for opening details; click events
 * reach onClick through setOnClickListener(this).
 */
public class ExperienceMergeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private TextView tv_activity_experience_merge;//查看我的合并转让
    private ImageView iv_activity_experience_record_close;//关闭
    private PullToRefreshScrollView plv_activity_experience_merge;//刷新控件
    private ListViewForScrollView lv_plv_activity_experience_merge;//合并转让listview
    private LinearLayout ll_fragment_my_coupon_no_data;//无数据页面
    private ExperienceMergeAdapter mergeAdapter;//listview适配器
    /**
     * Handed to each adapter built in initViews and changed only in place, so onItemClick
     * positions index the same rows the list shows.
     */
    public List<ExperienceMergeEntity> mergeEntities = new ArrayList<>();//体验金合并转让数据集合
    /**
     * Paging cursor: empty for the first page, otherwise the id of the last loaded item.
     */
    private String maxId = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        // The standard title bar is hidden; the layout supplies its own close button and top
        // spacer instead.
        hideTitle();//隐藏头布局
        inflateLaout(R.layout.activity_experience_merge);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume so the reply is handled as a first page and replaces the rows held
        // from before, rather than appending to them.
        maxId = "";
        getExperience();//获取网络数据
        // Runs after getExperience on each resume, so views, listeners and a new adapter are
        // looked up and set again every time the screen resumes.
        initViews();
    }

    public void getExperience() {
        RequestParams requestParams = new RequestParams(getUrl("/experience/getMyAward"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("status", "1");
        requestParams.addBodyParameter("maxId", maxId);
        onRequestPost(TagFinal.API_EXPERIENCE_GETMYAWARD, requestParams, new ExperienceMergeListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_EXPERIENCE_GETMYAWARD == tag) {
            // Ends the spinner for either pull direction once this request's reply arrives.
            plv_activity_experience_merge.onRefreshComplete();//结束加载
            if (baseEntity instanceof ExperienceMergeListEntity) {
                // An empty maxId when the reply arrives means a first-page load (resume, pull-down
                // or returned result), so the old rows are cleared.
                if (Utils.isEmpty(maxId)) {//判断是不是下拉
                    mergeEntities.clear();//请求到数据后清空原先的数据
                }
                mergeEntities.addAll(((ExperienceMergeListEntity) baseEntity).mergeEntities);
                mergeAdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(mergeEntities)) {//判断是否有数据
                    // For example, after a page whose last item has id "88", maxId becomes "88"
                    // and the next pull-up asks for the items after it.
                    maxId = mergeEntities.get(mergeEntities.size() - 1).id;
                    lv_plv_activity_experience_merge.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    lv_plv_activity_experience_merge.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // On failure the held rows stay; the empty-state layout is shown only when none are held.
        if (TagFinal.API_EXPERIENCE_GETMYAWARD == tag) {
            plv_activity_experience_merge.onRefreshComplete();//结束加载
            if (!Utils.isEmpty(mergeEntities)) {
                lv_plv_activity_experience_merge.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                lv_plv_activity_experience_merge.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews() {
        ImageView iv_activity_experience_merge_bar = (ImageView) findViewById(R.id.iv_activity_experience_merge_bar);
        // Pads the top spacer by the status bar height, since the title bar was hidden in init.
        StatusBarSetting.setBarHeight(this, iv_activity_experience_merge_bar);//设置布局与顶部的距离
        plv_activity_experience_merge = (PullToRefreshScrollView) findViewById(R.id.plv_activity_experience_merge);
        plv_activity_experience_merge.setMode(PullToRefreshBase.Mode.BOTH);//支持刷新
        plv_activity_experience_merge.setOnRefreshListener(this);//设置监听
        lv_plv_activity_experience_merge = (ListViewForScrollView) findViewById(R.id.lv_plv_activity_experience_merge);
        iv_activity_experience_record_close = (ImageView) findViewById(R.id.iv_activity_experience_record_close);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        tv_activity_experience_merge = (TextView) findViewById(R.id.tv_activity_experience_merge);
        mergeAdapter = new ExperienceMergeAdapter(this, mergeEntities);
        lv_plv_activity_experience_merge.setAdapter(mergeAdapter);//添加适配器
        lv_plv_activity_experience_merge.setOnItemClickListener(this);//设置listview的监听
        iv_activity_experience_record_close.setOnClickListener(this);
        tv_activity_experience_merge.setOnClickListener(this);
        onFocusable(plv_activity_experience_merge.getRefreshableView(), lv_plv_activity_experience_merge);//避免滑动时获取到焦点
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {//下拉刷新
        maxId = "";
        getExperience();//重新加载网络数据
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {//上拉加载
        getExperience();//重新加载网络数据
    }

    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ExperienceMergeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 所有控件的监听事件
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Views are matched by reference against the fields assigned in initViews.
        if (view == iv_activity_experience_record_close) {//关闭页面
            finish();
        } else if (view == tv_activity_experience_merge) {//跳转至查看我的合并转让页面
            ExperienceMergeTicketActivity.launchActivity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the first page only when both the request code and the result code equal
        // 200; any other pair is ignored here.
        if (200 == requestCode && 200 == resultCode) {//重新加载数据
            maxId = "";
            getExperience();//重新加载网络数据
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes mergeEntities directly, passing that item's amount and id to the
        // details screen.
        ExperienceMoneyDetailsActivity.launchActivity(this, mergeEntities.get(i).amount, mergeEntities.get(i).id);
    }
}
