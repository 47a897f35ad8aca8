/*
 * Shows a friend-referral reward summary passed in through the launching intent, above two paged
 * lists of reward records: first-month awards, and later awards filtered by a date range. The two
 * tab rows swap which list's container is visible, and open a list's first page the first time
 * that list is empty. Each list keeps a cursor (the id of its last loaded record), sent as maxId.
 * An empty cursor makes the next response replace the list instead of extending it. A downward
 * scroll that comes to rest at the bottom of either list requests its next page, and a per-list
 * loading flag holds off repeat requests until the response arrives. Results come back through
 * onSuccess and onFailure, which tell the two lists apart by the tag given to onRequestPost.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.InviteFriendsIncomeFirstMonthAdapter;
import callalin.navelorange.personalcenter.adapter.InviteFriendsIncomeOtherAdapter;
import callalin.navelorange.personalcenter.entity.FirstMonthAwardFlowEntity;
import callalin.navelorange.personalcenter.entity.FirstMonthAwardFlowListEntity;
import callalin.navelorange.personalcenter.entity.FriendAwardFlowEntity;
import callalin.navelorange.personalcenter.entity.FriendAwardFlowListEntity;
import callalin.navelorange.tools.BubbleHintPopupWindow;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.OnItemClickRecyclerViewListening;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.DatePickerPoupWindow.CustomDatePicker;

/**
 * 好友推荐奖励
 */
public class InviteFriendsIncomeActivity extends BaseActivity implements OnItemClickRecyclerViewListening{
    private TextView tv_activity_invite_friends_income_awardAmount;
    private TextView tv_activity_invite_friends_income_firstMonth;

    private TextView tv_activity_invite_friends_income_Later;
    private TextView tv_activity_invite_friends_income_date_start;
    private TextView tv_activity_invite_friends_income_date_end;
    private TextView tv_activity_invite_friends_income_query;
    private TextView tv_activity_invite_friends_income_return_cash;

    private LinearLayout ll_activity_invite_friends_income_to_first_month;
    private LinearLayout ll_activity_invite_friends_income_to_other;
    private LinearLayout ll_activity_invite_friends_income_first_month;
    private LinearLayout ll_activity_invite_friends_income_other;
    private LinearLayout ll_activity_invite_friends_income_first_month_no_data;//第一个月无数据
    private LinearLayout ll_activity_invite_friends_income_not_first_month_no_data;//非首月无数据

    private ImageView iv_activity_invite_friends_income_to_first_month;
    private ImageView iv_activity_invite_friends_income_to_other;

    private RecyclerView rv_activity_invite_friends_income_first_month;
    private RecyclerView rv_activity_invite_friends_income_other;

    private InviteFriendsIncomeFirstMonthAdapter firstMonthAdapter;
    private InviteFriendsIncomeOtherAdapter otherAdapter;

    private CustomDatePicker startDatePicker;//起始日期
    private CustomDatePicker endDatePicker;//结束日期

    /**
     * Paging cursor for the first-month list. It starts unset, is set to the id of the last record
     * held after each response, and is set to "" when the tab reloads from scratch, so that
     * onSuccess clears the list before appending.
     */
    private String firstMonthId;//加载首月 数据的最大id
    /**
     * Same cursor rule as firstMonthId, for the date-filtered list; the query button also resets
     * it to "".
     */
    private String notFirstMonthId = "";//加载非首月 数据的最大id
    /**
     * Only the scroll listener sets these flags to true; both onSuccess and onFailure clear them.
     * The initial load and tab-triggered loads leave them untouched.
     */
    private boolean isFirstLoad;//首月是加载中
    private boolean isOtherLoad;//非首月是加载中


