/*
 * Lists the answer options of one question taken from a list of issues. setIndex chooses the
 * question, and getCount, getItem and getView all read list.get(index), so the index must be set
 * before the list refreshes. Clicking an option's checkbox makes it the only checked option,
 * stores its optionsId on the question, and then calls the registered OnCheckedChangeListener.
 * That listener must be set before any click.
 */
package callalin.navelorange.personalcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.entity.RiskAssessEntity;

public class MyRiskAssessAdapter extends BaseAdapter {
    private BaseActivity context;
    List<RiskAssessEntity.Issues> list;

    /**
     * Position of the current question in list; it defaults to 0.
     */
    private int index;
    private OnCheckedChangeListener onCheckedChangeListener;
    public interface OnCheckedChangeListener {
        /**
         * Called with no arguments after each answer click; the receiver reads the updated
         * entities.
         */
        void onAnswerChecked();
    }
    private HolderView holderView;
    public boolean isChecked;
    public MyRiskAssessAdapter(BaseActivity context, List<RiskAssessEntity.Issues> list) {
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.get(index).getOptionss().size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(index).getOptionss().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the index. The rows change when the caller notifies the adapter.
     */
    public void setIndex(int index){
        this.index = index;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_my_risk_assess, null);
            holderView.tv_lv_item_my_risk_assess = (TextView) view.findViewById(R.id.tv_lv_item_my_risk_assess);
            holderView.cb_lv_item_my_risk_assess = (CheckBox) view.findViewById(R.id.cb_lv_item_my_risk_assess);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        holderView.tv_lv_item_my_risk_assess.setText(list.get(index).getOptionss().get(position).getOptionsContent());
        // The checked state comes from the option entity's isChecked, so the model, not the
        // recycled view, holds the selection.
        holderView.cb_lv_item_my_risk_assess.setChecked(list.get(index).getOptionss().get(position).isChecked);
        // A new listener is bound on every getView and captures position. index is read when the
        // click happens, not when the row is bound.
        holderView.cb_lv_item_my_risk_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With options A, B and C, clicking B leaves only B checked and sets the
                // question's optionsId to B's id.
                for(int i = 0 ; i < list.get(index).getOptionss().size();i++){
                    list.get(index).getOptionss().get(i).setChecked(false);
                }
                list.get(index).getOptionss().get(position).setChecked(true);
                list.get(index).setOptionsId(list.get(index).getOptionss().get(position).getOptionsId());
                for(int i = 0;i < list.get(index).getOptionss().size();i++){
                    if(position != i){
                        list.get(index).getOptionss().get(i).setChecked(false);
                    }else{
                        list.get(index).getOptionss().get(i).setChecked(true);
                        list.get(index).setOptionsId(list.get(index).getOptionss().get(i).getOptionsId());
                    }
                }
                // The listener runs after the model is updated. The adapter does not refresh
                // itself, so other rows' checkboxes update only when the adapter is notified.
                onCheckedChangeListener.onAnswerChecked();
            }
        });
        return view;
    }
    public class HolderView {
        public TextView tv_lv_item_my_risk_assess;
        public CheckBox cb_lv_item_my_risk_assess;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
}
