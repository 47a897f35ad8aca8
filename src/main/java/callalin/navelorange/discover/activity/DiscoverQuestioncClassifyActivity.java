/*
 * Shows the question list for one category, whose id and display name arrive as the "id" and
 * "name" extras that launchActivity puts on the intent. Loading is paged by a cursor, maxId. When
 * maxId is empty, the first page is requested and replaces the list. When it is set, the next page
 * is requested after that id and appended. onSuccess advances maxId to the id of the last loaded
 * row. onResume and pull-down clear the cursor, while pull-up reuses it. Tapping a row opens
 * either an in-app question screen or a web page.
 */
package callalin.navelorange.discover.activity;

import android.content.Context;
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
import java.util.Map;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.adapter.DiscoverIssueListAdapter;
import callalin.navelorange.discover.entity.IssueListEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

public class DiscoverQuestioncClassifyActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Back arrow in the custom title bar; onClick finishes the activity when this view is tapped.
     */
    private ImageView iv_question_classify_title_left;
    //标题文字
    private TextView tv_question_classify_title_name;
    //无数据
    private LinearLayout ll_fragment_my_coupon_no_data;
    //列表
    private ListViewForScrollView lv_question_classify;
    //下拉刷新和上接加载更多
    private PullToRefreshScrollView sv_activity_question_classify_list;
    //列表适配器
    private DiscoverIssueListAdapter discoverIssueListAdapter;

    //问题列表
    private List<Map<String, String>> maps = new ArrayList<>();
    //最大maxId
    private String maxId="";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_discover_questionc_classify);
        hideTitle();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen. maxId is cleared here, so coming back reloads the
        // first page and replaces the list.
        maxId="";
        getIssueList();
    }

    @Override
    protected void initViews() {
        ImageView iv_question_classify_title_bar= (ImageView) findViewById(R.id.iv_question_classify_title_bar);
        StatusBarSetting.setBarHeight(this, iv_question_classify_title_bar);
        sv_activity_question_classify_list= (PullToRefreshScrollView) findViewById(R.id.sv_activity_question_classify_list);
        // BOTH enables pull-down and pull-up on the same view, which the library routes to
        // onPullDownToRefresh and onPullUpToRefresh.
        sv_activity_question_classify_list.setMode(PullToRefreshBase.Mode.BOTH);
        sv_activity_question_classify_list.setOnRefreshListener(this);

        iv_question_classify_title_left= (ImageView) findViewById(R.id.iv_question_classify_title_left);

        tv_question_classify_title_name= (TextView) findViewById(R.id.tv_question_classify_title_name);
        ll_fragment_my_coupon_no_data= (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        lv_question_classify= (ListViewForScrollView) findViewById(R.id.lv_question_classify);
        // The adapter holds the same maps list object, so later clear and addAll calls plus
        // notifyDataSetChanged refresh the rows without creating a new adapter.
        discoverIssueListAdapter=new DiscoverIssueListAdapter(this,maps);
        lv_question_classify.setAdapter(discoverIssueListAdapter);

        lv_question_classify.setOnItemClickListener(this);
        iv_question_classify_title_left.setOnClickListener(this);

        onFocusable(sv_activity_question_classify_list.getRefreshableView(),lv_question_classify);

        // The title text comes from the "name" extra; a null extra leaves the title blank.
        tv_question_classify_title_name.setText(getIntent().getStringExtra("name"));


    }

    /**获取问题列表
     * */
    private void getIssueList(){
        // An empty maxId asks for the first page, and a set maxId asks for rows after that id; the
        // category comes from the "id" extra, and the reply returns to onSuccess or onFailure
        // under the tag API_ARTICLE_QUESTION_LIST.
        RequestParams params=new RequestParams(getUrl("article/questionList"));
        params.addBodyParameter("maxId",maxId);
        params.addBodyParameter("categaryId",getIntent().getStringExtra("id"));
        params.addBodyParameter("pageSize",Constants.MAX_COUNT);
        onRequestPost(TagFinal.API_ARTICLE_QUESTION_LIST,params,new IssueListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if(TagFinal.API_ARTICLE_QUESTION_LIST==tag){
            // The refresh indicator is closed for this tag even when the entity is of another
            // type, so a pull never stays stuck open.
            sv_activity_question_classify_list.onRefreshComplete();
            if(baseEntity instanceof IssueListEntity){
                // An empty cursor means this reply is a first page from onResume or pull-down, so
                // the old rows are dropped; otherwise the reply is appended after them.
                if(Utils.isEmpty(maxId)){
                    maps.clear();
                }
                maps.addAll(((IssueListEntity) baseEntity).maps);
                discoverIssueListAdapter.notifyDataSetChanged();
                if(!Utils.isEmpty(maps)){
                    // Example: if the list ends with a row whose id is "57", maxId becomes "57"
                    // and the next pull-up sends maxId=57; an empty later page leaves maxId at
                    // "57".
                    maxId=maps.get(maps.size()-1).get("id");
                    lv_question_classify.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                }else{
                    lv_question_classify.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        sv_activity_question_classify_list.onRefreshComplete();
        // On failure the rows already loaded stay visible, and the empty view shows only when
        // nothing has loaded.
        if(!Utils.isEmpty(maps)){
            lv_question_classify.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        }else{
            lv_question_classify.setVisibility(View.GONE);
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(iv_question_classify_title_left==view){
            finish();
        }
    }

    /**
     * Starts this screen; id is sent to the server as categaryId and name becomes the title.
     */
    public static void launchActivity(Context mContext,String id,String name) {
        Intent i = new Intent(mContext,DiscoverQuestioncClassifyActivity.class);
        i.putExtra("id",id);
        i.putExtra("name",name);
        mContext.startActivity(i);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A row with no "url" opens the question detail screen by its id; any other row opens the
        // web screen with the row's share fields.
        if(Utils.isEmpty(maps.get(position).get("url"))){
            DiscoverHelpIssueActivity.launchActivity(this,maps.get(position).get("id"));
        }else {
            Bundle data = new Bundle();
            // A row with an empty title falls back to the string resource
            // web_title_specialty_three.
            data.putString("title", Utils.isEmpty(maps.get(position).get("title"))?getString(R.string.web_title_specialty_three):maps.get(position).get("title"));
            data.putString("url", maps.get(position).get("url"));
            data.putString("intro", maps.get(position).get("intro"));
            data.putString("shareIco", maps.get(position).get("shareIco"));
            data.putString("shareTitle", maps.get(position).get("shareTitle"));
            data.putString("url", maps.get(position).get("url"));
            FunctionWebActivity.launchActivity(this, data);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down resets the cursor so the reply replaces the list instead of extending it.
        maxId="";
        getIssueList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up keeps the cursor set by the last successful load, so the reply is appended.
        getIssueList();
    }
}
