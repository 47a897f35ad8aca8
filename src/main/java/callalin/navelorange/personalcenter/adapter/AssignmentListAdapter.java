/*
 * Renders a list of AssignmentEntity rows in one of three row layouts, picked by the status given
 * to the constructor: 0, 1 or 2. getView inflates the matching layout the first time and caches
 * its views in a HolderView stored as the view's tag. Later calls reuse that holder and only bind
 * data. Status 0 shows holdings with a term text and a transfer button that opens
 * AssignmentListDetailsActivity. Status 1 shows released offers with a countdown to indate built
 * by formatTime. Status 2 shows finished transfers with a fee and a net amount computed from
 * payAmount and teansferFee, and it has two tap targets.
 */
package callalin.navelorange.personalcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyCreditAssignmentDetailsActivity;
import callalin.navelorange.personalcenter.activity.AssignmentListDetailsActivity;
import callalin.navelorange.personalcenter.activity.AssignmentRecordActivity;
import callalin.navelorange.personalcenter.entity.AssignmentEntity;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

public class AssignmentListAdapter extends BaseAdapter {
    /**
     * This activity is used both to inflate rows and as the launcher for every detail screen
     * opened from a row.
     */
    private BaseActivity context;
    /**
     * The constructor replaces this default with the caller's list reference, so getCount and
     * getView read whatever that list holds at the moment they are called.
     */
    private List<AssignmentEntity> assignmentEntities = new ArrayList<>();
    /**
     * Fixed for the adapter's lifetime, so every row uses the same layout and any recycled
     * convertView always matches the layout being bound.
     */
    private int status = -1;
    private Map<TextView,Object> leftTimeMap = new HashMap<TextView,Object>();

    public AssignmentListAdapter(BaseActivity context, List<AssignmentEntity> assignmentEntities,int status) {
        this.context = context;
        this.assignmentEntities = assignmentEntities;
        this.status = status;
    }

