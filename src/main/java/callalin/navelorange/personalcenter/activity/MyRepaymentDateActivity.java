/*
 * Shows a monthly repayment calendar for the logged-in investor, with a list of that day's
 * repayments below it. At startup it asks the server for the range of months that can be browsed
 * and for the current month's statistics. The statistics response marks repayment days on the
 * KCalendar and, if today is one of them, loads today's detail list. Tapping a day, the arrows,
 * swipes and the year/month picker all lead to getRepaymentDateList or getRepaymentDateDetails,
 * whose responses come back to onSuccess and are told apart by tag. getLastBtState uses the stored
 * month range to grey out and disable the arrows and swiping at either end.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.MyRepaymentDateAdapter;
import callalin.navelorange.personalcenter.entity.RepayDateDetailEntity;
import callalin.navelorange.personalcenter.entity.RepayDateListEntity;
import callalin.navelorange.personalcenter.entity.RepayMonthListEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.SelectTwoPopupWindow;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.KCalendar;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * 回款日历
 */
public class MyRepaymentDateActivity extends BaseActivity {
    private TextView iv_activity_repayment_data_filter;
    private ListViewForScrollView lv_activity_repayment_date;
    private MyRepaymentDateAdapter myRepaymentDateAdapter;
    /**
     * Rows of the selected day's repayment list. This list object is handed to the adapter once in
     * initViews, and responses clear and refill it rather than replacing it.
     */
    private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
    private TextView tv_activity_repayment_date_totalmonth;
    /**
     * Month last requested in getRepaymentDateList, kept so the statistics response can build its
     * summary text with the month it asked for.
     */
    private String totalmonth = "";
    private KCalendar mCalendar;
    private TextView calendar_month;
    //上月/下月
    private RelativeLayout mCalendar_last_month;
    private RelativeLayout mCalendar_next_month;
    /**
     * Year choices for the picker, filled by setRepayMonth from the month-range response. They
     * stay empty until that response arrives.
     */
    private List<String> yesrSelect1 = new ArrayList<>();
    /**
     * Month choices for the picker, keyed by year string. setRepayMonth puts the same list object
     * under every year.
     */
    private HashMap<String, List<String>> monthSelect = new HashMap<>();
    private TextView tv_activity_repayment_date_totaltext;
    private TextView tv_activity_repayment_date_you_data;

