/*
 * Turns a list of PaySucceedItemEntity awards into rows that each show an award title and the
 * amount followed by a unit. getView inflates a row only when none is recycled, caches its two
 * TextViews in a HolderView tag, then picks the title and unit from the entity's awardType.
 */
package callalin.navelorange.managemoney.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.managemoney.entity.PaySucceedItemEntity;

public class ManageMoneySucceedAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's argument, held by reference, whose size drives getCount.
     */
    private List<PaySucceedItemEntity> paySucceedItemEntities = new ArrayList<>();
    private BaseActivity context;

    public ManageMoneySucceedAdapter(BaseActivity context, List<PaySucceedItemEntity> succeedItemEntities) {
        this.context = context;
        this.paySucceedItemEntities = succeedItemEntities;
    }

    @Override
    public int getCount() {
        return paySucceedItemEntities.size();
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
        HolderView holderView = null;
        // With no recycled row, a new one is inflated and its views are cached in the tag;
        // otherwise the holder from the tag is reused.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_manage_money_succeed, null);
            holderView.tv_activity_manage_money_succeed_award_title = (TextView) convertView.findViewById(R.id.tv_activity_manage_money_succeed_award_title);
            holderView.tv_activity_manage_money_succeed_award = (TextView) convertView.findViewById(R.id.tv_activity_manage_money_succeed_award);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Both start empty, so an awardType outside "1" to "5", or a null one (the literal-first
        // equals never throws on null), shows a blank title and the bare amount.
        String manageMoneyAwardTypeTitle = "";
        String units = "";
        // Cash coupons, cash and experience money use the unit 元, rate-increase coupons use %, and
        // points use 分.
        if ("1".equals(paySucceedItemEntities.get(position).awardType)) {
            //1:现金券,
            manageMoneyAwardTypeTitle = "奖励现金券";
            units = "元";
        } else if ("2".equals(paySucceedItemEntities.get(position).awardType)) {
            //2:加息券
            manageMoneyAwardTypeTitle = "奖励加息券";
            units = "%";
        } else if ("3".equals(paySucceedItemEntities.get(position).awardType)) {
            //3.现金
            manageMoneyAwardTypeTitle = "奖励现金";
            units = "元";
        } else if ("4".equals(paySucceedItemEntities.get(position).awardType)) {
            //4:积分
            manageMoneyAwardTypeTitle = "奖励积分";
            units = "分";
        } else if ("5".equals(paySucceedItemEntities.get(position).awardType)) {
            //5.体验金
            manageMoneyAwardTypeTitle = "奖励体验金";
            units = "元";
        }
        holderView.tv_activity_manage_money_succeed_award_title.setText(manageMoneyAwardTypeTitle);
        // The amount is joined to the unit as text; for example, amount 5 with awardType "2" shows
        // as 5%.
        holderView.tv_activity_manage_money_succeed_award.setText(paySucceedItemEntities.get(position).amount + units);
        return convertView;
    }

    /**
     * Caches the row's title and amount views so a recycled row skips findViewById.
     */
    class HolderView {
        TextView tv_activity_manage_money_succeed_award_title, tv_activity_manage_money_succeed_award;
    }
}