    @Override
    public int getCount() {
        return assignmentEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View-holder reuse: findViewById runs only when a row is first inflated, and recycled
        // rows get their holder back from the tag.
        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            if(status == 0){
                // Passing a null parent inflates the row without attaching it to the ListView.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_assignment_list, null);
                holderView.tv_activity_my_assignment_list_repayment_name = (TextView) convertView
                        .findViewById(R.id.tv_activity_my_assignment_list_repayment_name);
                holderView.tv_activity_my_assignment_list_repayment_data = (TextView) convertView
                        .findViewById(R.id.tv_activity_my_assignment_list_repayment_data);
                holderView.tv_activity_my_assignment_list_repayment_money = (TextView) convertView
                        .findViewById(R.id.tv_activity_my_assignment_list_repayment_money);
                holderView.tv_activity_my_assignment_list_repayment_day = (TextView) convertView
                        .findViewById(R.id.tv_activity_my_assignment_list_repayment_day);
                holderView.tv_activity_my_assignment_list_repayment_transfer = (TextView) convertView
                        .findViewById(R.id.tv_activity_my_assignment_list_repayment_transfer);

                holderView.tv_activity_my_assignment_list_interests = (TextView) convertView
                        .findViewById(R.id.tv_activity_my_assignment_list_interests);
                holderView.tv_activity_my_assignment_list_capital = (TextView) convertView
                        .findViewById(R.id.tv_activity_my_assignment_list_capital);

            }else if(status == 1){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_assignment_list_two, null);
                holderView.tv_activity_my_assignment_list_two_name = (TextView) convertView.findViewById(R.id.tv_activity_my_assignment_list_two_name);
                holderView.tv_activity_my_assignment_list_two_money = (TextView) convertView.findViewById(R.id.tv_activity_my_assignment_list_two_money);
                holderView.tv_activity_my_assignment_list_two_an_annual = (TextView) convertView.findViewById(R.id.tv_activity_my_assignment_list_two_an_annual);
                holderView.tv_activity_my_assignment_list_two_unit = (TextView) convertView.findViewById(R.id.tv_activity_my_assignment_list_two_unit);
                holderView.tv_activity_my_assignment_list_two_deadline = (TextView) convertView.findViewById(R.id.tv_activity_my_assignment_list_two_deadline);
                holderView.tv_activity_my_assignment_list_two_time = (TextView) convertView.findViewById(R.id.tv_activity_my_assignment_list_two_time);
                holderView.tv_activity_my_assignment_list_two_details = (TextView) convertView.findViewById(R.id.tv_activity_my_assignment_list_two_details);
                holderView.ll_activity_my_assignment_list_two = (LinearLayout) convertView.findViewById(R.id.ll_activity_my_assignment_list_two);
            }else if (status == 2){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_assignment_list_three, null);
                holderView.tv_activity_my_assignment_list_three_name = (TextView) convertView.findViewById(R.id.tv_activity_my_assignment_list_three_name);
                holderView.tv_activity_my_assignment_list_three_data = (TextView) convertView.findViewById(R.id.tv_activity_my_assignment_list_three_data);
                holderView.tv_activity_my_assignment_list_three_money = (TextView) convertView.findViewById(R.id.tv_activity_my_assignment_list_three_money);
                holderView.tv_activity_my_assignment_list_three_an_annual = (TextView) convertView.findViewById(R.id.tv_activity_my_assignment_list_three_an_annual);
                holderView.tv_activity_my_assignment_list_three_unit = (TextView) convertView.findViewById(R.id.tv_activity_my_assignment_list_three_unit);
                holderView.tv_activity_my_assignment_list_three_time = (TextView) convertView.findViewById(R.id.tv_activity_my_assignment_list_three_time);
                holderView.tv_activity_my_assignment_list_three_details = (TextView) convertView.findViewById(R.id.tv_activity_my_assignment_list_three_details);
                holderView.tv_activity_my_assignment_list_three_deadline = (TextView) convertView.findViewById(R.id.tv_activity_my_assignment_list_three_deadline);
                holderView.ll_activity_my_assignment_list_repayment_three = (LinearLayout) convertView.findViewById(R.id.ll_activity_my_assignment_list_repayment_three);
                holderView.ll_activity_my_assignment_list_repayment_three_record = (LinearLayout) convertView.findViewById(R.id.ll_activity_my_assignment_list_repayment_three_record);
            }

            // The holder is stored on the view so the else branch can recover it when the row is
            // recycled.
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Declared final so the click listeners below can capture the entity for this position.
        final AssignmentEntity assignmentEntity = assignmentEntities.get(position);
        if(status == 0){
            holderView.tv_activity_my_assignment_list_repayment_name.setText(assignmentEntity.name);
            holderView.tv_activity_my_assignment_list_repayment_data.setText(Utils.doDateFormatt("yyyy-MM-dd",assignmentEntity.investorTime));
            holderView.tv_activity_my_assignment_list_repayment_money.setText(assignmentEntity.maytTransferAmount);
            String monthValue = "";
            String dayValue = "";
            String deadlineMonth = "";
            String deadlineDay = "";
            // Each term part appears only when it is non-empty and not "0". For example, month "3"
            // with day "0" gives "3个月", month "0" with day "15" gives "15天", and both set gives
            // "3个月15天".
            if(!assignmentEntity.deadlineMonth.isEmpty()&&!assignmentEntity.deadlineMonth.equals("0")){
                monthValue =  assignmentEntity.deadlineMonth ;
                deadlineMonth = monthValue + "个月";
            }
            if(!assignmentEntity.deadlineDay.isEmpty()&&!assignmentEntity.deadlineDay.equals("0")){
                dayValue =    assignmentEntity.deadlineDay  ;
                deadlineDay = dayValue+ "天";
            }
            holderView.tv_activity_my_assignment_list_repayment_day.setText(deadlineMonth+deadlineDay);
            // Final copies hold the bare numbers, without unit text, so the listener can capture
            // them and pass them to the details screen. A part that was skipped is passed as "".
            final String finalMonthValue = monthValue;
            final String finalDayValue = dayValue;
            holderView.tv_activity_my_assignment_list_repayment_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A statistics event is recorded before the details screen is launched.
                    StatisticsUtils.getInstance().addSpoor("2","zhaizhuan_assign");
                    AssignmentListDetailsActivity.launchActivity(context,assignmentEntity.id,assignmentEntity.name,finalMonthValue,finalDayValue);
                }
            });
            holderView.tv_activity_my_assignment_list_interests.setText(assignmentEntity.dueInInterest + "元");
            holderView.tv_activity_my_assignment_list_capital.setText(assignmentEntity.dueInPrincipal + "元");
        }else if(status == 1){
            holderView.tv_activity_my_assignment_list_two_name.setText(assignmentEntity.name);
            holderView.tv_activity_my_assignment_list_two_money.setText(assignmentEntity.releaseAmount);
            holderView.tv_activity_my_assignment_list_two_an_annual.setText(assignmentEntity.rate);
            holderView.tv_activity_my_assignment_list_two_unit.setText("%");
            String monthValue = "";
            String dayValue = "";
            String deadlineMonth = "";
            String deadlineDay = "";
            if(!assignmentEntity.deadlineMonth.isEmpty()&&!assignmentEntity.deadlineMonth.equals("0")){
                monthValue = assignmentEntity.deadlineMonth ;
                deadlineMonth = monthValue + "个月";
            }
            if(!assignmentEntity.deadlineDay.isEmpty()&&!assignmentEntity.deadlineDay.equals("0")){
                dayValue =   assignmentEntity.deadlineDay ;
                deadlineDay = dayValue+ "天";
            }
            holderView.tv_activity_my_assignment_list_two_deadline.setText(deadlineMonth+deadlineDay);

                        // indate is read as epoch milliseconds. If it is already due, a fixed
                        // status text is shown; otherwise the remaining time is formatted. The
                        // text is worked out only at bind time and changes only when the row is
                        // bound again.
                        if(Long.parseLong(assignmentEntity.indate) <= System.currentTimeMillis()){
                            holderView.tv_activity_my_assignment_list_two_time.setText("正在放款");
                        }else{
                            // For example, with indate 90,061,000 ms ahead of now, formatTime
                            // produces "01天01小时01分".
                            holderView.tv_activity_my_assignment_list_two_time.setText(formatTime(Long.valueOf(assignmentEntity.indate)-System.currentTimeMillis()));
                        }

            holderView.ll_activity_my_assignment_list_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ManageMoneyCreditAssignmentDetailsActivity.launchActivity(context,assignmentEntity.id);
                }
            });
        }else if(status == 2) {
            holderView.tv_activity_my_assignment_list_three_name.setText(assignmentEntity.name);
            holderView.tv_activity_my_assignment_list_three_data.setText(Utils.doDateFormatt("yyyy-MM-dd",assignmentEntity.createTime));
            holderView.tv_activity_my_assignment_list_three_money.setText(assignmentEntity.realAmount);
            holderView.tv_activity_my_assignment_list_three_an_annual.setText(assignmentEntity.rate);
            holderView.tv_activity_my_assignment_list_three_unit.setText("%");
            // The view named deadline here shows payAmount as a formatted amount in yuan.
            holderView.tv_activity_my_assignment_list_three_deadline.setText(Utils.doDecimalFormat(assignmentEntity.payAmount) + "元");
            // Fee = payAmount × teansferFee, computed in double and turned into a string before
            // formatting. For example, payAmount "1000" with teansferFee "0.005" gives "5.0",
            // which is then shown as a formatted amount in yuan.
            String serviceAm = "" + Double.parseDouble(assignmentEntity.payAmount) * Double.parseDouble(assignmentEntity.teansferFee);

            holderView.tv_activity_my_assignment_list_three_time.setText(Utils.doDecimalFormat(serviceAm) + "元");
            // Net = payAmount − fee, recomputed from the same two strings. With the example above,
            // 1000 − 5.0 = 995.0.
            String amout = "" + (Double.parseDouble(assignmentEntity.payAmount) - Double.parseDouble(assignmentEntity.payAmount) * Double.parseDouble(assignmentEntity.teansferFee));
            holderView.tv_activity_my_assignment_list_three_details.setText(Utils.doDecimalFormat(amout) + "元");

            // The row body opens the same credit-assignment details screen that status 1 rows use.
            holderView.ll_activity_my_assignment_list_repayment_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ManageMoneyCreditAssignmentDetailsActivity.launchActivity(context,assignmentEntity.id);
                }
            });
            // A separate tap target opens the record list for the same assignment id.
            holderView.ll_activity_my_assignment_list_repayment_three_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AssignmentRecordActivity.launchActivity(context,assignmentEntity.id);
                }
            });
        }

        return convertView;
    }

    /**
     * Splits a millisecond span into whole days, hours, minutes and seconds, taking each larger
     * unit off before dividing by the next. For example, 90,061,000 gives 1 day (86,400,000), then
     * 1 hour from 3,661,000, then 1 minute from 61,000, then 1 second. Only days, hours and
     * minutes appear in the returned text, so this span becomes "01天01小时01分".
     */
    public String formatTime(long ms) {

        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        // One day is 86,400,000 ms, which still fits in an int. The divisions below are done in
        // long because ms is a long.
        int dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        long milliSecond = ms - day * dd - hour * hh - minute * mi - second
                * ss;


        // Values under 10 get a leading zero; larger values, such as 123 days, are printed as they
        // are.
        String strDay = day < 10 ? "0" + day : "" + day; // 天
        String strHour = hour < 10 ? "0" + hour : "" + hour; // 小时
        String strMinute = minute < 10 ? "0" + minute : "" + minute; // 分钟
        String strSecond = second < 10 ? "0" + second : "" + second; // 秒
        // The millisecond value is padded in two steps to three digits, so 7 becomes "007" and 45
        // becomes "045".
        String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : ""
                + milliSecond; // 毫秒
        strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond : ""
                + strMilliSecond;

        return strDay + "天" + strHour + "小时" + strMinute +  "分";
    }


    /**
     * Holds view references for all three layouts. Only the group that matches the adapter's
     * status is filled in getView, and the other fields stay null for the adapter's lifetime.
     */
    class HolderView{
        private TextView tv_activity_my_assignment_list_repayment_name;
        private TextView tv_activity_my_assignment_list_repayment_data;
        private TextView tv_activity_my_assignment_list_repayment_money;
        private TextView tv_activity_my_assignment_list_repayment_day;
        private TextView tv_activity_my_assignment_list_repayment_transfer;

        private TextView tv_activity_my_assignment_list_interests;
        private TextView tv_activity_my_assignment_list_capital;


        private TextView tv_activity_my_assignment_list_two_name;
        private TextView tv_activity_my_assignment_list_two_money;
        private TextView tv_activity_my_assignment_list_two_an_annual;
        private TextView tv_activity_my_assignment_list_two_unit;
        private TextView tv_activity_my_assignment_list_two_deadline;
        private TextView tv_activity_my_assignment_list_two_time;
        private TextView tv_activity_my_assignment_list_two_details;

        private TextView tv_activity_my_assignment_list_three_name;
        private TextView tv_activity_my_assignment_list_three_data;
        private TextView tv_activity_my_assignment_list_three_money;
        private TextView tv_activity_my_assignment_list_three_an_annual;
        private TextView tv_activity_my_assignment_list_three_unit;
        private TextView tv_activity_my_assignment_list_three_time;
        private TextView tv_activity_my_assignment_list_three_details;
        private TextView tv_activity_my_assignment_list_three_deadline;

        private LinearLayout ll_activity_my_assignment_list_two;

        private LinearLayout ll_activity_my_assignment_list_repayment_three;
        private LinearLayout ll_activity_my_assignment_list_repayment_three_record;

    }
}
