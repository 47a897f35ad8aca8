/*
 * Adapts one day's repayments, each a map of strings, into ListView rows showing product name,
 * phase, amount and paid status. It keeps the caller's list, reuses recycled rows through a
 * HolderView tag, and reads each map by fixed keys in getView.
 */
package callalin.navelorange.personalcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.tools.Utils;

/**
 * 回款日历当天回款明细适配器：每行一笔回款（项目名、期数、金额、状态），
 * 数据为 RepayDateDetailEntity.maps 中的键 productName、phase、amount、status
 */
public class MyRepaymentDateAdapter extends BaseAdapter {

    /**
     * The constructor overwrites this; each entry is a map keyed productName, phase, amount and
     * status, and a missing key reads as null.
     */
    private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
    private BaseActivity context;

    public MyRepaymentDateAdapter(BaseActivity context, List<Map<String, String>> maps) {
        this.context = context;
        this.maps = maps;
    }

    @Override
    public int getCount() {
        return maps.size();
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
        // The first use of a row inflates the layout and caches its four TextViews in the tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_repayment_date_adapter, null);
            holderView.tv_item_repayment_date_name = (TextView) convertView.findViewById(R.id.tv_item_repayment_date_name);
            holderView.tv_item_repayment_date_phase = (TextView) convertView.findViewById(R.id.tv_item_repayment_date_phase);
            holderView.tv_item_repayment_date_amount = (TextView) convertView.findViewById(R.id.tv_item_repayment_date_amount);
            holderView.tv_item_repayment_date_status = (TextView) convertView.findViewById(R.id.tv_item_repayment_date_status);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        Map<String, String> map = maps.get(position);
        holderView.tv_item_repayment_date_name.setText(map.get("productName"));
        // The phase number is wrapped as 第N期, so a phase of "3" shows 第3期.
        holderView.tv_item_repayment_date_phase.setText("第" + map.get("phase") + "期");
        // The amount is comma-formatted and followed by 元.
        holderView.tv_item_repayment_date_amount.setText(Utils.doCommaDecimalFormat(map.get("amount")) + "元");
        //0 未回款 1 已回款
        if ("1".equals(map.get("status"))) {
            holderView.tv_item_repayment_date_status.setText("已回款");
        } else {
            holderView.tv_item_repayment_date_status.setText("未回款");
        }
        return convertView;
    }

    class HolderView {
        TextView tv_item_repayment_date_name;
        TextView tv_item_repayment_date_phase;
        TextView tv_item_repayment_date_amount;
        TextView tv_item_repayment_date_status;
    }
}
