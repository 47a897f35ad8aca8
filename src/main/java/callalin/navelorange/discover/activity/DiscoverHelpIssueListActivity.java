/*
 * Shows the help question list plus a paged grid of question categories. init posts a
 * questionIndex request with a maxId cursor and a page size. onSuccess appends the returned
 * question maps to the list adapter and the category maps to mapsClassify, then builds category
 * pages inside QuestionScrollLayout. An empty maxId means a first page, and the stored lists are
 * cleared before the new data goes in. Tapping a question opens either the native detail screen or
 * a web page, and tapping the search text opens the search screen.
 */
package callalin.navelorange.discover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.adapter.DiscoverHelpQuestionAdapter;
import callalin.navelorange.discover.adapter.QuestionRecommendAdapter;
import callalin.navelorange.discover.entity.QuestionClassifyListEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.QuestionPageControlView;
import callalin.navelorange.tools.QuestionScrollLayout;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * 常见问题
 */
public class DiscoverHelpIssueListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshScrollView sv_activity_discover_help_issue_list;

    private ListViewForScrollView lv_activity_discover_help_issue_list;
    /**
     * Each map is one question. onItemClick reads the keys id, url, title, intro, shareIco and
     * shareTitle. The same list object is given to QuestionRecommendAdapter, so addAll followed by
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
    /**
     * Category entries. The whole list, together with a page index, is passed to every
     * DiscoverHelpQuestionAdapter.
     */
    private List<Map> mapsClassify = new ArrayList<Map>();
    private QuestionRecommendAdapter mRecommendAdapter;

    private TextView tv_activity_discover_help_search;

    private LinearLayout ll_fragment_my_coupon_no_data;

    /**
     * Paging cursor: "" requests the first page, and after each success it holds the id of the
     * last question loaded.
     */
    private String maxId = "";

    private QuestionPageControlView pageControl;

    private QuestionScrollLayout mScrollLayout;

    private DataLoading dataLoad;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_discover_help_issue_list);
        setTitleName("常见问题");
        initViews();
        getIssueListClassify();
        LoadingDialog.StartWaitingDialog(this);
    }

    @Override
    protected void initViews() {
        sv_activity_discover_help_issue_list = (PullToRefreshScrollView) findViewById(R.id.sv_activity_discover_help_issue_list);
        // The DISABLED mode means pull gestures do not start refreshes, so the two refresh
        // callbacks below fire only if the mode is changed.
        sv_activity_discover_help_issue_list.setMode(PullToRefreshBase.Mode.DISABLED);
        sv_activity_discover_help_issue_list.setOnRefreshListener(this);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        tv_activity_discover_help_search = (TextView) findViewById(R.id.tv_activity_discover_help_search);
        lv_activity_discover_help_issue_list = (ListViewForScrollView) findViewById(R.id.lv_activity_discover_help_issue_list);

        mRecommendAdapter = new QuestionRecommendAdapter(this, maps);
        lv_activity_discover_help_issue_list.setAdapter(mRecommendAdapter);
        lv_activity_discover_help_issue_list.setOnItemClickListener(this);
        tv_activity_discover_help_search.setOnClickListener(this);

        onFocusable(sv_activity_discover_help_issue_list.getRefreshableView(), lv_activity_discover_help_issue_list);

        dataLoad = new DataLoading();
        mScrollLayout = (QuestionScrollLayout) findViewById(R.id.ScrollLayoutTest);

    }

    private void getIssueListClassify() {
        RequestParams requestParams = new RequestParams(getUrl("/article/questionIndex"));

        requestParams.addBodyParameter("maxId", maxId);

        // The page size is Constants.MAX_COUNT for every request, including requests made from the
        // refresh callbacks.
        requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);

        onRequestPost(TagFinal.API_ARTICLE_QUESTIONINDEX, requestParams, new QuestionClassifyListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // The refresh indicator is reset before the tag check, so any response ends a pending
        // refresh.
        sv_activity_discover_help_issue_list.onRefreshComplete();
        if (TagFinal.API_ARTICLE_QUESTIONINDEX == tag) {
            if (baseEntity instanceof QuestionClassifyListEntity) {
                // Clearing only when the cursor is empty makes a pull-down reload replace the
                // lists, while a later page is appended.
                if ("".equals(maxId)) {
                    maps.clear();
                    mapsClassify.clear();
                }
                maps.addAll(((QuestionClassifyListEntity) baseEntity).maps);
                mapsClassify.addAll(((QuestionClassifyListEntity) baseEntity).mapsClassify);
                mRecommendAdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(maps)) {
                    // The cursor advances to the last loaded id. For example, ids "10","9","8"
                    // make the next request send maxId "8".
                    maxId = maps.get(maps.size() - 1).get("id");
                    lv_activity_discover_help_issue_list.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    lv_activity_discover_help_issue_list.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
                // Runs on every successful questionIndex response, whether or not the question
                // list is empty.
                setClassifyData();
            }
        }
    }

    private void setClassifyData() {

        pageControl = (QuestionPageControlView) findViewById(R.id.pageControl);

        // 分类超过8个时每页4个并显示页码指示，否则一页8个
        int classifyNum = 8;
        // The switch is driven by the category count: more than 8 gives 4 per page with the page
        // indicator kept visible, otherwise 8 per page with the indicator hidden.
        if (mapsClassify.size() > 8) {
            classifyNum = 4;
        } else {
            pageControl.setVisibility(View.GONE);
        }

        // Rounds up so a partial page still gets a grid. For example, 10 categories at 4 per page
        // give ceil(2.5)=3 pages, 6 categories at 8 per page give 1 page, and 0 categories give 0
        // pages.
        int totalPage = (int) Math.ceil(mapsClassify.size() * 1.0 / classifyNum);

        for (int i = 0; i < totalPage; i++) {
            GridView appPage = new GridView(DiscoverHelpIssueListActivity.this);
            // Each grid receives the full category list and its page index i rather than a slice.
            appPage.setAdapter(new DiscoverHelpQuestionAdapter(DiscoverHelpIssueListActivity.this, mapsClassify, i));
            // Four columns make a 4-per-page layout one row and an 8-per-page layout two rows.
            appPage.setNumColumns(4);
            mScrollLayout.addView(appPage);

        }

        // Binding happens even when the indicator was hidden above.
        pageControl.bindScrollViewGroup(mScrollLayout);
        // DataLoading records the child count of mScrollLayout at this moment.
        dataLoad.bindScrollViewGroup(mScrollLayout);
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        sv_activity_discover_help_issue_list.onRefreshComplete();
        // A failed request keeps whatever was already loaded on screen, and the empty view appears
        // only when no question has been loaded.
        if (!Utils.isEmpty(maps)) {
            lv_activity_discover_help_issue_list.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        } else {
            lv_activity_discover_help_issue_list.setVisibility(View.GONE);
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A question without a url opens the native detail screen by its id. Otherwise its fields
        // are bundled for FunctionWebActivity.
        if (Utils.isEmpty(maps.get(position).get("url"))) {
            DiscoverHelpIssueActivity.launchActivity(this, maps.get(position).get("id"));
        } else {
            Bundle bundle = new Bundle();
            // A missing title falls back to the string resource web_title_specialty_three.
            bundle.putString("title", Utils.isEmpty(maps.get(position).get("title")) ? getString(R.string.web_title_specialty_three) : maps.get(position).get("title"));
            bundle.putString("url", maps.get(position).get("url"));
            bundle.putString("intro", maps.get(position).get("intro"));
            bundle.putString("shareIco", maps.get(position).get("shareIco"));
            bundle.putString("shareTitle", maps.get(position).get("shareTitle"));
            bundle.putString("url", maps.get(position).get("url"));
            FunctionWebActivity.launchActivity(this, bundle);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting the cursor makes onSuccess clear both lists and reload from the first page.
        maxId = "";
        getIssueListClassify();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (tv_activity_discover_help_search == v) {
            DiscoverQuestioncSearchActivity.launchActivity(this);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps the current cursor, so the next page after the last loaded id is appended.
        getIssueListClassify();
    }

    /**
     * 启动当前Activity
     *
     * @param context
     */
    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, DiscoverHelpIssueListActivity.class);
        context.startActivity(intent);
    }

    public int n = 0;

    /**
     * Holds the child count of the bound scroll layout and registers a screen-change listener on
     * it. The onScreenChange body is empty, so screen changes cause no action here.
     */
    class DataLoading {

        private int count;


        /**
         * 为ScrollViewGroup设置滚动改变监听事件
         *
         * @param scrollViewGroup
         */
        public void bindScrollViewGroup(QuestionScrollLayout scrollViewGroup) {
            count = scrollViewGroup.getChildCount();

            scrollViewGroup.setOnScreenChangeListenerDataLoad(new QuestionScrollLayout.OnScreenChangeListenerDataLoad() {

                @Override
                public void onScreenChange(int currentIndex) {


                }
            });

        }
    }
}
