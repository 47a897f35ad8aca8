/*
 * Supplies the rows of a wheel picker, drawing each position as the string at that index of mList,
 * the list the base adapter holds. Each row is inflated once and then reused through the
 * HolderView kept in its tag.
 */
package callalin.navelorange.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import callalin.navelorange.R;

/**
 * 滚轮选择器的文字行
 */
public class WheelViewAdapter extends BaseWheelAdapter<String> {

    private Context context;

    public WheelViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            // Inflating with a null root drops the layout parameters of the item XML's root view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wheel_view_adapter, null);
            holderView.tv_item_wheel_view_adapter = (TextView) convertView.findViewById(R.id.tv_item_wheel_view_adapter);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Reused rows get their TextView from the tag, skipping findViewById; only the text
        // changes.
        holderView.tv_item_wheel_view_adapter.setText(mList.get(position));
        return convertView;
    }

    class HolderView {
        TextView tv_item_wheel_view_adapter;
    }
}