    private ImageView iv_activity_repayment_data_close;
    private ScrollView sv_activity_repayment_date;
    private LinearLayout ll_activity_repayment_date_no_data;
    private LinearLayout ll_activity_repayment_date_you_data;
    private TextView tv_activity_repayment_date_oneday;
    /**
     * Latest monthly statistics response. Its repayDateList is reused to repaint the day marks
     * after a tap clears all backgrounds.
     */
    private RepayDateListEntity dateListEntity;
    private TextView tv_ll_activity_repayment_date_repayment_detail;
    private TextView tv_ll_activity_repayment_date_repayment_detai2;
    private ImageView tv_calendar_last_month;
    private ImageView tv_calendar_next_month;
    /**
     * Earliest and latest browsable months, each as a "year-month" string split on "-". It stays
     * null until the month-range response arrives, and until then getLastBtState does nothing.
     */
    private RepayMonthListEntity mRepayMonthListEntity;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Views must be inflated before initViews looks them up. getRepayCalendar then binds
        // mCalendar and the arrow containers, which getLastBtState and the response handlers use.
        inflateLaout(R.layout.activity_repayment_date);
        hideTitle();
        initViews();
        // Asynchronous request for the browsable month range. Its response sets the arrow states
        // and the picker choices.
        getRepayMonth();
        getRepayCalendar();
    }

    public static final boolean state = false;
    /**
     * Day chosen by the user in "year-month-day" form. It stays null until a day is tapped, so on
     * first setup the calendar keeps its own current month.
     */
    String date = null;
    Button bt;
    /**
     * Year and month shown on the calendar, stored as strings. getLastBtState rereads them from
     * mCalendar before it compares them with the range.
     */
    private String monthMill = "";
    private String yearMill = "";

    private void getRepayCalendar() {
        // Sets up the calendar header, the click, swipe and month-change listeners, and the arrow
        // containers.
        calendar_month = (TextView) findViewById(R.id.calendar_month);


        tv_calendar_last_month = (ImageView) findViewById(R.id.tv_calendar_last_month);
        tv_calendar_next_month = (ImageView) findViewById(R.id.tv_calendar_next_month);
        mCalendar = (KCalendar) findViewById(R.id.mCalendar);
        // The header is first set from the calendar's own year and month, and is replaced below if
        // a day was already selected.
        calendar_month.setText(mCalendar.getCalendarYear() + "年" + mCalendar.getCalendarMonth() + "月");

        yearMill = mCalendar.getCalendarYear() + "";
        monthMill = mCalendar.getCalendarMonth() + "";
        //显示点击的日期
        if (date != null) {
            // Year is the text before the first "-" and month the text between the first and last
            // "-". For example, "2023-07-15" gives year 2023 and month 7.
            int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
            int month = Integer.parseInt(date.substring(date.indexOf("-") + 1,
                    date.lastIndexOf("-")));
            calendar_month.setText(years + "年" + month + "月");
            monthMill = "" + month;
            yearMill = "" + years;
            mCalendar.showCalendar(years, month);
            mCalendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
        }
        List<String> list = new ArrayList<>();
        list.add("2014-04-01");
        list.add("2014-04-02");
        mCalendar.addMarks(list, 0);

        //点击选中当前天
        mCalendar.setOnCalendarClickListener(
                new KCalendar.OnCalendarClickListener() {
                    public void onCalendarClick(int row, int col,
                                                String dateFormat) {
                        // Month of the tapped cell, taken from the text between the first and last
                        // "-" of dateFormat.
                        int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1,
                                dateFormat.lastIndexOf("-")));

                        // A tapped cell from the previous month, shown at the grid's edge, moves
                        // the calendar back instead of selecting the day. The -11 case covers the
                        // year boundary: when January (1) is shown and a December (12) cell is
                        // tapped, 1 - 12 = -11.
                        if (mCalendar.getCalendarMonth() - month == 1// 跨年跳转
                                || mCalendar.getCalendarMonth() - month == -11) {
                            mCalendar.lastMonth();
                        } else if (month - mCalendar.getCalendarMonth() == 1 // 跨年跳转
                                || month - mCalendar.getCalendarMonth() == -11) {
                            mCalendar.nextMonth();
                        } else {
                            // Clearing every background also removes the repayment-day marks, so
                            // they are repainted from dateListEntity before the selected day is
                            // highlighted on top.
                            mCalendar.removeAllBgColor();
                            if (dateListEntity != null && !Utils.isEmpty(dateListEntity.repayDateList)) {
                                mCalendar.setCalendarDaysBgColor(dateListEntity.repayDateList,
                                        R.drawable.repayment_calendarr_bg_sign);
                            }
                            mCalendar.setCalendarDayBgColor(dateFormat,
                                    R.drawable.repayment_calendarr_bg_selected);
                            date = dateFormat;
                            tv_ll_activity_repayment_date_repayment_detail.setText(date);
                            tv_ll_activity_repayment_date_repayment_detai2.setText(date);
                            // The no-data panel is shown while the request is pending. A
                            // successful non-empty response hides it through showData(true).
                            ll_activity_repayment_date_no_data.setVisibility(View.VISIBLE);
                            getRepaymentDateDetails(date);
                        }

                    }
                });

        //滚动点击左右点击
        mCalendar.setOnScrollListener(new KCalendar.OnScrollClickListener() {
            @Override
            public void mOnScrollClickListener(int state) {
                // After a swipe, the stored year and month are refreshed from the calendar before
                // the arrow state is worked out for the swipe direction.
                yearMill = mCalendar.getCalendarYear() + "";
                monthMill = mCalendar.getCalendarMonth() + "";
                getLastBtState(state);


            }
        });
        mCalendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
                                                       @Override
                                                       public void onCalendarDateChanged(int year, int month) {
                                                           // Every month change, whatever caused it, updates
                                                           // the header and requests that month's statistics.
                                                           calendar_month.setText(year + "年" + month + "月");
                                                           //查询当前月份日期
                                                           getRepaymentDateList(year + "", month + "");
                                                       }
                                                   }
        );

        mCalendar_last_month = (RelativeLayout) findViewById(R.id.calendar_last_month);
        // This activity is the click listener, so clicks on both arrow containers are handled in
        // onClick.
        mCalendar_last_month.setOnClickListener(this);
        mCalendar_next_month = (RelativeLayout) findViewById(R.id.calendar_next_month);
        mCalendar_next_month.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        ImageView iv_activity_repayment_data_title_bar = (ImageView) findViewById(R.id.iv_activity_repayment_data_title_bar);
        // Sizes the title-bar image with the StatusBarSetting helper.
        StatusBarSetting.setBarHeight(this, iv_activity_repayment_data_title_bar);

        tv_activity_repayment_date_oneday = (TextView) findViewById(R.id.tv_activity_repayment_date_oneday);

        iv_activity_repayment_data_filter = (TextView) findViewById(R.id.iv_activity_repayment_data_filter);
        iv_activity_repayment_data_close = (ImageView) findViewById(R.id.iv_activity_repayment_data_close);

        iv_activity_repayment_data_close.setOnClickListener(this);
        iv_activity_repayment_data_filter.setOnClickListener(this);


        tv_ll_activity_repayment_date_repayment_detail = (TextView) findViewById(R.id.tv_ll_activity_repayment_date_repayment_detail);
        tv_ll_activity_repayment_date_repayment_detai2 = (TextView) findViewById(R.id.tv_ll_activity_repayment_date_repayment_detai2);


        sv_activity_repayment_date = (ScrollView) findViewById(R.id.sv_activity_repayment_date);

        lv_activity_repayment_date = (ListViewForScrollView) findViewById(R.id.lv_activity_repayment_date);

        // The adapter is created once around maps. Later updates only change maps' contents and
        // call notifyDataSetChanged.
        myRepaymentDateAdapter = new MyRepaymentDateAdapter(this, maps);
        lv_activity_repayment_date.setAdapter(myRepaymentDateAdapter);

        // Passes the scroll view and the list, which sits inside it, to the BaseActivity focus
        // helper.
        onFocusable(sv_activity_repayment_date, lv_activity_repayment_date);


        tv_activity_repayment_date_totaltext = (TextView) findViewById(R.id.tv_activity_repayment_date_totaltext);
        tv_activity_repayment_date_totalmonth = (TextView) findViewById(R.id.tv_activity_repayment_date_totalmonth);

        ll_activity_repayment_date_no_data = (LinearLayout) findViewById(R.id.ll_activity_repayment_date_no_data);
        ll_activity_repayment_date_you_data = (LinearLayout) findViewById(R.id.ll_activity_repayment_date_you_data);

        tv_activity_repayment_date_you_data = (TextView) findViewById(R.id.tv_activity_repayment_date_you_data);

        // The yyyy-MM pattern pads the month with a zero, so a March value reaches the request and
        // the month label as "03".
        SimpleDateFormat myFmt1 = new SimpleDateFormat("yyyy-MM");
        String[] dateS = myFmt1.format(new Date()).split("-");
        if (2 == dateS.length) {
            getRepaymentDateList(dateS[0], dateS[1]);
        }
    }

    /**
     * 获取回款日历时间集合和当前时间数据
     */
    private void getRepaymentDateList(String year, String month) {

        // The month label is updated at once, before the response arrives.
        tv_activity_repayment_date_totalmonth.setText(month);

        totalmonth = month;
        LoadingDialog.StartWaitingDialog(this);
        // Posts the investor id with the year and month. The RepayDateListEntity response reaches
        // onSuccess under the statistics tag.
        RequestParams requestParams = new RequestParams(getUrl("investorProduct/productRepayPlanStat"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("year", year);
        requestParams.addBodyParameter("month", month);

        onRequestPost(TagFinal.API_INVESTOR_PRODUCT_REPAY_PLAN_Stat, requestParams, new RepayDateListEntity());
    }

    /**
     * 查看回款日历时间详细消息
     */
    private void getRepaymentDateDetails(String date) {
        // An empty date means "today if it is a repayment day". Today's yyyy-MM-dd string is
        // compared with each entry of dateListEntity.repayDateList. This branch is only reached
        // from the statistics response after that list was checked to be non-empty.
        if (Utils.isEmpty(date)) {
            //今天
            SimpleDateFormat myFmt1 = new SimpleDateFormat("yyyy-MM-dd");
            String dateCu = myFmt1.format(new Date());

            for (int i = 0; i < dateListEntity.repayDateList.size(); i++) {
                String[] dataCu = dateListEntity.repayDateList.get(i).split("-");
                if (dateCu.equals(dateListEntity.repayDateList.get(i))) {
                    // This assigns the parameter, which hides the field of the same name, so the
                    // selected-day field is not changed by the automatic load of today.
                    date = dateCu;
                    LoadingDialog.StartWaitingDialog(this);
                    RequestParams requestParams = new RequestParams(getUrl("investorProduct/productRepayPlanList"));
                    requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
                    requestParams.addBodyParameter("repayDate", date);
                    onRequestPost(TagFinal.API_INVESTOR_PRODUCT_REPAY_PLAN_LIST, requestParams, new RepayDateDetailEntity());
                    // Only the first matching entry is requested.
                    break;
                }
            }

            //没有数据
            if (Utils.isEmpty(date)) {
                showData(false);
            }
        } else {
            // A tapped day is requested directly, even if it has no repayment mark.
            LoadingDialog.StartWaitingDialog(this);
            RequestParams requestParams = new RequestParams(getUrl("investorProduct/productRepayPlanList"));
            requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
            requestParams.addBodyParameter("repayDate", date);
            onRequestPost(TagFinal.API_INVESTOR_PRODUCT_REPAY_PLAN_LIST, requestParams, new RepayDateDetailEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // Responses are routed by the tag passed to onRequestPost. The instanceof checks ignore a
        // body of an unexpected type.
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_INVESTOR_PRODUCT_REPAY_PLAN_Stat == tag) {//月度统计
            if (baseEntity instanceof RepayDateListEntity) {
                dateListEntity = (RepayDateListEntity) baseEntity;
                // Builds the month summary from the month cached in totalmonth and two amounts
                // passed through Utils.doDecimalFormat.
                tv_activity_repayment_date_totaltext.setText(
                        totalmonth + "月回款总计" + Utils.doDecimalFormat(dateListEntity.repayPlanTotal)
                                + "元,本月剩余待还" + Utils.doDecimalFormat(dateListEntity.notRepayPlan) + "元");
                // Marks the month's repayment days before today's details are loaded.
                setDaysHasThingList();
                if (!Utils.isEmpty(dateListEntity.repayDateList)) {
                    getRepaymentDateDetails("");
                }
            }
        } else if (TagFinal.API_INVESTOR_PRODUCT_REPAY_PLAN_LIST == tag) {//回款详细
            if (baseEntity instanceof RepayDateDetailEntity) {
                // Cleared before refilling, so an empty detail response still clears the rows of
                // the previous day.
                maps.clear();
                maps.addAll(((RepayDateDetailEntity) baseEntity).maps);
                myRepaymentDateAdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(((RepayDateDetailEntity) baseEntity).maps)) {
                    tv_activity_repayment_date_you_data.setText(Utils.doCommaDecimalFormat(
                            ((RepayDateDetailEntity) baseEntity).repayPlanTotal) + "元");
                    // Text built from the number of rows and the response's total, formatted with
                    // Utils.doCommaDecimalFormat.
                    tv_activity_repayment_date_oneday.setText("回款" + maps.size() + "笔,收取利息"
                            + Utils.doCommaDecimalFormat(((RepayDateDetailEntity) baseEntity).repayPlanTotal) + "元");
                    showData(true);
                } else {
                    ll_activity_repayment_date_no_data.setVisibility(View.VISIBLE);
                    showData(false);
                }
            }
        } else if (TagFinal.API_INVESTOR_PRODUCT_GETREPAYMONTH == tag) {
            if (baseEntity instanceof RepayMonthListEntity) {
                mRepayMonthListEntity = (RepayMonthListEntity) baseEntity;
                // The range has just arrived, so the arrow state is worked out for the month
                // already shown (state 0).
                getLastBtState(0);
                setRepayMonth();
            }
        }
    }

    /**
     * Builds the picker choices from the range. If the range spans more than one year, every year
     * gets months 1 to 12. Otherwise the one year gets its min to max months, both included, for
     * example min month 5 and max month 8 give "5" to "8".
     */
    private void setRepayMonth() {
        String[] minMonth = mRepayMonthListEntity.minMonth.split("[-]");
        String[] maxMonth = mRepayMonthListEntity.maxMonth.split("[-]");
        List<String> select2 = new ArrayList<>();
        if (Integer.parseInt(maxMonth[0]) - Integer.parseInt(minMonth[0]) > 0) {
            for (int j = 1; j < 13; j++) {

                if (!select2.contains(j)) {
                    select2.add(j + "");
                }
            }
        } else {
            for (int i = Integer.parseInt(minMonth[1]); i < Integer.parseInt(maxMonth[1]) + 1; i++) {
                select2.add(i + "");

            }
        }
        // One entry per year from min year to max year, both included. Calling this again would
        // add the years a second time, because yesrSelect1 is never cleared.
        for (int i = Integer.parseInt(minMonth[0]); i < Integer.parseInt(maxMonth[0]) + 1; i++) {
            yesrSelect1.add(i + "");
            monthSelect.put(i + "", select2);
        }


    }

    private void getRepayMonth() {
        RequestParams requestParams = new RequestParams(getUrl("investorProduct/getRepayMonth"));

        // Only the investor id is sent. The response's minMonth and maxMonth bound all month
        // navigation.
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);

        onRequestPost(TagFinal.API_INVESTOR_PRODUCT_GETREPAYMONTH, requestParams, new RepayMonthListEntity());
    }

    /**
     * true shows the data panel and hides the no-data panel. false only hides the data panel and
     * leaves the no-data panel as it was.
     */
    private void showData(boolean isShow) {
        if (isShow) {
            ll_activity_repayment_date_no_data.setVisibility(View.GONE);
            ll_activity_repayment_date_you_data.setVisibility(View.VISIBLE);
        } else {
            ll_activity_repayment_date_you_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        // Handles any failed request whatever its tag: clears the rows, shows zero for the day's
        // total and hides the data panel.
        super.onFailure(msgEntity, tag);
        maps.clear();
        myRepaymentDateAdapter.notifyDataSetChanged();
        tv_activity_repayment_date_you_data.setText("0.00元");
        showData(false);
    }


    /**
     * 有记事日期
     */
    private void setDaysHasThingList() {

        List<String> dateList = new ArrayList<String>();
        List<Integer> list = new ArrayList<Integer>();
        if (dateListEntity != null) {
            for (int i = 0; i < dateListEntity.repayDateList.size(); i++) {
                String[] dataCu = dateListEntity.repayDateList.get(i).split("-");
                if (3 == dataCu.length) {
                    list.add(Integer.parseInt(dataCu[2]));
                    dateList.add(Integer.parseInt(dataCu[2]) + "");
                }
            }
            // The full date strings from the response are what go to the calendar, not the day
            // numbers gathered in the loop above.
            dateList = dateListEntity.repayDateList;
            mCalendar.setCalendarDaysBgColor(dateList,
                    R.drawable.repayment_calendarr_bg_sign);

        }
    }

    @Override
    public void onClick(View view) {
        if (view == iv_activity_repayment_data_close) {

            // If the activity was opened with isPush "1", LaunchActivity is started before this
            // one finishes. onKeyUp does the same for the back key.
            if (!Utils.isEmpty(getIntent().getStringExtra("isPush")) && getIntent().getStringExtra("isPush").equals("1")) {
                Intent intent = new Intent(this, LaunchActivity.class);
                startActivity(intent);
            }
            finish();
        } else if (view == iv_activity_repayment_data_filter) {
            // The picker is built from yesrSelect1 and monthSelect, so it has no choices until the
            // month-range response has been handled.
            SelectTwoPopupWindow selectTwoPopupWindow = new SelectTwoPopupWindow(this, yesrSelect1, monthSelect, new SelectTwoPopupWindow.OnSelectItemClickListener() {
                @Override
                public void onSelectClick(int select_1_Index, int select_2_Index, String select_1_String, String select_2_String) {
                    mCalendar.showCalendar(Integer.parseInt(select_1_String), Integer.parseInt(select_2_String));
                    calendar_month.setText(select_1_String + "年" + select_2_String + "月");

                    monthMill = select_2_String + "";
                    yearMill = select_1_String + "";
                    // The summary label briefly shows just the month, until the statistics
                    // response replaces it with the full text.
                    tv_activity_repayment_date_totaltext.setText(select_2_String);
                    getLastBtState(0);
                    // The new month's statistics are then fetched the same way as for any other
                    // month change.
                    ll_activity_repayment_date_no_data.setVisibility(View.GONE);
                    getRepaymentDateList(select_1_String, select_2_String);
                }
            });
            selectTwoPopupWindow.showPopupWindow();
        } else if (view == mCalendar_last_month) {
            // The state is worked out before lastMonth runs, while the calendar still shows the
            // old month. That is why state 1 compares with the range bounds shifted by one.
            getLastBtState(1);
            mCalendar.lastMonth();
        } else if (view == mCalendar_next_month) {
            getLastBtState(2);
            mCalendar.nextMonth();
        }
    }

    /**
     * Sets the arrow images, whether the arrows can be clicked, and whether the calendar can be
     * swiped. State 0 tests the month shown, state 1 the month before it and state 2 the month
     * after it.
     */
    private void getLastBtState(int state) {
        if (mRepayMonthListEntity != null) {
            ll_activity_repayment_date_no_data.setVisibility(View.GONE);
            String[] minMonth = mRepayMonthListEntity.minMonth.split("[-]");
            String[] maxMonth = mRepayMonthListEntity.maxMonth.split("[-]");

            yearMill = mCalendar.getCalendarYear() + "";
            monthMill = mCalendar.getCalendarMonth() + "";

            if (state == 0) {//当前月

                // Left is disabled only when both the year is at or below the min year and the
                // month is at or below the min month. For example, with min "2023-11", a shown
                // 2024-01 fails the year test, so left stays enabled.
                if ((Integer.parseInt(yearMill) <= Integer.parseInt(minMonth[0]) && Integer.parseInt(monthMill) <= Integer.parseInt(minMonth[1]))) {
                    tv_calendar_last_month.setImageResource(R.drawable.repayment_calendarr_icon_left_gray);
                    mCalendar_last_month.setClickable(false);
                    mCalendar.isLeftScroll(false);
                } else {
                    mCalendar_last_month.setClickable(true);
                    tv_calendar_last_month.setImageResource(R.drawable.repayment_calendarr_icon_left);
                    mCalendar.isLeftScroll(true);
                }

                if ((Integer.parseInt(yearMill) >= Integer.parseInt(maxMonth[0]) &&
                        Integer.parseInt(monthMill) >= Integer.parseInt(maxMonth[1]))
                        ) {
                    tv_calendar_next_month.setImageResource(R.drawable.repayment_calendarr_icon_right_gray);
                    mCalendar_next_month.setClickable(false);
                    mCalendar.isRightScroll(false);
                } else {
                    mCalendar_next_month.setClickable(true);
                    tv_calendar_next_month.setImageResource(R.drawable.repayment_calendarr_icon_right);
                    mCalendar.isRightScroll(true);
                }

            } else if (state == 1) {//上一个月

                // Checked before moving back, so min month plus one is used. For example, with min
                // month 5 and month 6 shown, 6 <= 6 disables left, because the move leads to month
                // 5.
                if ((Integer.parseInt(yearMill) <= Integer.parseInt(minMonth[0]) && Integer.parseInt(monthMill) <= (Integer.parseInt(minMonth[1]) + 1))) {
                    tv_calendar_last_month.setImageResource(R.drawable.repayment_calendarr_icon_left_gray);
                    mCalendar_last_month.setClickable(false);
                    mCalendar.isLeftScroll(false);
                } else {
                    mCalendar_last_month.setClickable(true);
                    tv_calendar_last_month.setImageResource(R.drawable.repayment_calendarr_icon_left);
                    mCalendar.isLeftScroll(true);
                }

                // Max month plus one is used here: with max month 8 and month 9 shown, moving back
                // lands on 8, and 9 >= 9 disables right.
                if ((Integer.parseInt(yearMill) >= Integer.parseInt(maxMonth[0]) &&
                        Integer.parseInt(monthMill) >= (Integer.parseInt(maxMonth[1]) + 1))
                        ) {
                    tv_calendar_next_month.setImageResource(R.drawable.repayment_calendarr_icon_right_gray);
                    mCalendar_next_month.setClickable(false);
                    mCalendar.isRightScroll(false);
                } else {
                    mCalendar_next_month.setClickable(true);
                    tv_calendar_next_month.setImageResource(R.drawable.repayment_calendarr_icon_right);
                    mCalendar.isRightScroll(true);
                }

            } else if (state == 2) {//下个月

                // Checked before moving forward, so min month minus one is used: with min month 5
                // and month 4 shown, moving forward lands on 5, so left is disabled.
                if ((Integer.parseInt(yearMill) <= Integer.parseInt(minMonth[0]) && Integer.parseInt(monthMill) <= (Integer.parseInt(minMonth[1]) - 1))) {

                    tv_calendar_last_month.setImageResource(R.drawable.repayment_calendarr_icon_left_gray);
                    mCalendar_last_month.setClickable(false);
                    mCalendar.isLeftScroll(false);
                } else {
                    mCalendar_last_month.setClickable(true);
                    tv_calendar_last_month.setImageResource(R.drawable.repayment_calendarr_icon_left);
                    mCalendar.isLeftScroll(true);
                }

                // With max month 8 and month 7 shown, 7 >= 7 disables right, because the move
                // forward lands on the last allowed month.
                if ((Integer.parseInt(yearMill) >= Integer.parseInt(maxMonth[0]) &&
                        Integer.parseInt(monthMill) >= (Integer.parseInt(maxMonth[1]) - 1))
                        ) {
                    tv_calendar_next_month.setImageResource(R.drawable.repayment_calendarr_icon_right_gray);
                    mCalendar_next_month.setClickable(false);
                    mCalendar.isRightScroll(false);
                } else {
                    mCalendar_next_month.setClickable(true);
                    tv_calendar_next_month.setImageResource(R.drawable.repayment_calendarr_icon_right);
                    mCalendar.isRightScroll(true);
                }

            }
        }
    }

    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, MyRepaymentDateActivity.class);
        context.startActivity(intent);
    }

    /**
     * This version may be called with a context that is not an Activity, so FLAG_ACTIVITY_NEW_TASK
     * is added, as Android requires when starting an activity from outside one. The isPush extra
     * controls where closing goes.
     */
    public static void launchActivity(Context context, String isPush) {
        Intent intent = new Intent(context, MyRepaymentDateActivity.class);
        intent.putExtra("isPush", isPush);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        // The back key follows the close button: it goes back to LaunchActivity when opened with
        // isPush "1", then finishes and reports the event handled.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!Utils.isEmpty(getIntent().getStringExtra("isPush")) && getIntent().getStringExtra("isPush").equals("1")) {
                Intent intent = new Intent(this, LaunchActivity.class);
                startActivity(intent);
            }
            finish();
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }
}
