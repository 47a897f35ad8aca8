/*
 * Binds each of the user's lending records in a caller-supplied list to one row showing the
 * product name, a status badge, the amount, the expected income, the annual rate, the term, and a
 * date. Status codes choose which of two badge views is visible, period-unit codes choose the
 * suffix for the term, and whether a repay date is present decides which date label is shown.
 * Number formatting is left to Utils, with integer formatting for the amount and decimal
 * formatting for the income and rate. The inflater is built once in the constructor and reused for
 * every new row.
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
import callalin.navelorange.experience.entity.ExperienceMoneyMyEntity;
import callalin.navelorange.tools.Utils;

public class ExperienceMoneyMyAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<ExperienceMoneyMyEntity> moneyMyEntities = new ArrayList<>();

    public ExperienceMoneyMyAdapter(BaseActivity context,  List<ExperienceMoneyMyEntity> moneyMyEntities){
        // The inflater is created once here, so getView never has to build one from the context
        // per row.
        this.layoutInflater = LayoutInflater.from(context);
        this.moneyMyEntities = moneyMyEntities;
    }

    @Override
    public int getCount() {
        return moneyMyEntities.size();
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
        // A new row is inflated and all eight child views are looked up and cached; a recycled row
        // reuses that holder, so its views still carry the previous row's values and visibilities
        // until they are reset below.
        if(convertView == null){
            holderView = new HolderView();
            convertView = layoutInflater.inflate(R.layout.item_activity_experience_money_my,null);

            holderView.tv_item_activity_experience_money_my_name = (TextView) convertView.findViewById(R.id.tv_item_activity_experience_money_my_name);//产品名称
            holderView.tv_item_activity_experience_money_my_status_2 = (TextView) convertView.findViewById(R.id.tv_item_activity_experience_money_my_status_2);//出借中
            holderView.tv_item_activity_experience_money_my_status_1 = (TextView) convertView.findViewById(R.id.tv_item_activity_experience_money_my_status_1);//已结束

            holderView.tv_item_activity_experience_money_my_amount = (TextView) convertView.findViewById(R.id.tv_item_activity_experience_money_my_amount);//出借金额
            holderView.tv_item_activity_experience_money_my_income = (TextView) convertView.findViewById(R.id.tv_item_activity_experience_money_my_income);//预期收益
            holderView.tv_item_activity_experience_money_my_repayRate = (TextView) convertView.findViewById(R.id.tv_item_activity_experience_money_my_repayRate);//年化利率

            holderView.tv_item_activity_experience_money_my_period = (TextView) convertView.findViewById(R.id.tv_item_activity_experience_money_my_period);//出借期限
            holderView.tv_item_activity_experience_money_my_repayDate = (TextView) convertView.findViewById(R.id.tv_item_activity_experience_money_my_repayDate);//到期日期


            convertView.setTag(holderView);
        }else{
            holderView = (HolderView) convertView.getTag();
        }
        //设置值
        final ExperienceMoneyMyEntity entity = moneyMyEntities.get(position);
        holderView.tv_item_activity_experience_money_my_name.setText(entity.productName);
        // Statuses "0", "2" and "3" all show the lending badge and "4" shows the ended badge; any
        // other status changes neither badge's visibility.
        if("2".equals(entity.status)||"3".equals(entity.status)|| "0".equals(entity.status)){
            // 出借中
            holderView.tv_item_activity_experience_money_my_status_1.setVisibility(View.GONE);
            holderView.tv_item_activity_experience_money_my_status_2.setVisibility(View.VISIBLE);
        }else if("4".equals(entity.status)){
            //已结束
            holderView.tv_item_activity_experience_money_my_status_1.setVisibility(View.VISIBLE);
            holderView.tv_item_activity_experience_money_my_status_2.setVisibility(View.GONE);
        }
        (holderView.tv_item_activity_experience_money_my_amount).setText(Utils.doIntegerFormat(entity.amount));
        (holderView.tv_item_activity_experience_money_my_income).setText(Utils.doDecimalFormat(entity.income));
        (holderView.tv_item_activity_experience_money_my_repayRate).setText(Utils.doDecimalFormat(entity.repayRate)+"%");

        String periodUnit = "";
        // Codes "0", "1" and "2" give day, month and year suffixes; any other code leaves the
        // suffix empty, so a period of 30 with unit "0" shows "出借期限: 30天" and with an unknown unit
        // shows "出借期限: 30".
        if("0".equals(entity.periodUnit)){
            periodUnit = "天";
        }else if("1".equals(entity.periodUnit)){
            periodUnit = "个月";
        }else if("2".equals(entity.periodUnit)){
            periodUnit = "年";
        }
        holderView.tv_item_activity_experience_money_my_period.setText("出借期限: "+entity.period+periodUnit);

        // With no repay date the row falls back to the creation date, formatted as yyyy-MM-dd
        // under the lending-date label; otherwise the repay date is shown as stored under the
        // due-date label.
        if(Utils.isEmpty(entity.repayDate)){
            holderView.tv_item_activity_experience_money_my_repayDate.setText("出借日期："+Utils.doDateFormatt("yyyy-MM-dd",entity.createTime));
        }else {
            holderView.tv_item_activity_experience_money_my_repayDate.setText("到期日期: " + entity.repayDate);
        }
        return convertView;
    }

    /**
     * Caches a row's eight text views, including both status badges, so rebinding only sets texts
     * and visibilities.
     */
    class HolderView{
        TextView tv_item_activity_experience_money_my_name;
        TextView tv_item_activity_experience_money_my_status_1;
        TextView tv_item_activity_experience_money_my_status_2;

        TextView tv_item_activity_experience_money_my_amount;
        TextView tv_item_activity_experience_money_my_income;
        TextView tv_item_activity_experience_money_my_repayRate;
        TextView tv_item_activity_experience_money_my_period;
        TextView tv_item_activity_experience_money_my_repayDate;

    }
}
