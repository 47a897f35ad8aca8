/*
 * Fills rows with the phone, creation time and amount of each TBJLEntity in the caller's list,
 * which is held by reference. getView inflates a row only when none is recycled, caches its three
 * TextViews in a HolderView tag and refills them for each position.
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
import callalin.navelorange.managemoney.entity.TBJLEntity;
import callalin.navelorange.tools.Utils;

/**
 * 投标记录列表适配器
 */
public class ManageMoneyTBJLAdapter extends BaseAdapter {
    private List<TBJLEntity> tbjlEntities = new ArrayList<>();
    private BaseActivity context;

    public ManageMoneyTBJLAdapter(BaseActivity context, List<TBJLEntity> tbjlEntities) {
        this.context = context;
        this.tbjlEntities = tbjlEntities;
    }

    @Override
    public int getCount() {
        return tbjlEntities.size();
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
        // A null convertView means there is nothing to recycle, so a row is inflated and its views
        // are looked up once; later binds read the holder from the tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_manage_money_tbjl, null);
            holderView.tv_item_manage_money_tbjl_phone = (TextView) convertView.findViewById(R.id.tv_item_manage_money_tbjl_phone);
            holderView.tv_item_manage_money_tbjl_time = (TextView) convertView.findViewById(R.id.tv_item_manage_money_tbjl_time);
            holderView.tv_item_manage_money_tbjl_money = (TextView) convertView.findViewById(R.id.tv_item_manage_money_tbjl_money);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.tv_item_manage_money_tbjl_phone.setText(Utils.doAsteriskFormat(tbjlEntities.get(position).phone,3,9));
        holderView.tv_item_manage_money_tbjl_time.setText(Utils.doDateFormatt("yyyy-MM-dd HH:mm", tbjlEntities.get(position).createTime));
        // Unlike ManageMoneyScattereTBJLAdapter, the amount is shown exactly as
        // Utils.doIntegerFormat returns it, with no unit and no award icon.
        holderView.tv_item_manage_money_tbjl_money.setText(Utils.doIntegerFormat(tbjlEntities.get(position).amount));
        return convertView;
    }

    /**
     * Caches the row's three TextViews so recycled rows skip findViewById.
     */
    class HolderView {
        TextView tv_item_manage_money_tbjl_phone,tv_item_manage_money_tbjl_time,tv_item_manage_money_tbjl_money;
    }
}
