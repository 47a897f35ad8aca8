/*
 * Shows the user's experience-fund interest records as a paged list, under a total-income figure
 * passed in through launchActivity. init starts a POST to /experience/myInvestRecord and builds
 * the views. The reply comes back to onSuccess, matched by its tag, which fills the shared
 * earningsEntities list that the adapter reads. maxId holds the paging state: empty asks for the
 * first page, and after each successful load it holds the last record's id so a pull-up fetches
 * the next page. Pull-down empties maxId so the next reply replaces the list instead of appending
 * to it.
 */
package callalin.navelorange.experience.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import callalin.navelorange.experience.adapter.ExperienceEarningsAdapter;
import callalin.navelorange.experience.entity.ExperienceEarningsEntity;
import callalin.navelorange.experience.entity.ExperienceEarningsListEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * 体验金利息
 */
public class ExperienceEarningsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshScrollView plv_activity_experience_earnings;//刷新控件
    private TextView tv_activity_experience_earnings;//体验金总收益
    private ListViewForScrollView lv_activity_experience_earnings;//listView
    private LinearLayout ll_fragment_my_coupon_no_data;//无数据时显示
    private ExperienceEarningsAdapter earningsAdapter;//适配器
    /**
     * Paging cursor sent with each request; empty means the first page, otherwise the id of the
     * last record loaded so far.
     */
    private String maxId = "";
    /**
     * The adapter created in initViews shares this list, so it is changed in place with clear and
     * addAll rather than replaced, and notifyDataSetChanged follows each change.
     */
    public List<ExperienceEarningsEntity> earningsEntities = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_experience_earnings);
        setTitleName("体验金利息");
        LoadingDialog.StartWaitingDialog(this);//显示弹出框
        getEarningsData();//调接口请求数据
        initViews();
    }

    /**
     * 从网络获取数据
     */
    private void getEarningsData() {
        // Sends the current maxId, so the page returned depends on whether a pull-down reset it
        // before this call.
        RequestParams requestParams = new RequestParams(getUrl("/experience/myInvestRecord"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("status", "2");
        requestParams.addBodyParameter("maxId", maxId);//第一次为空,之后为最后一个数据的id
        // onSuccess and onFailure compare against this tag to pick out this request's reply.
        onRequestPost(TagFinal.API_EXPERIENCE_MYINVESTRECORD, requestParams, new ExperienceEarningsListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_EXPERIENCE_MYINVESTRECORD == tag) {
            // Stops the pull spinner for both directions on any reply to this request, even if the
            // body is not the expected entity.
            plv_activity_experience_earnings.onRefreshComplete();//停止刷新
            if (baseEntity instanceof ExperienceEarningsListEntity) {
                // An empty maxId means this reply is a first page (initial load or pull-down), so
                // old rows are dropped; otherwise the page is appended. For example, after a page
                // ending in id "57", a pull-up sends maxId "57" and its rows are added below.
                if (Utils.isEmpty(maxId)) {
                    earningsEntities.clear();//下拉刷新请求到数据时清楚原有数据
                }
                earningsEntities.addAll(((ExperienceEarningsListEntity) baseEntity).earningsEntities);
                earningsAdapter.notifyDataSetChanged();//更新适配器
                if (!Utils.isEmpty(earningsEntities)) {//判断是否有数据
                    // Moves the cursor to the last id now shown; an empty reply on a later page
                    // leaves both the list and the cursor unchanged.
                    maxId = earningsEntities.get(earningsEntities.size() - 1).id;//有数据则取最后一个数据的id作为maxId
                    lv_activity_experience_earnings.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    // Reached only when no rows are held at all, so the empty-state layout
                    // replaces the list.
                    lv_activity_experience_earnings.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // Only stops the spinner; rows, cursor and visibility stay as they were, so a retry
        // resumes from the same maxId.
        plv_activity_experience_earnings.onRefreshComplete();//停止刷新
    }

    @Override
    protected void initViews() {
        plv_activity_experience_earnings = (PullToRefreshScrollView) findViewById(R.id.plv_activity_experience_earnings);
        // BOTH enables pull-down, which reloads from the start, and pull-up, which loads the next
        // page; the two listener methods below handle each.
        plv_activity_experience_earnings.setMode(PullToRefreshBase.Mode.BOTH);//上拉刷新,下拉刷新
        plv_activity_experience_earnings.setOnRefreshListener(this);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        lv_activity_experience_earnings = (ListViewForScrollView) findViewById(R.id.lv_activity_experience_record);
        tv_activity_experience_earnings = (TextView) findViewById(R.id.tv_activity_experience_earnings);
        // The total is not fetched; it comes only from the experienceIncome extra set by
        // launchActivity and is shown with comma formatting.
        tv_activity_experience_earnings.setText(Utils.doCommaDecimalFormat(getIntent().getStringExtra("experienceIncome")));
        earningsAdapter = new ExperienceEarningsAdapter(this, earningsEntities);
        lv_activity_experience_earnings.setAdapter(earningsAdapter);
        onFocusable(plv_activity_experience_earnings.getRefreshableView(), lv_activity_experience_earnings);//避免滑动时获取焦点
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {//下拉刷新
        maxId = "";//将maxId置空
        getEarningsData();//重新调接口加载数据
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {//上拉加载
        getEarningsData();//加载数据
    }

    /**
     * Callers must supply the income string, since it is the only source of the header figure.
     */
    public static void launchActivity(BaseActivity context, String experienceIncome) {
        Intent intent = new Intent(context, ExperienceEarningsActivity.class);
        intent.putExtra("experienceIncome", experienceIncome);
        context.startActivity(intent);
    }
}
