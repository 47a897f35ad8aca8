/*
 * Shows a daily sign-in screen: a horizontal strip of dates whose status comes from the server, a
 * sign-in button, the point total and streak, and links to rules, medals, the points mall and
 * sharing. Dates are built locally by getDates and prepended in batches as the user scrolls toward
 * the oldest end. Each batch triggers a getCheckIns request whose result is merged into signlns, a
 * map the adapter shares along with dates. Signing in and back-filling (mend) both put the chosen
 * day in cuDate before posting a request. The tag-dispatched onSuccess then marks that day,
 * refreshes the totals and may show a reward popup.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.activity.DiscoverIntegralMall;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.NewSignlnAdapter;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.personalcenter.entity.NewSignlnMendEntity;
import callalin.navelorange.personalcenter.entity.SignlnAndIntegralEntity;
import callalin.navelorange.personalcenter.entity.SignlnRecordEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PraiseDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;

/**
 * Implements the adapter's mend listener, so tapping a day in the strip that can be back-filled
 * starts the flow in onMendDateClick.
 */
public class NewSignlnActivity extends BaseActivity implements NewSignlnAdapter.OnMendListener {

    private LinearLayout ll_activity_new_signln_state;
    private TextView tv_activity_new_signln_state;
    private ImageView tv_my_sign_in_rule;
    private ImageView iv_my_new_signln_back_left;
    private TextView tv_new_signln_num;
    private TextView tv_new_signln_sequence_day;
    private TextView tv_new_signln_sequence_desc;
    private LinearLayout ll_new_signln_integral_mall;
    private RecyclerView rcy_signln;
    private TextView tv_activity_new_signln_integral;
    private ImageView iv_new_signln_medal;
    private ImageView iv_activity_my_investment_record_title_share;

    /**
     * 补签结果
     **/
    private AwardListEntity mySinlnEntity;
    /**
     * Built in initViews over the same dates list and signlns map this class mutates, so changing
     * them and calling notifyDataSetChanged is how the strip is updated.
     */
    private NewSignlnAdapter mAdapter;
    /**
     * Oldest date first. Each map has "key" (yyyy-MM-dd, used for requests and lookups in signlns)
     * and "value" (label shown). The adapter holds this same list, so it is only added to,
     * never replaced.
     */
    private List<Map<String, String>> dates = new ArrayList<>();// 日期

    private TextView tv_slide_bt;// 显示更多
    private LinearLayoutManager linearLayoutManager;
    /**
     * Maps a yyyy-MM-dd date key to that day's sign-in status as returned by getCheckIns. It grows
     * with every batch through putAll, and a day gets the value "qd" locally after a successful
     * sign-in or back-fill.
     */
    private Map<String, String> signlns = new HashMap<>();
    /**
     * Must be set before onSignIn or fillCheck, because their success handlers write it into
     * signlns. Failures and refused back-fills reset it to empty, which also makes fillCheck do
     * nothing.
     */
    private String cuDate = ""; // 点击时的日期，用于补签和签到

    private SignlnAndIntegralEntity mSignlnAndIntegralEntity; // 总积分 和 签到信息实体类
    /**
     * Copied from signInIntegral on every info response and passed to the reward popups of both
     * sign-in and back-fill.
     */
    private String mAwardIntegral; // 奖励的积分

