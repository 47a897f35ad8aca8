/*
 * Binds each lending record in a caller-supplied list to one row showing a masked phone number,
 * the record time to the minute, and the amount. The list is held by reference, so the caller
 * updates it in place and then notifies the adapter. getView follows the view-holder pattern: a
 * row is inflated and its three text views are looked up once, then reused with only their texts
 * reset. The phone masking, date formatting and amount formatting are all delegated to Utils.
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
import callalin.navelorange.experience.entity.ExperienceMoneyInvestRecordEntity;
import callalin.navelorange.tools.Utils;

public class ExperienceMoneyRecordInvesRecordAdapter extends BaseAdapter {

    private BaseActivity context;
    //出借记录
    private List<ExperienceMoneyInvestRecordEntity> moneyInvestRecordEntities = new ArrayList<>();

    public ExperienceMoneyRecordInvesRecordAdapter(BaseActivity context,List<ExperienceMoneyInvestRecordEntity> moneyInvestRecordEntities){
        // The context is kept only to build a LayoutInflater when getView has to inflate a new
        // row.
        this.context = context;
        this.moneyInvestRecordEntities = moneyInvestRecordEntities;
    }

    @Override
    public int getCount() {
        return moneyInvestRecordEntities.size();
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
        // Only a new row is inflated and has its three text views looked up; a recycled row gets
        // its holder back from the tag.
        if(convertView == null){
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_manage_money_tbjl,null);
            holderView.tv_item_manage_money_tbjl_phone = (TextView) convertView.findViewById(R.id.tv_item_manage_money_tbjl_phone);
            holderView.tv_item_manage_money_tbjl_time = (TextView) convertView.findViewById(R.id.tv_item_manage_money_tbjl_time);
            holderView.tv_item_manage_money_tbjl_money = (TextView) convertView.findViewById(R.id.tv_item_manage_money_tbjl_money);
            convertView.setTag(holderView);
        }else{
            holderView = (HolderView) convertView.getTag();
        }

        // The stored phone number is passed through Utils.doAsteriskFormat with the bounds 3 and 9
        // before it is displayed.
        String mobilePhone = Utils.doAsteriskFormat(moneyInvestRecordEntities.get(position).phone,3,9);
        holderView.tv_item_manage_money_tbjl_phone.setText(mobilePhone);
        // The time uses the yyyy-MM-dd HH:mm pattern, so the row shows both the day and the hour
        // and minute of the record, and the amount is passed through integer formatting.
        holderView.tv_item_manage_money_tbjl_time.setText(Utils.doDateFormatt("yyyy-MM-dd HH:mm",moneyInvestRecordEntities.get(position).createTime));
        holderView.tv_item_manage_money_tbjl_money.setText(Utils.doIntegerFormat(moneyInvestRecordEntities.get(position).amount));

        return convertView;
    }

    class HolderView{
        TextView tv_item_manage_money_tbjl_phone;
        TextView tv_item_manage_money_tbjl_time;
        TextView tv_item_manage_money_tbjl_money;


    }
}
