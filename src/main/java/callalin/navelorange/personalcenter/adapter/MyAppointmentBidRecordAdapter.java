/*
 * Lists the entries of a bid appointment's record in a ListView using two layouts, chosen per row
 * by the entry's isCancel value. getViewTypeCount and getItemViewType make the ListView recycle
 * each layout only into rows of the same type. That lets getView trust that a non-null
 * convertView's HolderView has the fields for that type. A not-cancelled row shows product,
 * amount, invest date, subsidy and a coupon line built from the award fields; a cancelled row
 * shows only product, amount and subsidy.
 */
package callalin.navelorange.personalcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.entity.MyAppointmentBidDetailsItemEntity;
import callalin.navelorange.tools.Utils;

/**
 * 我的预约记录适配器
 */
public class MyAppointmentBidRecordAdapter extends BaseAdapter {

    private List<MyAppointmentBidDetailsItemEntity> myAppointmentBidDetailsItemEntities = new ArrayList<MyAppointmentBidDetailsItemEntity>();
    private BaseActivity context;

    public MyAppointmentBidRecordAdapter(BaseActivity context, List<MyAppointmentBidDetailsItemEntity> myAppointmentBidDetailsItemEntities) {
        this.context = context;
        this.myAppointmentBidDetailsItemEntities = myAppointmentBidDetailsItemEntities;
    }

