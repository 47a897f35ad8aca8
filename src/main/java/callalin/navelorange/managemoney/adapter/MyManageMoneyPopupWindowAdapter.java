/*
 * Backs a popup list of RecordTypeEntity types, drawing each title and marking checked entries
 * with a check image and orange text. Rows are inflated once, their views are cached in a
 * HolderView tag, and each row is restyled on every bind from the entity's isChecked flag, which
 * this adapter only reads.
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
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;

/**
 * 用于在理财、散点详情活动点开多个类型时类
 */
public class MyManageMoneyPopupWindowAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<RecordTypeEntity> recordTypes = new ArrayList<>();

    public MyManageMoneyPopupWindowAdapter(BaseActivity context, List<RecordTypeEntity> dataProductCategoryEntities) {
        // The inflater is built once here, and the context is kept for colors and row inflation.
        inflater = LayoutInflater.from(context);
        this.context = context;
        recordTypes = dataProductCategoryEntities;
    }

    @Override
    public int getCount() {
        return recordTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private BaseActivity context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            // Inflating against parent without attaching it keeps the row's layout params from the
            // XML.
            convertView = inflater.from(context).inflate(R.layout.item_managemoney_type, parent, false);
            holderView.tv_item_manage_money_type_title = (TextView) convertView.findViewById(R.id.tv_item_manage_money_type_title);
            holderView.iv_item_manage_money_type_title_checked = (ImageView) convertView.findViewById(R.id.iv_item_manage_money_type_title_checked);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.tv_item_manage_money_type_title.setText(recordTypes.get(position).title);//显示类型名称
        // Both branches set the image and the text color, because a recycled row may still carry
        // the previous entry's styling; unchecked rows clear the image and use text_content.
        if (recordTypes.get(position).isChecked) {
            holderView.iv_item_manage_money_type_title_checked.setImageResource(R.drawable.is_checked_true);
            holderView.tv_item_manage_money_type_title.setTextColor(context.getResources().getColor(R.color.base_orange));
        } else {
            holderView.iv_item_manage_money_type_title_checked.setImageBitmap(null);
            holderView.tv_item_manage_money_type_title.setTextColor(context.getResources().getColor(R.color.text_content));
        }

        return convertView;
    }

    /**
     * Caches the title and check views so recycled rows skip findViewById.
     */
    class HolderView {
        TextView tv_item_manage_money_type_title;
        ImageView iv_item_manage_money_type_title_checked;
    }
}