    /**
     * These list objects are handed to the adapters in initViews and are only ever changed in
     * place, followed by notifyDataSetChanged; assigning a new list here would detach them from
     * the adapters.
     */
    private List<FirstMonthAwardFlowEntity> firstMonthAwardFlowListEntity = new ArrayList<>();
    private List<FriendAwardFlowEntity> awardFlowEntities = new ArrayList<>();
    @Override
    protected void init(Bundle savedInstanceState) {
        // initViews must run before initData and initDatePicker, because both write into the views
        // it looks up. Only the first-month list is fetched at start; the other list waits until
        // its tab is opened.
        inflateLaout(R.layout.activity_invite_friends_income);
        setTitleName("好友推荐奖励");

        initViews();
        initData();
        initDatePicker();

        getFirstMonthAwardFlow();

    }

    /**
     * 赋值
     */
    private void initData(){
        // These extras are filled by launchActivity, which puts "0.00" in place of any empty
        // amount.
        tv_activity_invite_friends_income_awardAmount.setText(getIntent().getStringExtra("awardTotal"));
        tv_activity_invite_friends_income_firstMonth.setText(getIntent().getStringExtra("awardFirstMonth"));
        tv_activity_invite_friends_income_Later.setText(getIntent().getStringExtra("awardLater"));
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if(TagFinal.USER_FIRSTMONTHAWARDFLOW == tag){
            isFirstLoad = false;
            // Without this clear, pressing query or reopening a tab would append the new first
            // page after the old rows.
            if(Utils.isEmpty(firstMonthId)){
                firstMonthAwardFlowListEntity.clear();
            }
            if(Utils.isEmpty((((FirstMonthAwardFlowListEntity)baseEntity).firstMonthAwardFlowListEntity))){
                firstMonthAdapter.isNoMore(true);
            }else{
                firstMonthAdapter.isNoMore(false);
            }
            firstMonthAwardFlowListEntity.addAll(((FirstMonthAwardFlowListEntity)baseEntity).firstMonthAwardFlowListEntity);

            // This checks the whole accumulated list, not the page just received, so an empty
            // later page keeps the rows already shown and hides the no-data view.
            if(!Utils.isEmpty(firstMonthAwardFlowListEntity)){
                firstMonthId = firstMonthAwardFlowListEntity.get(firstMonthAwardFlowListEntity.size()-1).id;
                ll_activity_invite_friends_income_first_month_no_data.setVisibility(View.GONE);
            }else{
                ll_activity_invite_friends_income_first_month_no_data.setVisibility(View.VISIBLE);
            }
            firstMonthAdapter.notifyDataSetChanged();
        }else if(TagFinal.USER_FRIENDAWARDFLOW == tag){
            isOtherLoad = false;
            // The query button sets this cursor to "", so a new date range replaces the shown rows
            // rather than extending them.
            if(Utils.isEmpty(notFirstMonthId)){
                awardFlowEntities.clear();
            }
            if(Utils.isEmpty((((FriendAwardFlowListEntity)baseEntity).awardFlowEntities))){
                otherAdapter.isNoMore(true);
            }else{
                otherAdapter.isNoMore(false);
            }
            awardFlowEntities.addAll(((FriendAwardFlowListEntity)baseEntity).awardFlowEntities);
            if(!Utils.isEmpty(awardFlowEntities)){
                notFirstMonthId = awardFlowEntities.get(awardFlowEntities.size()-1).id;
                ll_activity_invite_friends_income_not_first_month_no_data.setVisibility(View.GONE);
            }else{
                ll_activity_invite_friends_income_not_first_month_no_data.setVisibility(View.VISIBLE);
            }
            otherAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if(TagFinal.USER_FIRSTMONTHAWARDFLOW == tag){
            isFirstLoad = false;
            if(!Utils.isEmpty(firstMonthAwardFlowListEntity)){
                firstMonthId = firstMonthAwardFlowListEntity.get(firstMonthAwardFlowListEntity.size()-1).id;
                ll_activity_invite_friends_income_first_month_no_data.setVisibility(View.GONE);
            }else{
                ll_activity_invite_friends_income_first_month_no_data.setVisibility(View.VISIBLE);
            }
            firstMonthAdapter.notifyDataSetChanged();
        }else if(TagFinal.USER_FRIENDAWARDFLOW == tag){
            isOtherLoad = false;
            if(!Utils.isEmpty(awardFlowEntities)){
                notFirstMonthId = awardFlowEntities.get(awardFlowEntities.size()-1).id;
                ll_activity_invite_friends_income_not_first_month_no_data.setVisibility(View.GONE);
            }else{
                ll_activity_invite_friends_income_not_first_month_no_data.setVisibility(View.VISIBLE);
            }
            otherAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews() {
        ll_activity_invite_friends_income_not_first_month_no_data = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_income_not_first_month_no_data);
        ll_activity_invite_friends_income_first_month_no_data = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_income_first_month_no_data);
        ll_activity_invite_friends_income_to_first_month = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_income_to_first_month);
        ll_activity_invite_friends_income_to_other = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_income_to_other);
        ll_activity_invite_friends_income_first_month = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_income_first_month);
        ll_activity_invite_friends_income_other = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_income_other);

        iv_activity_invite_friends_income_to_first_month = (ImageView) findViewById(R.id.iv_activity_invite_friends_income_to_first_month);
        iv_activity_invite_friends_income_to_other = (ImageView) findViewById(R.id.iv_activity_invite_friends_income_to_other);

        rv_activity_invite_friends_income_first_month = (RecyclerView) findViewById(R.id.rv_activity_invite_friends_income_first_month);
        rv_activity_invite_friends_income_other = (RecyclerView) findViewById(R.id.rv_activity_invite_friends_income_other);

        tv_activity_invite_friends_income_date_start = (TextView) findViewById(R.id.tv_activity_invite_friends_income_date_start);
        tv_activity_invite_friends_income_date_end = (TextView) findViewById(R.id.tv_activity_invite_friends_income_date_end);

        tv_activity_invite_friends_income_awardAmount = (TextView) findViewById(R.id.tv_activity_invite_friends_income_awardAmount);
        tv_activity_invite_friends_income_firstMonth = (TextView) findViewById(R.id.tv_activity_invite_friends_income_firstMonth);
        tv_activity_invite_friends_income_Later = (TextView) findViewById(R.id.tv_activity_invite_friends_income_Later);

        tv_activity_invite_friends_income_query= (TextView) findViewById(R.id.tv_activity_invite_friends_income_query);
        tv_activity_invite_friends_income_return_cash= (TextView) findViewById(R.id.tv_activity_invite_friends_income_return_cash);

        LinearLayoutManager firstMonthLinearLayoutManager = new LinearLayoutManager(this);
        LinearLayoutManager otherLinearLayoutManager = new LinearLayoutManager(this);

        firstMonthLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        otherLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rv_activity_invite_friends_income_first_month.setLayoutManager(firstMonthLinearLayoutManager);
        rv_activity_invite_friends_income_other.setLayoutManager(otherLinearLayoutManager);

        firstMonthAdapter = new InviteFriendsIncomeFirstMonthAdapter(this,firstMonthLinearLayoutManager,firstMonthAwardFlowListEntity);
        rv_activity_invite_friends_income_first_month.setAdapter(firstMonthAdapter);

        otherAdapter = new InviteFriendsIncomeOtherAdapter(this,otherLinearLayoutManager,awardFlowEntities);
        rv_activity_invite_friends_income_other.setAdapter(otherAdapter);

        firstMonthAdapter.setOnItemClickListening(this);
        ll_activity_invite_friends_income_to_first_month.setOnClickListener(this);
        ll_activity_invite_friends_income_to_other.setOnClickListener(this);
        tv_activity_invite_friends_income_date_start.setOnClickListener(this);
        tv_activity_invite_friends_income_date_end.setOnClickListener(this);
        tv_activity_invite_friends_income_query.setOnClickListener(this);
        tv_activity_invite_friends_income_return_cash.setOnClickListener(this);

        rv_activity_invite_friends_income_first_month.addOnScrollListener(scrollListener);
        rv_activity_invite_friends_income_other.addOnScrollListener(scrollListener);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == ll_activity_invite_friends_income_to_first_month){//切换加载 月
            ll_activity_invite_friends_income_first_month.setVisibility(View.VISIBLE);
            iv_activity_invite_friends_income_to_first_month.setVisibility(View.VISIBLE);
            ll_activity_invite_friends_income_other.setVisibility(View.GONE);
            iv_activity_invite_friends_income_to_other.setVisibility(View.INVISIBLE);
            // A tab loads only when its list is empty, so switching back and forth keeps the rows
            // and paging position already loaded.
            if(Utils.isEmpty(firstMonthAwardFlowListEntity)){
                // Resetting the cursor to "" makes the request start at the first page, and makes
                // onSuccess clear the list before adding rows.
                firstMonthId = "";
                getFirstMonthAwardFlow();
            }
        }else if(view == ll_activity_invite_friends_income_to_other){ //切换加载 其他
            ll_activity_invite_friends_income_first_month.setVisibility(View.GONE);
            iv_activity_invite_friends_income_to_first_month.setVisibility(View.INVISIBLE);
            ll_activity_invite_friends_income_other.setVisibility(View.VISIBLE);
            iv_activity_invite_friends_income_to_other.setVisibility(View.VISIBLE);
            if(Utils.isEmpty(awardFlowEntities)) {
                notFirstMonthId = "";
                getFriendAwardFlow();
            }
        }else if(view == tv_activity_invite_friends_income_date_start){
            startDatePicker.show(Utils.getString(tv_activity_invite_friends_income_date_start));
        }else if(view == tv_activity_invite_friends_income_date_end){
            endDatePicker.show(Utils.getString(tv_activity_invite_friends_income_date_end));
        }else if(view == tv_activity_invite_friends_income_query){//其他
            // Query always restarts from the first page with the dates currently shown. It does
            // not switch tabs, so its result lands in the later-award list even when the
            // first-month tab is visible.
            notFirstMonthId = "";
            getFriendAwardFlow();
        }else if(view == tv_activity_invite_friends_income_return_cash){
            BubbleHintPopupWindow.getInstance().show(this,"即返现占好友投资年化比例，根据好友投资时用户对应身份等级判定",
                    tv_activity_invite_friends_income_return_cash,1,0,0);
        }
    }

    /**
     * 提供静态方法启动本类
     *
     * @param context
     */
    public static void launchActivity(Activity context, String awardTotal, String awardFirstMonth, String awardLater) {
        Intent intent = new Intent(context, InviteFriendsIncomeActivity.class);

        intent.putExtra("awardTotal", Utils.isEmpty(awardTotal) ? "0.00" : awardTotal);
        intent.putExtra("awardFirstMonth", Utils.isEmpty(awardFirstMonth) ? "0.00" : awardFirstMonth);
        intent.putExtra("awardLater", Utils.isEmpty(awardLater) ? "0.00" : awardLater);
        context.startActivity(intent);
    }

    @Override
    public void onRecyclerItemClick(RecyclerView.Adapter adapter, int position) {
        if(firstMonthAdapter == adapter){
            InviteFriendsMonthIncomeDetailsActivity.launchActivity(this,
                    firstMonthAwardFlowListEntity.get(position).awardDate,
                    firstMonthAwardFlowListEntity.get(position).amount,
                    firstMonthAwardFlowListEntity.get(position).investAmount);
        }
    }

    /**
     * 初始化时间选择
     */
    private void initDatePicker() {
        // The default range runs from 2016-01-01 to today, formatted yyyy-MM-dd. Both pickers
        // accept the same bounds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String now = sdf.format(new Date());
        tv_activity_invite_friends_income_date_start.setText("2016-01-01");
        tv_activity_invite_friends_income_date_end.setText(now);
        startDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The callback text is cut at its first space, so a value such as "2017-03-05
                // 00:00" leaves "2017-03-05" in the field. That yyyy-MM-dd form is what
                // getFriendAwardFlow sends as startTime and endTime.
                tv_activity_invite_friends_income_date_start.setText(time.split(" ")[0]);
            }
        }, "2016-01-01 00:00", "2116-01-01 00:00"); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        startDatePicker.showSpecificTime(false); // 不显示时和分
        startDatePicker.setIsLoop(true); // 允许循环滚动
        endDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv_activity_invite_friends_income_date_end.setText(time.split(" ")[0]);
            }
        }, "2016-01-01 00:00", "2116-01-01 00:00"); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        endDatePicker.showSpecificTime(false); // 不显示时和分
        endDatePicker.setIsLoop(true); // 允许循环滚动

    }

    /**
     * A next page is requested only when four things hold: the last scroll step moved with
     * positive dy, the scroll has come to rest, the list cannot scroll any further down, and that
     * list has no request pending. For example, a fling that ends at the last row leaves
     * isSlidesUp true, so reaching the idle state fires one request and sets the loading flag.
     */
    RecyclerView.OnScrollListener  scrollListener = new RecyclerView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if(isSlidesUp){
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    if(recyclerView == rv_activity_invite_friends_income_other){
                        if(!isOtherLoad){
                            // canScrollVertically(1) is false at the bottom edge, or when the
                            // content fits on screen without scrolling.
                            if(!recyclerView.canScrollVertically(1)) {
                                isOtherLoad = true;
                                getFriendAwardFlow();
                            }
                        }
                    }else if(recyclerView == rv_activity_invite_friends_income_first_month){
                        if(!isFirstLoad){
                            if(!recyclerView.canScrollVertically(1)) {
                                isFirstLoad = true;
                                getFirstMonthAwardFlow();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A zero or negative dy counts as not moving down. A small move back toward the top
            // just before stopping therefore blocks loading.
            if (dy > 0) {
                isSlidesUp = true;
            } else {
                isSlidesUp = false;
            }
        }
    };
    /**
     * One flag is shared by both lists. Whichever list last reported onScrolled decides its value.
     */
    boolean isSlidesUp;//是否是向上滑动

    /**
     * 查询首月好友月奖励流水
     */
    private void getFirstMonthAwardFlow() {
        LoadingDialog.StartWaitingDialog(this);
        RequestParams requestParams = new RequestParams(getUrl("user/firstMonthAwardFlow"));
        requestParams.addBodyParameter("maxId",firstMonthId);
        requestParams.addBodyParameter("pageSize",Constants.MAX_COUNT);
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this) == null || Utils.isEmpty(PreferenceUtils.getUser(this).id) ? "":PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.USER_FIRSTMONTHAWARDFLOW, requestParams, new FirstMonthAwardFlowListEntity());
    }

    /**
     * 查询非首月好友月奖励流水
     */
    private void getFriendAwardFlow() {
        LoadingDialog.StartWaitingDialog(this);
        RequestParams requestParams = new RequestParams(getUrl("user/friendAwardFlow"));
        requestParams.addBodyParameter("maxId",notFirstMonthId);
        requestParams.addBodyParameter("startTime",Utils.getString(tv_activity_invite_friends_income_date_start));
        requestParams.addBodyParameter("endTime",Utils.getString(tv_activity_invite_friends_income_date_end));
        requestParams.addBodyParameter("pageSize",Constants.MAX_COUNT);
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this) == null || Utils.isEmpty(PreferenceUtils.getUser(this).id) ? "":PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.USER_FRIENDAWARDFLOW, requestParams, new FriendAwardFlowListEntity());
    }
}