    @Override
    public int getCount() {
        return myAppointmentBidDetailsItemEntities.size();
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
    public int getViewTypeCount() {
        // There are two row layouts, not cancelled and cancelled, and ListView expects every value
        // from getItemViewType to lie in 0 to 1 to match this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // isCancel doubles as the view type, so it must be 0 or 1: 0 selects the not-cancelled
        // layout and 1 the cancelled one.
        return myAppointmentBidDetailsItemEntities.get(position).isCancel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        HolderView holderView;

        if (convertView == null) {
            // One HolderView class serves both layouts. Only the fields for the inflated type are
            // filled, and the others stay null and are never read for that type.
            holderView = new HolderView();

            if (type == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_appointment_bid_record_not_cancel, null);

                holderView.tv_item_my_appointment_bid_record_not_cancel_name = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_bid_record_not_cancel_name);
                holderView.tv_item_my_appointment_bid_record_not_cancel_money = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_bid_record_not_cancel_money);
                holderView.tv_item_my_appointment_bid_record_not_cancel_date = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_bid_record_not_cancel_date);
                holderView.tv_item_my_appointment_bid_record_not_cancel_coupon = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_bid_record_not_cancel_coupon);
                holderView.tv_item_my_appointment_bid_record_not_cancel_subsidy = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_bid_record_not_cancel_subsidy);
            } else if (1 == type) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_appointment_bid_record_is_cancel, null);

                holderView.tv_item_my_appointment_bid_record_is_cancel_name = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_bid_record_is_cancel_name);
                holderView.tv_item_my_appointment_bid_record_is_cancel_money = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_bid_record_is_cancel_money);
                holderView.tv_item_my_appointment_bid_record_is_cancel_subsidy = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_bid_record_is_cancel_subsidy);
            }
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // Binding runs on every call, after either inflating or reusing, because a recycled row
        // still shows an earlier entry.
        MyAppointmentBidDetailsItemEntity myAppointmentBidDetailsItemEntity = myAppointmentBidDetailsItemEntities.get(position);
        if (type == 0) {
            holderView.tv_item_my_appointment_bid_record_not_cancel_name.setText(myAppointmentBidDetailsItemEntity.productName);
            holderView.tv_item_my_appointment_bid_record_not_cancel_money.setText(Utils.doIntegerFormat(myAppointmentBidDetailsItemEntity.investAmount));
            holderView.tv_item_my_appointment_bid_record_not_cancel_date.setText(Utils.doDateFormatt("yyyy-MM-dd", myAppointmentBidDetailsItemEntity.investTime));
            holderView.tv_item_my_appointment_bid_record_not_cancel_subsidy.setText(Utils.doCommaDecimalFormat(myAppointmentBidDetailsItemEntity.compenAmount) + "元");
            // Cleared first so a recycled row never keeps an old coupon text when the award type
            // matches neither case below.
            holderView.tv_item_my_appointment_bid_record_not_cancel_coupon.setText("");
            // A coupon counts as used only when awardType and amount are both non-empty and not
            // "0"; otherwise the row shows the unused label.
            if (!Utils.isEmpty(myAppointmentBidDetailsItemEntity.awardType) && !"0".equals(myAppointmentBidDetailsItemEntity.awardType)
                    && !Utils.isEmpty(myAppointmentBidDetailsItemEntity.amount) && !"0".equals(myAppointmentBidDetailsItemEntity.amount)) {
                // Award type "1" is cash back: the line shows the comma-formatted amount followed
                // by the cash-back label.
                if ("1".equals(myAppointmentBidDetailsItemEntity.awardType)) {
                    holderView.tv_item_my_appointment_bid_record_not_cancel_coupon.setText(Utils.doCommaDecimalFormat(myAppointmentBidDetailsItemEntity.amount) + "元出借返现");
                } else if ("2".equals(myAppointmentBidDetailsItemEntity.awardType)) {
                    // Award type "2" is an interest boost, shown on the smaller of the invested
                    // amount and maxAmountCondition. For example, investing 5000 with a cap of
                    // 10000 and amount 1.5 gives "5000元享受1.5%加息", while investing 20000 under the
                    // same cap shows 10000 instead. Both values go through Double.parseDouble,
                    // which throws NumberFormatException on non-numeric text.
                    String s = "";if (Double.parseDouble(myAppointmentBidDetailsItemEntity.maxAmountCondition) > Double.parseDouble(myAppointmentBidDetailsItemEntity.investAmount)) {
                        s = myAppointmentBidDetailsItemEntity.investAmount + "元享受" + myAppointmentBidDetailsItemEntity.amount + "%加息";
                    } else {
                        s = myAppointmentBidDetailsItemEntity.maxAmountCondition + "元享受" + myAppointmentBidDetailsItemEntity.amount + "%加息";
                    }
                    holderView.tv_item_my_appointment_bid_record_not_cancel_coupon.setText(s);
                }
            } else {
                holderView.tv_item_my_appointment_bid_record_not_cancel_coupon.setText("未使用");
            }
        } else if (1 == type) {
            // Cancelled rows have no date or coupon view, so only name, amount and subsidy are
            // bound.
            holderView.tv_item_my_appointment_bid_record_is_cancel_name.setText(myAppointmentBidDetailsItemEntity.productName);
            holderView.tv_item_my_appointment_bid_record_is_cancel_money.setText(Utils.doIntegerFormat(myAppointmentBidDetailsItemEntity.investAmount));
            holderView.tv_item_my_appointment_bid_record_is_cancel_subsidy.setText(Utils.doCommaDecimalFormat(myAppointmentBidDetailsItemEntity.compenAmount) + "元");
        }

        return convertView;
    }

    class HolderView {

        TextView tv_item_my_appointment_bid_record_not_cancel_name;//名称
        TextView tv_item_my_appointment_bid_record_not_cancel_money;//金额
        TextView tv_item_my_appointment_bid_record_not_cancel_date;//出借时间
        TextView tv_item_my_appointment_bid_record_not_cancel_coupon;//优惠券
        TextView tv_item_my_appointment_bid_record_not_cancel_subsidy;//补贴奖励
        TextView tv_item_my_appointment_bid_record_is_cancel_name;//名称(取消状态)
        TextView tv_item_my_appointment_bid_record_is_cancel_money;//金额(取消状态)
        TextView tv_item_my_appointment_bid_record_is_cancel_subsidy;//补贴奖励(取消状态)
    }
}
