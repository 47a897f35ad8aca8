/*
 * Fills a ListView with the user's bid appointments, one row per entry in the caller's list, which
 * is held by reference. getView inflates the row layout only when no view is recycled and caches
 * its child views in a HolderView stored as the view's tag. It then rebinds date, period, unit,
 * rate, amount and status on every call. getItem returns null and getItemId returns 0 for every
 * position.
 */
package callalin.navelorange.personalcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.entity.MyAppointmentBidEntity;
import callalin.navelorange.tools.Utils;

/**
 * 我的预约投标
 */
public class MyAppointmentBidAdapter extends BaseAdapter {

    private List<MyAppointmentBidEntity> myAppointmentBidEntities = new ArrayList<MyAppointmentBidEntity>();
    private LayoutInflater layoutInflater;

    public MyAppointmentBidAdapter(BaseActivity context, List<MyAppointmentBidEntity> myAppointmentBidEntities) {
        this.layoutInflater = LayoutInflater.from(context);
        this.myAppointmentBidEntities = myAppointmentBidEntities;
    }

    @Override
    public int getCount() {
        return myAppointmentBidEntities.size();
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
        HolderView holderView;
        // A null convertView means no recycled row is offered, so the layout is inflated and its
        // views are looked up once. Later reuses take the HolderView back from the tag instead of
        // calling findViewById again.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = layoutInflater.inflate(R.layout.item_my_appointment_bid, null);
            holderView.tv_item_my_appointment_bid_date = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_bid_date);
            holderView.tv_item_my_appointment_bid_period = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_bid_period);
            holderView.tv_item_my_appointment_bid_period_unit = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_bid_period_unit);
            holderView.tv_item_my_appointment_bid_rate = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_bid_rate);
            holderView.tv_item_my_appointment_bid_money = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_bid_money);
            holderView.ll_item_my_appointment_bid_status_1 = (LinearLayout) convertView.findViewById(R.id.ll_item_my_appointment_bid_status_1);
            holderView.tv_item_my_appointment_bid_status_2 = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_bid_status_2);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Every field is read from the entry at position on each call, because a recycled row
        // still holds the previous entry's text.
        holderView.tv_item_my_appointment_bid_date.setText(Utils.doDateFormatt("yyyy.MM.dd", myAppointmentBidEntities.get(position).createTime));
        holderView.tv_item_my_appointment_bid_period.setText(myAppointmentBidEntities.get(position).period);
        // Maps the periodUnit code to its unit word: "0" is days, "1" months and "2" years. Any
        // other value, null included, leaves the unit blank, and starting from an empty string
        // also clears text a recycled row carried.
        String period = "";
        if ("0".equals(myAppointmentBidEntities.get(position).periodUnit)) {
            period = "天";
        } else if ("1".equals(myAppointmentBidEntities.get(position).periodUnit)) {
            period = "个月";
        } else if ("2".equals(myAppointmentBidEntities.get(position).periodUnit)) {
            period = "年";
        }
        holderView.tv_item_my_appointment_bid_period_unit.setText(period);
        holderView.tv_item_my_appointment_bid_rate.setText(myAppointmentBidEntities.get(position).repayRate);
        holderView.tv_item_my_appointment_bid_money.setText(Utils.doIntegerFormat(myAppointmentBidEntities.get(position).amount));
        // Both status views are set in each branch, so a recycled row never shows both. Status "0"
        // shows the first layout; every other value, null included, shows the second text.
        if ("0".equals(myAppointmentBidEntities.get(position).status)) {
            holderView.ll_item_my_appointment_bid_status_1.setVisibility(View.VISIBLE);
            holderView.tv_item_my_appointment_bid_status_2.setVisibility(View.GONE);
        } else {
            holderView.ll_item_my_appointment_bid_status_1.setVisibility(View.GONE);
            holderView.tv_item_my_appointment_bid_status_2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class HolderView {
        TextView tv_item_my_appointment_bid_date;//预约时间
        TextView tv_item_my_appointment_bid_period;//投资期限
        TextView tv_item_my_appointment_bid_period_unit;//月、天、年
        TextView tv_item_my_appointment_bid_rate;//预期年化利率
        TextView tv_item_my_appointment_bid_money;//投标金额
        LinearLayout ll_item_my_appointment_bid_status_1;//状态：0显示
        TextView tv_item_my_appointment_bid_status_2;//状态：非0显示
    }
}
