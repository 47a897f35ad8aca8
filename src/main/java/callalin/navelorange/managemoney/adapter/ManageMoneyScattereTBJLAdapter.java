/*
 * Binds a list of TBJLEntity records to list rows showing phone, creation time, amount and an
 * award icon. getView inflates a row only when none is recycled, caches its four views in a
 * HolderView tag, then fills them from the entry at the requested position.
 */
package callalin.navelorange.managemoney.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.managemoney.entity.TBJLEntity;
import callalin.navelorange.tools.Utils;

/**
 * 散标投标记录列表适配器
 */
public class ManageMoneyScattereTBJLAdapter extends BaseAdapter {
    /**
     * The constructor swaps in the caller's list by reference, not a copy, so edits to that list
     * appear once the view refreshes.
     */
    private List<TBJLEntity> tbjlEntities = new ArrayList<>();
    private BaseActivity context;

    public ManageMoneyScattereTBJLAdapter(BaseActivity context, List<TBJLEntity> tbjlEntities) {
        this.context = context;
        this.tbjlEntities = tbjlEntities;
    }

    @Override
    public int getCount() {
        return tbjlEntities.size();
    }

    /**
     * Rows read entities straight from the list by position, so no item object or stable id is
     * exposed here.
     */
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
        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are looked up once; recycled rows reuse the holder kept in the tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_manage_scattere_money_tbjl, null);
            holderView.tv_item_manage_money_tbjl_phone = (TextView) convertView.findViewById(R.id.tv_item_manage_money_tbjl_phone);
            holderView.tv_item_manage_money_tbjl_time = (TextView) convertView.findViewById(R.id.tv_item_manage_money_tbjl_time);
            holderView.tv_item_manage_money_tbjl_money = (TextView) convertView.findViewById(R.id.tv_item_manage_money_tbjl_money);
            holderView.tv_item_manage_money_tbjl_award = (ImageView) convertView.findViewById(R.id.tv_item_manage_money_tbjl_award);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.tv_item_manage_money_tbjl_phone.setText(Utils.doAsteriskFormat(tbjlEntities.get(position).phone,3,9));
        holderView.tv_item_manage_money_tbjl_time.setText(Utils.doDateFormatt("yyyy-MM-dd HH:mm", tbjlEntities.get(position).createTime));
        // The amount keeps whatever Utils.doIntegerFormat returns, with the unit 元 appended.
        holderView.tv_item_manage_money_tbjl_money.setText(Utils.doIntegerFormat(tbjlEntities.get(position).amount) + "元");
        // Only an activityAward of exactly "1" shows the icon; any other value sets it GONE, which
        // also hides an icon left on a recycled row by an earlier record.
        if (tbjlEntities.get(position).activityAward.equals("1")) {
            holderView.tv_item_manage_money_tbjl_award.setVisibility(View.VISIBLE);
        } else {
            holderView.tv_item_manage_money_tbjl_award.setVisibility(View.GONE);
        }
        return convertView;
    }

    class HolderView {
        TextView tv_item_manage_money_tbjl_phone, tv_item_manage_money_tbjl_time, tv_item_manage_money_tbjl_money;
        ImageView tv_item_manage_money_tbjl_award;
    }
}
