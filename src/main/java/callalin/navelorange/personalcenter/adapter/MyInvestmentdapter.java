/*
 * Supplies the rows of the user's investment list, one per InvestmenEntity, showing the product
 * name, an integer-formatted amount, a period with its unit and a yyyy-MM-dd creation date. Row
 * views are reused through a HolderView kept in the tag. Clicking a row's returned-money label
 * opens one of two detail screens, chosen by the entity's productCategoryType, with that row's
 * data.
 */
package callalin.navelorange.personalcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.activity.MyInvestmentRepaymentActivity;
import callalin.navelorange.personalcenter.activity.MyInvestmentReturnedActivity;
import callalin.navelorange.personalcenter.entity.InvestmenEntity;
import callalin.navelorange.tools.Utils;

public class MyInvestmentdapter extends BaseAdapter {
    private List<InvestmenEntity> investmenEntities = new ArrayList<>();
    private BaseActivity context;

    /**
     * Keeps the caller's list itself, so clicks and rebinds read its current contents by index.
     */
    public MyInvestmentdapter(BaseActivity context, List<InvestmenEntity> investmenEntities) {
        this.context = context;
        this.investmenEntities = investmenEntities;
    }

    @Override
    public int getCount() {
        return investmenEntities.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        HolderView holderView;
        if (view == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_fragment_my_invesment, null);
            holderView.tv_item_fragment_my_invesment_returned_money = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_returned_money);
            holderView.tv_item_fragment_my_invesment_name = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_name);
            holderView.tv_item_fragment_my_invesment_money = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_money);
            holderView.tv_item_fragment_my_invesment_period = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_period);
            holderView.tv_item_fragment_my_invesment_period_unit = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_period_unit);
            holderView.tv_item_fragment_my_invesment_time = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_time);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        InvestmenEntity investmenEntity = investmenEntities.get(i);
        holderView.tv_item_fragment_my_invesment_name.setText(investmenEntity.productName);
        holderView.tv_item_fragment_my_invesment_money.setText(Utils.doIntegerFormat(investmenEntity.amount));
        holderView.tv_item_fragment_my_invesment_period.setText(investmenEntity.period);
        // Turns the period unit code into its display word: "0" gives 天, "1" gives 个月, "2" gives
        // 年, and any other value leaves the unit empty. So period "6" with unit "1" reads as 6 and
        // 个月 in two separate text views.
        String periodUnit = "";
        if ("0".equals(investmenEntity.periodUnit)) {
            periodUnit = "天";
        } else if ("1".equals(investmenEntity.periodUnit)) {
            periodUnit = "个月";
        } else if ("2".equals(investmenEntity.periodUnit)) {
            periodUnit = "年";
        }
        holderView.tv_item_fragment_my_invesment_period_unit.setText(periodUnit);
        holderView.tv_item_fragment_my_invesment_time.setText(Utils.doDateFormatt("yyyy-MM-dd", investmenEntity.createTime));

        // The listener is replaced on every bind so that a recycled row opens the entity now at
        // this position rather than the one it showed before.
        holderView.tv_item_fragment_my_invesment_returned_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Category "0" opens MyInvestmentReturnedActivity with only the entity id. Any
                // other category, including null, opens MyInvestmentRepaymentActivity with the
                // whole entity. The entity is fetched at click time by the captured position.
                if ("0".equals(investmenEntities.get(i).productCategoryType)) {
                    MyInvestmentReturnedActivity.launchActivity(context, investmenEntities.get(i).id);
                } else {
                    MyInvestmentRepaymentActivity.launchActivity(context, investmenEntities.get(i));
                }
            }
        });
        return view;
    }

    class HolderView {
        TextView tv_item_fragment_my_invesment_name;
        TextView tv_item_fragment_my_invesment_money;
        TextView tv_item_fragment_my_invesment_period;
        TextView tv_item_fragment_my_invesment_period_unit;
        TextView tv_item_fragment_my_invesment_time;
        TextView tv_item_fragment_my_invesment_returned_money;
    }
}
