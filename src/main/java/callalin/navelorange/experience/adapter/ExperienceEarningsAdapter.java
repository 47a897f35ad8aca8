/*
 * Binds each earnings record in a caller-supplied list to one row of the earnings item layout for
 * an AdapterView such as a ListView. The list is held by reference, so getCount and getView read
 * whatever it holds when they are called; a caller that changes the list has to call
 * notifyDataSetChanged before the view shows the change. Each row shows the record's amount and
 * income with a yuan suffix, its product name, its creation time formatted as a day, and its repay
 * date as stored.
 */
package callalin.navelorange.experience.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.experience.entity.ExperienceEarningsEntity;
import callalin.navelorange.tools.Utils;

public class ExperienceEarningsAdapter  extends BaseAdapter{

    private BaseActivity context;
    public List<ExperienceEarningsEntity> earningsEntities = new ArrayList<>();


    /**
     * The context is kept only so getView can build a LayoutInflater from it when a row has to be
     * inflated.
     */
    public ExperienceEarningsAdapter(BaseActivity context,List<ExperienceEarningsEntity> experienceEarningsEntities){
        this.context = context;
        this.earningsEntities = experienceEarningsEntities;
    }
    @Override
    public int getCount() {
        return earningsEntities.size();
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
        // Only a brand-new row is inflated and has its child views looked up; the holder is stored
        // as the tag, so a recycled row skips both steps.
        if(convertView == null){
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_experience_earnings,null);
            holderView.tv_experience_earnings_money = (TextView) convertView.findViewById(R.id.tv_experience_earnings_money);
            holderView.tv_experience_earnings_title = (TextView) convertView.findViewById(R.id.tv_experience_earnings_title);
            holderView.tv_experience_earnings_data = (TextView) convertView.findViewById(R.id.tv_experience_earnings_data);
            holderView.tv_experience_record_earnings_money = (TextView) convertView.findViewById(R.id.tv_experience_record_earnings_money);
            holderView.tv_experience_record_earnings_data = (TextView) convertView.findViewById(R.id.tv_experience_record_earnings_data);
            convertView.setTag(holderView);
        }else{
            holderView = (HolderView) convertView.getTag();
        }

        // Every text is set on every call, recycled row or not, so nothing from the row's earlier
        // position is left showing; an amount of 100 shows as "100元".
        holderView.tv_experience_earnings_money.setText(earningsEntities.get(position).amount+"元");
        holderView.tv_experience_earnings_title.setText(earningsEntities.get(position).productName);
        // Only the creation time is reformatted, to the yyyy-MM-dd pattern; the repay date further
        // down is shown exactly as the entity holds it.
        String createTime = Utils.doDateFormatt("yyyy-MM-dd",earningsEntities.get(position).createTime);
        holderView.tv_experience_earnings_data.setText("出借日:"+createTime);
        holderView.tv_experience_record_earnings_money.setText(earningsEntities.get(position).income+"元");
        holderView.tv_experience_record_earnings_data.setText("利息到账日:"+earningsEntities.get(position).repayDate);
        return convertView;
    }

    /**
     * Caches a row's five text views once, so binding a recycled row costs no findViewById calls.
     */
    class HolderView{
        TextView tv_experience_earnings_money;
        TextView tv_experience_earnings_title;
        TextView tv_experience_earnings_data;
        TextView tv_experience_record_earnings_money;
        TextView tv_experience_record_earnings_data;

    }
}
