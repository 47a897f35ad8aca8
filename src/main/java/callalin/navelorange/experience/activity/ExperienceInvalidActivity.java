/*
 * Lists the user's expired experience funds as a paged, pull-to-refresh list. It posts to
 * /experience/getMyAward with status "2". onSuccess, matched by the request tag, fills
 * mergeEntities, which the adapter shows. maxId is the paging cursor: empty loads the first page
 * and replaces the list, and otherwise it holds the last loaded id so a pull-up appends the next
 * page. On failure, the list or the empty-state layout is shown depending on whether any items are
 * already held.
 */
package callalin.navelorange.experience.activity;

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
import callalin.navelorange.experience.adapter.ExperienceInvalidAdapter;
import callalin.navelorange.experience.entity.ExperienceMergeEntity;
import callalin.navelorange.experience.entity.ExperienceMergeListEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * 体验金已过期页面
 */
public class ExperienceInvalidActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshScrollView activity_experience_invalid;//刷新控件
    private ListViewForScrollView lv_plv_activity_experience_invalid;//listview
    private ExperienceInvalidAdapter invalidAdapter;//listview的适配器
    private LinearLayout ll_fragment_my_coupon_no_data;//无数据页面
    /**
     * Empty for the first page; after each successful load, the id of the last item in
     * mergeEntities.
     */
    private String maxId = "";
    /**
     * The same list object is handed to the adapter, so it is only cleared and appended to, never
     * reassigned.
     */
    public List<ExperienceMergeEntity> mergeEntities = new ArrayList<>();//体验金集合

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_experience_invalid);
        setTitleName("过期体验金");
        LoadingDialog.StartWaitingDialog(this);//显示等待框
        getExperience();//获取网络数据
        initViews();
    }

    /**
     * 网络访问数据
     */
    public void getExperience() {
        RequestParams requestParams = new RequestParams(getUrl("/experience/getMyAward"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        // Status "2" is the only difference from the request the merge screen sends to this
        // endpoint, which uses "1".
        requestParams.addBodyParameter("status", "2");
        requestParams.addBodyParameter("maxId", maxId);
        onRequestPost(TagFinal.API_EXPERIENCE_GETMYAWARD, requestParams, new ExperienceMergeListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_EXPERIENCE_GETMYAWARD == tag) {
            activity_experience_invalid.onRefreshComplete();//结束加载
            if (baseEntity instanceof ExperienceMergeListEntity) {
                // A reply that arrives while maxId is empty is treated as a fresh first page, so
                // previous items are removed before the new ones are added.
                if (Utils.isEmpty(maxId)) {//判断是不是下拉
                    mergeEntities.clear();//清空集合
                }
                mergeEntities.addAll(((ExperienceMergeListEntity) baseEntity).mergeEntities);//添加集合
                invalidAdapter.notifyDataSetChanged();//更新适配器
                if (!Utils.isEmpty(mergeEntities)) {//判断集合是否为空
                    // For example, if the list now ends with an item whose id is "120", the next
                    // pull-up sends maxId "120".
                    maxId = mergeEntities.get(mergeEntities.size() - 1).id;
                    lv_plv_activity_experience_invalid.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    // Reached only when the list is empty after this reply, including a first page
                    // with no items.
                    lv_plv_activity_experience_invalid.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        activity_experience_invalid.onRefreshComplete();//结束加载
        // Unlike the earnings screen, a failure here also updates visibility: held items stay
        // shown, and with none the empty-state layout appears.
        if (TagFinal.API_EXPERIENCE_GETMYAWARD == tag) {//判断是不是该请求
            activity_experience_invalid.onRefreshComplete();//结束加载
            if (!Utils.isEmpty(mergeEntities)) {//判断集合是不是空的
                lv_plv_activity_experience_invalid.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                lv_plv_activity_experience_invalid.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews() {
        activity_experience_invalid = (PullToRefreshScrollView) findViewById(R.id.activity_experience_invalid);
        // BOTH lets a pull-down reset maxId and reload, and a pull-up request the page after
        // maxId.
        activity_experience_invalid.setMode(PullToRefreshBase.Mode.BOTH);//上拉下拉都可以视图刷新
        activity_experience_invalid.setOnRefreshListener(this);
        lv_plv_activity_experience_invalid = (ListViewForScrollView) findViewById(R.id.lv_plv_activity_experience_invalid);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        invalidAdapter = new ExperienceInvalidAdapter(this, mergeEntities);
        lv_plv_activity_experience_invalid.setAdapter(invalidAdapter);//添加适配器
        onFocusable(activity_experience_invalid.getRefreshableView(), lv_plv_activity_experience_invalid);//避免滑动时获取焦点
    }

    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ExperienceInvalidActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor before the call makes onSuccess clear the list when the reply
        // arrives.
        maxId = "";
        getExperience();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Leaves maxId as set by the last success, so the request continues after the last loaded
        // item.
        getExperience();
    }
}