    /**
     * initViews must run before getSignlnRecord, since that method calls
     * mAdapter.notifyDataSetChanged and the scroll listener reads linearLayoutManager.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_new_signln);
        hideTitle();
        cuDate = "";
        initViews();
        // An empty start date builds the first batch, which ends three days after today.
        getSignlnRecord("");
        // Moves toward the newest end of the list, where today and the following days sit.
        rcy_signln.smoothScrollToPosition(dates.size());
        getIntegralAndSignln();
    }

    private boolean isRequest = false; // 该变量用于防止快速滑动时重复请求多次数据

    /**
     * Builds the batch of days older than startDate (or the initial batch when it is empty),
     * prepends it to dates and asks the server for check-ins spanning only that batch. isRequest
     * blocks another batch until onSuccess or onFailure clears it, so fast scrolling past position
     * 1 does not add the same range twice.
     */
    private void getSignlnRecord(String startDate) {

        if (!isRequest) {
            isRequest = true;
            List<Map<String, String>> dates = getDates(startDate);
            if (!Utils.isEmpty(dates)) {
                LoadingDialog.StartWaitingDialog(this);
                // Inserted at index 0 because the batch is older than everything shown, which
                // keeps the list oldest first.
                this.dates.addAll(0, dates);
                // The range is the oldest and newest key of the new batch only, so days already
                // loaded are not requested again.
                getCheckIns(dates.get(0).get("key"), dates.get(dates.size() - 1).get("key"));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews() {
        ImageView iv_new_signln_bar = (ImageView) findViewById(R.id.iv_new_signln_bar);
        StatusBarSetting.setBarHeight(this, iv_new_signln_bar);
        ll_activity_new_signln_state = (LinearLayout) findViewById(R.id.ll_activity_new_signln_state);
        tv_activity_new_signln_state = (TextView) findViewById(R.id.tv_activity_new_signln_state);
        tv_activity_new_signln_integral = (TextView) findViewById(R.id.tv_activity_new_signln_integral);
        iv_new_signln_medal = (ImageView) findViewById(R.id.iv_new_signln_medal);
        tv_my_sign_in_rule = (ImageView) findViewById(R.id.tv_my_sign_in_rule);
        iv_activity_my_investment_record_title_share = (ImageView) findViewById(R.id.iv_activity_my_investment_record_title_share);
        iv_my_new_signln_back_left = (ImageView) findViewById(R.id.iv_my_new_signln_back_left);

        tv_new_signln_num = (TextView) findViewById(R.id.tv_new_signln_num);
        tv_new_signln_sequence_day = (TextView) findViewById(R.id.tv_new_signln_sequence_day);
        tv_new_signln_sequence_desc = (TextView) findViewById(R.id.tv_new_signln_sequence_desc);
        tv_slide_bt = (TextView) findViewById(R.id.tv_slide_bt);
        ll_new_signln_integral_mall = (LinearLayout) findViewById(R.id.ll_new_signln_integral_mall);
        ll_new_signln_integral_mall.setOnClickListener(this);
        ll_activity_new_signln_state.setOnClickListener(this);
        tv_my_sign_in_rule.setOnClickListener(this);
        iv_new_signln_medal.setOnClickListener(this);
        iv_my_new_signln_back_left.setOnClickListener(this);
        iv_activity_my_investment_record_title_share.setOnClickListener(this);
        tv_slide_bt.setOnClickListener(this);
        rcy_signln = (RecyclerView) findViewById(R.id.rcy_signln);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_signln.setLayoutManager(linearLayoutManager);
        // Lays the horizontal strip out from its end, so the newest dates are visible first.
        linearLayoutManager.setStackFromEnd(true);
        rcy_signln.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Once the first fully visible item is more than ten positions from the end, the
                // button becomes a clickable "back to today". For example, with 365 dates any
                // first position below 355 qualifies. Reaching position 1 loads the next older
                // batch, starting from the current oldest key.
                int firstPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstPosition < dates.size() - 10) {
                    Drawable drawable = getResources().getDrawable(R.drawable.sign_icon_right);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_slide_bt.setCompoundDrawables(drawable, null, null, null);
                    tv_slide_bt.setText("点击回到今天");
                    tv_slide_bt.setClickable(true);
                    if (1 == firstPosition) {
                        getSignlnRecord(dates.get(0).get("key"));
                    }
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.sign_icon_more);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_slide_bt.setCompoundDrawables(drawable, null, null, null);
                    tv_slide_bt.setText("滑动查看更多");
                    tv_slide_bt.setClickable(false);
                }
            }
        });
        // The adapter must exist before init calls getSignlnRecord, which notifies it.
        mAdapter = new NewSignlnAdapter(this, dates, signlns);
        rcy_signln.setAdapter(mAdapter);
        mAdapter.setOnMendListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Signing in always targets today, formatted like the list keys so the success handler
        // marks the matching cell.
        if (v == ll_activity_new_signln_state) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//日期模板
            cuDate = sdf.format(new Date());
            onSignIn();
        } else if (v == iv_new_signln_medal) {
            MobclickAgent.onEvent(NewSignlnActivity.this, "sign_in_medal");
            StatisticsUtils.getInstance().addSpoor("2", "sign_in_medal");
            MyMedalActivity.launchActivity(this);
        } else if (v == iv_my_new_signln_back_left) {
            finish();
        } else if (v == ll_new_signln_integral_mall) {
            MobclickAgent.onEvent(NewSignlnActivity.this, "integral_mall");
            StatisticsUtils.getInstance().addSpoor("2", "integral_mall");
            DiscoverIntegralMall.launchActivity(this);
        } else if (v == tv_my_sign_in_rule) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "签到规则");
            bundle.putString("url", PreferenceUtils.getInitData(this).product_integral_introduction);
            FunctionWebActivity.launchActivity(this, bundle);
        } else if (v == tv_slide_bt) {
            // Same jump as in init, back to the newest end of the strip.
            rcy_signln.smoothScrollToPosition(dates.size());
        } else if (v == iv_activity_my_investment_record_title_share) {
            MobclickAgent.onEvent(NewSignlnActivity.this, "share_entrance_sign_in");
            StatisticsUtils.getInstance().addSpoor("2", "share_entrance_sign_in");
            ShareSignInActivity.launchActivity(this);
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Responses are told apart by the tag passed to each onRequestPost call.
        if (TagFinal.API_INTEGRAL_GETCHECKINS == tag) {
            // Releases the batch lock so the next scroll to position 1 can load older dates.
            // fillCheckCount arrives as a string and is parsed before it reaches the adapter.
            isRequest = false;
            mAdapter.setFillCheckCount(Integer.parseInt(((SignlnRecordEntity) baseEntity).fillCheckCount));
            signlns.putAll(((SignlnRecordEntity) baseEntity).signlns);
            mAdapter.notifyDataSetChanged();
        } else if (TagFinal.API_INTEGRAL_GETUSERSIGNLNINFO == tag) { // 获取签到和积分信息
            if (baseEntity instanceof SignlnAndIntegralEntity) {
                mSignlnAndIntegralEntity = (SignlnAndIntegralEntity) baseEntity;
                tv_new_signln_num.setText("我的积分: " + mSignlnAndIntegralEntity.integralTotality);
                tv_new_signln_sequence_day.setText(mSignlnAndIntegralEntity.signNum);
                tv_new_signln_sequence_desc.setText(mSignlnAndIntegralEntity.desc);
                // Stored for the reward popups of later sign-ins and back-fills.
                mAwardIntegral = mSignlnAndIntegralEntity.signInIntegral;
                // 签到按钮的状态
                if (mSignlnAndIntegralEntity.isSignIn.equals("1")) {
                    // Signed today: the button is disabled so onSignIn cannot be posted again. Any
                    // isSignIn value other than "1" or "0" leaves the button as it was.
                    ll_activity_new_signln_state.setBackgroundResource(R.drawable.signed_button);
                    tv_activity_new_signln_state.setText("今日已签到");
                    tv_activity_new_signln_integral.setText("");
                    ll_activity_new_signln_state.setClickable(false);
                } else if (mSignlnAndIntegralEntity.isSignIn.equals("0")) {
                    ll_activity_new_signln_state.setBackgroundResource(R.drawable.sign_button);
                    tv_activity_new_signln_state.setText("签到");
                    tv_activity_new_signln_integral.setText("+" + mSignlnAndIntegralEntity.signInIntegral + "积分");
                    ll_activity_new_signln_state.setClickable(true);
                }
            }

        } else if (TagFinal.API_INTEGRAL_ANDCHECKIN == tag) { // 点击签到过后的提示框
            if (baseEntity instanceof AwardListEntity) {
                // Totals and streak are refreshed asynchronously, so the popup shows
                // mAwardIntegral from the previous info response. The popup appears only when the
                // award list is non-empty, but the day is marked either way.
                AwardListEntity mySinlnEntity = (AwardListEntity) baseEntity;
                getIntegralAndSignln();
                if (!Utils.isEmpty(mySinlnEntity.awardEntities)) {
                    PraiseDialog praiseDialog = new PraiseDialog(this);
                    praiseDialog.showSignlnSuccessPopup(mAwardIntegral);
                    MobclickAgent.onEvent(NewSignlnActivity.this, "sign_in_details");
                    StatisticsUtils.getInstance().addSpoor("2", "sign_in_details");
                }
                // cuDate was set to today in onClick, so today's cell switches to signed locally
                // without fetching check-ins again.
                signlns.put(cuDate, "qd");
                mAdapter.notifyDataSetChanged();
            }
        } else if (TagFinal.API_INTEGRAL_GETFILLCHECKINFO == tag) {
            if (baseEntity instanceof NewSignlnMendEntity) {
                final NewSignlnMendEntity mendEntity = (NewSignlnMendEntity) baseEntity;
                // data is the point cost of back-filling the chosen day; it is shown in the dialog
                // and compared with the total on confirm.
                final String data = mendEntity.data;
                MergeDialog mergeDiaog = new MergeDialog(this);
                mergeDiaog.showFillCheckPopupWindowHint(mendEntity.data, new MergeDialog.OnAffirmDialogListening() {
                    @Override
                    public void onHint(boolean isConfirm, String pwd) {
                        if (isConfirm) {
                            // On confirm, the totals must already be loaded and the cost must not
                            // exceed the total. For example, a cost of 20 against a total of 15
                            // shows the insufficient-points toast. Both refusals clear cuDate,
                            // while cancelling leaves it as set.
                            if (mSignlnAndIntegralEntity == null || Utils.isEmpty(mSignlnAndIntegralEntity.integralTotality)) {
                                showToast("积分信息获取失败");
                                cuDate = "";
                            } else if (Integer.parseInt(data) > Integer.parseInt(mSignlnAndIntegralEntity.integralTotality)) {
                                showToast("积分不足");
                                cuDate = "";
                            } else {
                                fillCheck();
                            }
                        }
                    }
                });
            }
        } else if (TagFinal.API_INTEGRAL_FILLCHECK == tag) { // 补签
            // Unlike the sign-in branch, the result is kept in the field. Otherwise it is handled
            // the same way: totals are refreshed, the popup may show, and cuDate, here the
            // back-filled day, is marked.
            mySinlnEntity = (AwardListEntity) baseEntity;
            getIntegralAndSignln();
            if (!Utils.isEmpty(mySinlnEntity.awardEntities)) {
                PraiseDialog praiseDialog = new PraiseDialog(this);
                praiseDialog.showSignlnSuccessPopup(mAwardIntegral);
                StatisticsUtils.getInstance().addSpoor("2", "home_sign_successful");
            }
            signlns.put(cuDate, "qd");
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Second step of back-filling: posts the day in cuDate. Does nothing when cuDate is empty,
     * which is its state after any failure or refused confirmation.
     */
    private void fillCheck() {
        if (!Utils.isEmpty(cuDate)) {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("integral/fillCheck"));
            params.addBodyParameter("investorId",
                    PreferenceUtils.getUser(this).id);
            params.addBodyParameter("date", cuDate);
            onRequestPost(TagFinal.API_INTEGRAL_FILLCHECK, params, new AwardListEntity());
        }
    }

    /**
     * First step of back-filling: asks the server what the given day costs. The answer opens the
     * confirmation dialog in onSuccess.
     */
    private void getMenDapplyFor(String dataDate) {
        RequestParams params = new RequestParams(getUrl("integral/getFillCheckInfo"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        params.addBodyParameter("date", dataDate);
        onRequestPost(TagFinal.API_INTEGRAL_GETFILLCHECKINFO, params, new NewSignlnMendEntity());
    }

    /**
     * A failed sign-in re-enables the button disabled in onSignIn, and a failed check-in fetch
     * releases the batch lock. cuDate is cleared after every failure, whatever the tag.
     */
    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_INTEGRAL_ANDCHECKIN == tag) { // 失败后让签到按钮可点击
            ll_activity_new_signln_state.setClickable(true);
        } else if (TagFinal.API_INTEGRAL_GETCHECKINS == tag) {
            isRequest = false;
        }
        cuDate = "";
    }

    /**
     * 签到
     */
    private void onSignIn() {

        LoadingDialog.StartWaitingDialog(this);
        RequestParams params = new RequestParams(getUrl("integral/andCheckIn"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_INTEGRAL_ANDCHECKIN, params, new AwardListEntity());
        // The button becomes clickable again only through onFailure or an info response with
        // isSignIn "0".
        ll_activity_new_signln_state.setClickable(false);
    }

    /**
     * 获取签到记录
     */
    public void getCheckIns(String beginTime, String endTime) {

        // Both dates are yyyy-MM-dd keys from getDates; the response is merged into signlns in
        // onSuccess.
        RequestParams params = new RequestParams(getUrl("integral/getCheckIns"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        params.addBodyParameter("startDate", beginTime);
        params.addBodyParameter("endDate", endTime);
        onRequestPost(TagFinal.API_INTEGRAL_GETCHECKINS, params, new SignlnRecordEntity());
    }

    /**
     * 获取总积分和签到信息
     */
    private void getIntegralAndSignln() {
        // Requested at start and after each successful sign-in or back-fill. Its response updates
        // the total, streak texts and button state.
        RequestParams params = new RequestParams(getUrl("integral/getUserSignInInfo"));
        params.addBodyParameter("investorId",
                PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_INTEGRAL_GETUSERSIGNLNINFO, params, new SignlnAndIntegralEntity());
    }

    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, NewSignlnActivity.class);
        context.startActivity(intent);
    }

    /**
     * 获取时间日期集合为了之后的签到日期集合的补全
     */
    private List<Map<String, String>> getDates(String startDate) {
        // Produces up to 365 consecutive days, generated newest first and then reversed. With an
        // empty startDate the calendar starts four days ahead, and each loop step first moves back
        // one day, so the batch runs from today+3 back to today-361; for example, today 03-10
        // gives 03-13 as the last entry. With a start date, the first day produced is the one
        // before it, so batches never overlap. Subtracting from Calendar.DATE relies on the
        // calendar's default lenient mode to roll into the previous month.
        String keyPattern = "yyyy-MM-dd";
        String valuePattern = "MM.dd";
        String cuDate = "";
        long maxDate = 1504627200000L; // 最早可显示的日期 2017-9-6 0:0:0:0（东八区）

        SimpleDateFormat sdf = new SimpleDateFormat(keyPattern);
        Calendar curCalendar = Calendar.getInstance();
        if ("".equals(startDate)) {
            cuDate = sdf
                    .format(curCalendar.getTime());
            curCalendar.set(Calendar.DATE, curCalendar.get(Calendar.DATE) + 4);//把日期往后推四天
        } else {
            try {
                // If parsing fails, the stack trace is printed and the calendar stays at the
                // current time, without the four-day shift.
                curCalendar.setTime(sdf.parse(startDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        List<Map<String, String>> dates = new ArrayList<>();
        for (int i = 365; i > 0; i--) {
            curCalendar.set(Calendar.DATE, curCalendar.get(Calendar.DATE) - 1);//把日期往前移一天
            // Stops early at the fixed cutoff in maxDate, so a batch can be shorter than 365 days
            // or empty.
            if (maxDate > curCalendar.getTimeInMillis()) {
                break;
            }
            Map<String, String> date = new HashMap<>();
            // The formatter switches patterns within each entry, so the key pattern has to be
            // reapplied before every key is formatted.
            sdf.applyPattern(keyPattern);
            date.put("key", sdf.format(curCalendar.getTime()));
            // This local cuDate is set only for the initial batch, so only that batch can contain
            // the entry labeled as today; every other entry shows MM.dd.
            if (cuDate.equals(date.get("key"))) {
                date.put("value", "今天");
            } else {
                sdf.applyPattern(valuePattern);
                date.put("value", sdf.format(curCalendar.getTime()));
            }
            dates.add(date);
        }
        Collections.reverse(dates);
        return dates;
    }

    /**
     * Called by the adapter with the tapped day's key, which is stored so fillCheck and the
     * success handler act on that day.
     */
    @Override
    public void onMendDateClick(String data) {
        cuDate = data;
        getMenDapplyFor(data);
    }
}
