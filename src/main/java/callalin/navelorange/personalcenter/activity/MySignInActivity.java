/*
 * Shows a two-page calendar of a user's daily sign-ins. From it the user can sign in for today,
 * spend points to fill in a missed day, and see their point balance and streak. On start it
 * requests the points and sign-in summary, and when the pager lands on the current month that
 * month's records are requested; swiping to the other page requests that month. Every network
 * reply comes back through onSuccess, keyed by request code. Month records are stored per month
 * and drawn into the matching calendar, while a sign-in or fill-in success reloads the shown month
 * and the summary and may show a reward popup. The fill-in dialogs check the price against the
 * balance text shown on screen, so they can only go ahead once the summary reply has filled it in.
 */
package callalin.navelorange.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.activity.DiscoverIntegralMall;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.SignlnViewPagerAdapter;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.personalcenter.entity.SignlnAndIntegralEntity;
import callalin.navelorange.personalcenter.entity.SignlnRecordEntity;
import callalin.navelorange.personalcenter.entity.SignlnRuleEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PraiseDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.SignlnView;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.SignMonthDateView;

public class MySignInActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TextView tv_sign_in_bt;//签到按钮

    private TextView tv_my_sign_the_current_time;//当前时间是哪一年
    private TextView tv_my_sign_the_current_time_day;//当前时间是哪一月

    private TextView tv_activity_my_sign_in_totality; //积分总数
    private TextView tv_sign_in_my_integral_totality; //积分信息
    private TextView tv_activity_my_sign_in_to_store;//去商城
    private TextView tv_sign_in_my_integral_title;//我的积分
    private TextView tv_activity_my_sign_in_rule;//签到规则
    private ViewPager viewPager; //用来放置界面切换
    /**
     * Calendar pages handed to the pager adapter: index 0 is the previous month and index 1 the
     * current month, and the position tests in onPageSelected, onSuccess and setDaysHasThingList
     * rely on this order.
     */
    private List<View> viewList = new ArrayList<View>();
    private SignlnViewPagerAdapter sAdapter; // 界面装载适配器
    private SignMonthDateView cuMonthDateView;//显示签到状况的日历控件
    private SignMonthDateView upMonthDateView;
    LinearLayout mNumLayout;
    /**
     * Page indicator images, one per entry of viewList, built in initdot and recoloured in
     * onPageSelected.
     */
    List<ImageView> dots = new ArrayList<ImageView>();
    private SignlnView my_view_signln;
    private SignlnAndIntegralEntity mSignlnAndIntegralEntity;
    public List<SignlnRuleEntity> mRuleEntities = new ArrayList<SignlnRuleEntity>();

    /**
     * Latest check-in reply for the previous month; it stays null until that month has been
     * requested and answered, and while null, taps on that calendar are ignored.
     */
    private SignlnRecordEntity upMonthDateSignlnRecord;
    /**
     * Latest check-in reply for the current month; it holds fillCheckCount, which bounds which
     * days may be filled in.
     */
    private SignlnRecordEntity cuMonthDateSignlnRecord;
    private AwardListEntity mySinlnEntity;
    /**
     * Points shown in the success popup; it keeps "0" until a summary reply sets it from
     * signInIntegral.
     */
    private String mAwardIntegral = "0";

    @Override
    protected void init(Bundle savedInstanceState) {
        // Views must be bound before initData, because initData hands the adapter to viewPager and
        // registers date clicks.
        inflateLaout(R.layout.activity_my_sign_in);
        setTitleName("签到");
        initViews();
        initData();
        LoadingDialog.StartWaitingDialog(MySignInActivity.this);
        // Only the summary is requested here; the current month's records come from the
        // onPageSelected call that setCurrentItem(1) causes.
        getIntegralAndSignln();
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_sign_in_bt = (TextView) findViewById(R.id.tv_sign_in_bt);
        tv_my_sign_the_current_time = (TextView) findViewById(R.id.tv_my_sign_the_current_time);
        tv_my_sign_the_current_time_day = (TextView) findViewById(R.id.tv_my_sign_the_current_time_day);
        tv_activity_my_sign_in_totality = (TextView) findViewById(R.id.tv_activity_my_sign_in_totality);
        tv_sign_in_my_integral_totality = (TextView) findViewById(R.id.tv_sign_in_my_integral_totality);
        tv_activity_my_sign_in_to_store = (TextView) findViewById(R.id.tv_activity_my_sign_in_to_store);
        tv_sign_in_my_integral_title = (TextView) findViewById(R.id.tv_sign_in_my_integral_title);
        tv_activity_my_sign_in_rule = (TextView) findViewById(R.id.tv_activity_my_sign_in_rule);
        my_view_signln = (SignlnView) findViewById(R.id.my_view_signln);
        // All five clickable views share this activity as listener and are told apart by identity
        // in onClick.
        tv_sign_in_bt.setOnClickListener(this);
        tv_sign_in_my_integral_title.setOnClickListener(this);
        tv_activity_my_sign_in_totality.setOnClickListener(this);
        tv_activity_my_sign_in_to_store.setOnClickListener(this);
        tv_activity_my_sign_in_rule.setOnClickListener(this);
        // Registered before initData, so the move from page 0 to page 1 in setCurrentItem is
        // reported to onPageSelected.
        viewPager.addOnPageChangeListener(this);
    }

    private void initData() {
        cuMonthDateView = new SignMonthDateView(this, null);
        upMonthDateView = new SignMonthDateView(this, null);
        // Shifts this view back one month, so the two pages always show adjacent months.
        upMonthDateView.upMonth();
        viewList.add(upMonthDateView);
        viewList.add(cuMonthDateView);
        mNumLayout = (LinearLayout) findViewById(R.id.ll_pager_num);
        // Runs after both pages are in viewList, so one dot is made for each page.
        initdot();
        sAdapter = new SignlnViewPagerAdapter(viewList);
        viewPager.setAdapter(sAdapter);
        // Opens on the current month. Since the pager starts at 0, this fires onPageSelected(1),
        // which fetches the current month's check-ins and sets the year and month labels.
        viewPager.setCurrentItem(1);

        cuMonthDateView.setDateClick(new SignMonthDateView.DateClick() {

            @Override
            public void onClickOnDate() {
                // A current-month day may be filled in only if a record has arrived, the day is
                // not already signed, it lies before today, and it lies within fillCheckCount days
                // of today. For example, if today is the 10th and fillCheckCount is "3", only the
                // 7th, 8th and 9th qualify.
                if (cuMonthDateSignlnRecord != null && (cuMonthDateView.getHasThingList() == null || cuMonthDateView
                        .getHasThingList().size() <= 0 || !cuMonthDateView
                        .getHasThingList().contains(cuMonthDateView.getmSelDay()))
                        && cuMonthDateView.getmSelDay() < Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                        && cuMonthDateView.getmSelDay() >= Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - Integer
                        .parseInt(cuMonthDateSignlnRecord.fillCheckCount)) {
                    new MergeDialog(MySignInActivity.this).showFillCheckPopupWindowHint(
                            cuMonthDateSignlnRecord.fillCheckIntegral, new MergeDialog.OnAffirmDialogListening
                                    () {
                                @Override
                                public void onHint(boolean isConfirm, String num) {
                                    if (isConfirm) {
                                        // The balance is read back from the on-screen total. An
                                        // empty text means the summary reply has not arrived.
                                        if (Utils.isEmpty(Utils.getString(tv_activity_my_sign_in_totality))) {
                                            showToast("积分信息获取失败");
                                        } else if (Math.abs(Float.parseFloat(cuMonthDateSignlnRecord
                                                .fillCheckIntegral)) > Float.parseFloat(Utils.getString
                                                (tv_activity_my_sign_in_totality))) {
                                            showToast("积分不足");
                                        } else {
                                            fillCheck(cuMonthDateView.getmSelYear(), cuMonthDateView.getmSelMonth(),
                                                    cuMonthDateView.getmSelDay());
                                        }
                                    }
                                }
                            });
                }
            }
        });

        upMonthDateView.setDateClick(new SignMonthDateView.DateClick() {

            @Override
            public void onClickOnDate() {
                // A previous-month day qualifies only if its record has arrived and the day is not
                // already signed; the range test follows.
                if (upMonthDateSignlnRecord != null
                        && (upMonthDateView.getHasThingList() == null || upMonthDateView.getHasThingList()
                        .size() <= 0 || !upMonthDateView
                        .getHasThingList().contains(upMonthDateView.getmSelDay()))) {
                    int count = 0;
                    // Fill-in days that reach past the start of this month spill into the end of
                    // last month. For example, if today is the 2nd and fillCheckCount is 4, then
                    // count = 4 - 2 + 1 = 3.
                    if (Integer.parseInt(upMonthDateSignlnRecord.fillCheckCount) > Calendar.getInstance().get
                            (Calendar.DAY_OF_MONTH) - 1) {
                        count = Integer.parseInt(upMonthDateSignlnRecord.fillCheckCount) - Calendar.getInstance()
                                .get(Calendar.DAY_OF_MONTH) + 1;
                    }
                    Calendar calendar = Calendar.getInstance();
                    // The month field is zero-based, hence the minus one. The day is set to 1 so
                    // that getActualMaximum gives that month's length.
                    calendar.set(upMonthDateView.getmSelYear(), upMonthDateView.getmSelMonth() - 1, 1);
                    // Continuing the example, a 30-day month gives 30 - 3 = 27, so only the 28th,
                    // 29th and 30th can be filled in. When count is 0, no day passes this test.
                    if (upMonthDateView.getmSelDay() > calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - count) {
                        new MergeDialog(MySignInActivity.this).showFillCheckPopupWindowHint(upMonthDateSignlnRecord
                                .fillCheckIntegral, new MergeDialog.OnAffirmDialogListening() {
                            @Override
                            public void onHint(boolean isConfirm, String num) {
                                if (isConfirm) {
                                    if (Utils.isEmpty(Utils.getString(tv_activity_my_sign_in_totality))) {
                                        showToast("积分信息获取失败");
                                    } else if (Math.abs(Float.parseFloat(upMonthDateSignlnRecord
                                            .fillCheckIntegral)) > Float.parseFloat(Utils.getString
                                            (tv_activity_my_sign_in_totality))) {
                                        showToast("积分不足");
                                    } else {
                                        fillCheck(upMonthDateView.getmSelYear(), upMonthDateView.getmSelMonth(),
                                                upMonthDateView.getmSelDay());
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; the checks below only add this screen's targets.
        super.onClick(v);
        if (v == tv_sign_in_bt) {
            onSignIn();
        } else if (v == tv_activity_my_sign_in_totality || v == tv_sign_in_my_integral_title
                || v == tv_activity_my_sign_in_to_store) {
            //积分商城
            DiscoverIntegralMall.launchActivity(MySignInActivity.this);
        } else if (v == tv_activity_my_sign_in_rule) {
            //签到规则
            Bundle bundle = new Bundle();
            bundle.putString("title", "签到规则");
            // The rules page address comes from init data kept in preferences, not from a request
            // made here.
            bundle.putString("url", PreferenceUtils.getInitData(MySignInActivity.this).product_integral_introduction);
            FunctionWebActivity.launchActivity(MySignInActivity.this, bundle);
        }
    }

    @Override
    public void onSuccess(BaseEntity mBaseEntity, int requesCode) {
        super.onSuccess(mBaseEntity, requesCode);
        // Sign-in succeeded. The button is shown as claimed, and the current month and the summary
        // are reloaded so that the calendar, balance and streak reflect the new check-in.
        if (TagFinal.API_INTEGRAL_ANDCHECKIN == requesCode) {
            if (mBaseEntity instanceof AwardListEntity) {
                mySinlnEntity = (AwardListEntity) mBaseEntity;
                tv_sign_in_bt.setBackgroundResource(R.drawable.sign_in_record_btn_integraled);
                // The month is zero-padded to match the year-month format getCheckIns sends; month
                // 3 becomes "03".
                getCheckIns(cuMonthDateView.getmSelYear() + "-" + (cuMonthDateView.getmSelMonth() < 10 ?
                        ("0" + cuMonthDateView.getmSelMonth()) : cuMonthDateView
                        .getmSelMonth()));
                getIntegralAndSignln();
                // The reward popup and the statistics event appear only when the reply lists
                // awards. The popup shows mAwardIntegral, which was taken from the summary loaded
                // before this reload returns.
                if (!Utils.isEmpty(mySinlnEntity.awardEntities)) {
                    PraiseDialog mPraiseDialog = new PraiseDialog(MySignInActivity.this);
                    mPraiseDialog.showSignlnSuccessPopup(mAwardIntegral);
                    StatisticsUtils.getInstance().addSpoor("2", "home_sign_successful");
                }
            }
        } else if (TagFinal.API_INTEGRAL_GETCHECKINS == requesCode) {
            // The response is stored under the month it was requested for, whichever page shows
            // when it arrives; only the page shown is drawn, the other when it is swiped to.
            SignlnRecordEntity record = (SignlnRecordEntity) mBaseEntity;
            // cuDate is the year-month text that getCheckIns sets on the request entity, so the
            // part after the dash tells which page the reply belongs to. The two pages are
            // adjacent months, so the month number alone is enough to tell them apart.
            boolean upMonth = Integer.parseInt(record.cuDate.substring(record.cuDate.indexOf("-") + 1)) == upMonthDateView.getmSelMonth();
            if (upMonth) {
                upMonthDateSignlnRecord = record;
            } else {
                cuMonthDateSignlnRecord = record;
            }
            // The calendar is redrawn only when the reply's month matches the page on screen. A
            // reply for the hidden page is just stored.
            if (upMonth == (viewPager.getCurrentItem() == 0)) {
                setDaysHasThingList();
            }
        } else if (TagFinal.API_INTEGRAL_FILLCHECK == requesCode) {
            // After a fill-in, only the month on screen is reloaded, since the filled day could
            // only have been picked on the visible page.
            if (viewPager.getCurrentItem() == 0) {
                getCheckIns(upMonthDateView.getmSelYear() + "-" + (upMonthDateView.getmSelMonth() < 10 ? ("0" +
                        upMonthDateView.getmSelMonth()) : upMonthDateView
                        .getmSelMonth()));
            } else if (1 == viewPager.getCurrentItem()) {
                getCheckIns(cuMonthDateView.getmSelYear() + "-" + (cuMonthDateView.getmSelMonth() < 10 ? ("0" +
                        cuMonthDateView.getmSelMonth()) : cuMonthDateView
                        .getmSelMonth()));
            }
            // A fill-in reply is cast without a type check, unlike the sign-in branch above.
            mySinlnEntity = (AwardListEntity) mBaseEntity;
            getIntegralAndSignln();
            if (!Utils.isEmpty(mySinlnEntity.awardEntities)) {
                PraiseDialog mPraiseDialog = new PraiseDialog(MySignInActivity.this);
                mPraiseDialog.showSignlnSuccessPopup(mAwardIntegral);
                StatisticsUtils.getInstance().addSpoor("2", "home_sign_successful");
            }
        } else if (TagFinal.API_INTEGRAL_GETUSERSIGNLNINFO == requesCode) {
            if (mBaseEntity instanceof SignlnAndIntegralEntity) {
                mSignlnAndIntegralEntity = (SignlnAndIntegralEntity) mBaseEntity;
                mRuleEntities.addAll(((SignlnAndIntegralEntity) mBaseEntity).mRuleEntities);
                // This text is the balance that both fill-in dialogs later parse, so it must stay
                // a plain number.
                tv_activity_my_sign_in_totality.setText(mSignlnAndIntegralEntity.integralTotality);
                // signNum is parsed as an int for the streak view, so the server must send a whole
                // number.
                my_view_signln.setNumberday(Integer.parseInt(mSignlnAndIntegralEntity.signNum),
                        mSignlnAndIntegralEntity);
                // "1" means today is already signed and "0" means it is not. Any other value
                // leaves the message and mAwardIntegral unchanged.
                if (mSignlnAndIntegralEntity.isSignIn.equals("1")) {
                    tv_sign_in_my_integral_totality.setText(Html.fromHtml("今日签到已领取" + "<b>" +
                            mSignlnAndIntegralEntity.signInIntegral + "</b>" + "积分," + "您已连续签到" + " " + "<b>" +
                            mSignlnAndIntegralEntity.signNum + "</b>" + " 天"));
                    mAwardIntegral = mSignlnAndIntegralEntity.signInIntegral;
                } else if (mSignlnAndIntegralEntity.isSignIn.equals("0")) {
                    tv_sign_in_my_integral_totality.setText(Html.fromHtml("今日签到可领取" + "<b>" +
                            mSignlnAndIntegralEntity.signInIntegral + "</b>" + "积分," + "您已连续签到" + " " + "<b>" +
                            mSignlnAndIntegralEntity.signNum + "</b>" + " 天"));
                    mAwardIntegral = mSignlnAndIntegralEntity.signInIntegral;
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity mMsgEntity, int requesCode) {
        super.onFailure(mMsgEntity, requesCode);
        // onSignIn disables the button before sending, so a failed sign-in makes it clickable
        // again to allow a retry.
        if (TagFinal.API_INTEGRAL_ANDCHECKIN == requesCode) {
            tv_sign_in_bt.setClickable(true);
        }
    }

    private void setDaysHasThingList() {
        List<Integer> list = new ArrayList<Integer>();
        if (upMonthDateSignlnRecord == null || cuMonthDateSignlnRecord != null) {
            int count = 0;
            // The signed days are collected as day-of-month numbers parsed from each record's
            // signInTime, then handed to the page on screen together with how many of its days can
            // be filled in.
            if (viewPager.getCurrentItem() == 0) {
                for (int i = 0; i < upMonthDateSignlnRecord.signlnRecords.size(); i++) {
                    int dataCu = Integer.parseInt(Utils.doDateFormatt("d", upMonthDateSignlnRecord
                            .signlnRecords.get(i).get("signInTime")));
                    list.add(dataCu);
                }
                // Same spill-over rule as the previous-month click handler, so the days marked
                // here match the days that accept taps.
                if (Integer.parseInt(upMonthDateSignlnRecord.fillCheckCount) > Calendar.getInstance().get
                        (Calendar.DAY_OF_MONTH) - 1) {
                    count = Integer.parseInt(upMonthDateSignlnRecord.fillCheckCount) - Calendar.getInstance()
                            .get(Calendar.DAY_OF_MONTH) + 1;
                }
                upMonthDateView.setDaysHasThingList(list, count);
            } else if (1 == viewPager.getCurrentItem()) {
                for (int i = 0; i < cuMonthDateSignlnRecord.signlnRecords.size(); i++) {
                    int dataCu = Integer.parseInt(Utils.doDateFormatt("d", cuMonthDateSignlnRecord.signlnRecords
                            .get(i).get("signInTime")));
                    list.add(dataCu);
                    // If any record falls on today, the sign-in button is shown as claimed and
                    // disabled. This covers a user who signed in during an earlier visit.
                    if (dataCu == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                        tv_sign_in_bt.setBackgroundResource(R.drawable.sign_in_record_btn_integraled);
                        tv_sign_in_bt.setClickable(false);
                    }
                }
                // On the current month, fill-in days cannot go past the 1st. For example, if today
                // is the 3rd and fillCheckCount is 5, count is 2.
                if (Integer.parseInt(cuMonthDateSignlnRecord.fillCheckCount) > Calendar.getInstance().get
                        (Calendar.DAY_OF_MONTH) - 1) {
                    count = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
                } else {
                    count = Integer.parseInt(cuMonthDateSignlnRecord.fillCheckCount);
                }
                cuMonthDateView.setDaysHasThingList(list, count);
            }
        }
    }

    /**
     * Starts this screen from any BaseActivity; no extras are needed, because the user id is read
     * from preferences.
     */
    public static void launchActivity(BaseActivity act) {
        Intent intent = new Intent(act, MySignInActivity.class);
        act.startActivity(intent);
    }


    /**
     * Requests the sign-ins for one month, where cuDate is a year-month text such as year-"03".
     * The same text is put on the reply entity so that onSuccess can route the reply to the right
     * page.
     */
    public void getCheckIns(String cuDate) {
        RequestParams mRequestParams = new RequestParams(getUrl("integral/getCheckIns"));
        mRequestParams.addBodyParameter("investorId", PreferenceUtils.getUser(MySignInActivity.this).id);
        mRequestParams.addBodyParameter("cuDate", cuDate);
        SignlnRecordEntity record = new SignlnRecordEntity();
        record.cuDate = cuDate;
        onRequestPost(TagFinal.API_INTEGRAL_GETCHECKINS, mRequestParams, record);
    }

    /**
     * 请求用户积分以及签到的接口
     */
    private void getIntegralAndSignln() {
        // The reply fills the balance, streak and today's reward text in onSuccess. It is sent
        // again after every sign-in or fill-in success.
        RequestParams requestParams = new RequestParams(getUrl("integral/getUserSignInInfo"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(MySignInActivity.this).id);
        onRequestPost(TagFinal.API_INTEGRAL_GETUSERSIGNLNINFO, requestParams, new SignlnAndIntegralEntity());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {


        for (int i = 0; i < dots.size(); i++) {
            ImageView img = dots.get(i);
            // The modulo keeps the index within the dots even if the pager ever reports more
            // positions than there are dots.
            if (i == position % dots.size()) {
                img.setImageResource(R.drawable.sign_in_record_banner_handover);
            } else {
                img.setImageResource(R.drawable.sign_in_record_banner_handover_gary);
            }
        }
        // Every time a page is selected, its month is requested again, so swiping back and forth
        // reloads the records. The year and month labels follow the page shown.
        if (position == 0) {
            getCheckIns(upMonthDateView.getmSelYear() + "-" + (upMonthDateView.getmSelMonth() < 10 ? ("0" +
                    upMonthDateView.getmSelMonth()) : upMonthDateView
                    .getmSelMonth()));
            tv_my_sign_the_current_time.setText(upMonthDateView.getmSelYear() + "年");
            tv_my_sign_the_current_time_day.setText((upMonthDateView.getmSelMonth() < 10 ? "0" + upMonthDateView
                    .getmSelMonth() : upMonthDateView.getmSelMonth()) + "月");

        } else if (1 == position) {
            getCheckIns(cuMonthDateView.getmSelYear() + "-" + (cuMonthDateView.getmSelMonth() < 10 ? ("0" +
                    cuMonthDateView.getmSelMonth()) : cuMonthDateView
                    .getmSelMonth()));
            tv_my_sign_the_current_time.setText(cuMonthDateView.getmSelYear() + "年");
            tv_my_sign_the_current_time_day.setText((cuMonthDateView.getmSelMonth() < 10 ? "0" + cuMonthDateView
                    .getmSelMonth() : cuMonthDateView.getmSelMonth()) + "月");

        }
    }

    private void initdot() {
        for (int i = 0; i < viewList.size(); i++) {
            ImageView img = new ImageView(this);
            // The first dot starts grey and the second lit, to match the pager opening on page 1.
            if (i == 0) {
                img.setImageResource(R.drawable.sign_in_record_banner_handover_gary);
            } else {
                img.setImageResource(R.drawable.sign_in_record_banner_handover);

            }
            // Each dot is 20 by 20, in pixels since LayoutParams takes raw sizes, with 5 of margin
            // on the left, right and bottom.
            LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(20, 20);
            LayoutParams.setMargins(5, 0, 5, 5);
            mNumLayout.addView(img, LayoutParams);
            dots.add(img);
        }
    }

    /**
     * 签到
     */
    private void onSignIn() {
        // The button is disabled right after sending so the sign-in cannot be sent twice. Only a
        // failure makes it clickable again, in onFailure.
        LoadingDialog.StartWaitingDialog(MySignInActivity.this);
        RequestParams mRequestParams = new RequestParams(getUrl("integral/andCheckIn"));
        mRequestParams.addBodyParameter("investorId", PreferenceUtils.getUser(MySignInActivity.this).id);
        onRequestPost(TagFinal.API_INTEGRAL_ANDCHECKIN, mRequestParams, new AwardListEntity());
        tv_sign_in_bt.setClickable(false);
    }

    private void fillCheck(int year, int month, int day) {
        LoadingDialog.StartWaitingDialog(MySignInActivity.this);
        // Builds a zero-padded year-month-day date; month 3 and day 7 give "-03-07" after the
        // year. Callers pass the 1-based month that the calendar views report.
        String date = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        RequestParams mRequestParams = new RequestParams(getUrl("integral/fillCheck"));
        mRequestParams.addBodyParameter("investorId", PreferenceUtils.getUser(MySignInActivity.this).id);
        mRequestParams.addBodyParameter("date", date);
        onRequestPost(TagFinal.API_INTEGRAL_FILLCHECK, mRequestParams, new AwardListEntity());
    }
}
