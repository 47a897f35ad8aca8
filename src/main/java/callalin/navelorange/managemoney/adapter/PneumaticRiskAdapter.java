/*
 * Displays a list of strings in a grid, one TextView cell per string. The adapter starts empty,
 * and setData swaps in a new list and triggers a redraw. Instead of a holder object, each cell's
 * single TextView is itself stored as the view's tag.
 */
package callalin.navelorange.managemoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;

/**
 * 项目信息中的风险控制措施网格适配器，每格一个措施名称
 */
public class PneumaticRiskAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so getCount returns 0 before setData is ever called.
     */
    private List<String> riskControl = new ArrayList<>();
    private Context context;

    public PneumaticRiskAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list by reference and redraws.
     */
    public void setData(List<String> riskControl) {
        // Passing null would make the next getCount throw NullPointerException; an empty list
        // clears the grid instead.
        this.riskControl = riskControl;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return riskControl.size();
    }

    @Override
    public Object getItem(int position) {
        return riskControl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_item_pneumatic_risk;
        if (convertView == null) {
            // attachToRoot is false so the grid adds the cell, while its XML layout params still
            // apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pneumatic_risk, parent, false);
            tv_item_pneumatic_risk = (TextView) convertView.findViewById(R.id.tv_item_pneumatic_risk);
            // The TextView alone is the tag, which is why the else branch casts the tag straight
            // to TextView.
            convertView.setTag(tv_item_pneumatic_risk);
        } else {
            tv_item_pneumatic_risk = (TextView) convertView.getTag();
        }
        // Set on every call so a recycled cell shows the string for its new position.
        tv_item_pneumatic_risk.setText(riskControl.get(position));
        return convertView;
    }
}
