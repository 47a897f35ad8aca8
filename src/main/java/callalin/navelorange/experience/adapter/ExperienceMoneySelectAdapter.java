/*
 * Shows the usable experience-money entries in a list, each row displaying the amount, a source
 * label and a validity date range. The constructor keeps the entity list passed in. It also takes
 * the resourceType-to-label map from the stored init data when both the data and the map are
 * non-null, so that getResource can turn each entry's code into a label. getView reuses recycled
 * rows through the HolderView tag, so a row's three TextViews are looked up once and then rebound
 * for each position.
 */
package callalin.navelorange.experience.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.experience.entity.ExperienceMoneySelectEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 可用体验金的adapter
 */
public class ExperienceMoneySelectAdapter extends BaseAdapter {

    private List<ExperienceMoneySelectEntity> moneySelectEntities=new ArrayList<>();

    /**
     * Lookup from an entry's resourceType code to its display label; it stays an empty map when no
     * init data or no map is stored, and getResource then shows only the prefix.
     */
    private Map<String,String> awardResourceTypes=new HashMap<>();

    private BaseActivity context;

    public ExperienceMoneySelectAdapter(BaseActivity context,List<ExperienceMoneySelectEntity> moneySelectEntities) {
        this.context=context;
        this.moneySelectEntities=moneySelectEntities;
        // PreferenceUtils.getInitData is called up to three times here, and the map reference is
        // taken only when both the init data and its awardResourceTypes are non-null.
        if (PreferenceUtils.getInitData(context)!=null) {
            if (PreferenceUtils.getInitData(context).awardResourceTypes!=null) {
                awardResourceTypes = PreferenceUtils.getInitData(context).awardResourceTypes;
            }
        }
    }

    @Override
    public int getCount() {
        // Row count follows the list passed to the constructor, which is held by reference, so
        // caller changes to it show up after notifyDataSetChanged.
        return moneySelectEntities.size();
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
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holderView;
        // A null view means no recycled row: inflate the layout, find the three TextViews and
        // store them in the tag; otherwise the holder set here earlier is read back from the tag.
        if (view == null) {
            holderView=new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_activity_exprience_money_select, null);
            holderView.item_item_activity_exprience_money_select_resource= (TextView) view.findViewById(R.id.item_item_activity_exprience_money_select_resource);
            holderView.tv_item_activity_exprience_money_select_money= (TextView) view.findViewById(R.id.tv_item_activity_exprience_money_select_money);
            holderView.tv_item_activity_exprience_money_select_date= (TextView) view.findViewById(R.id.tv_item_activity_exprience_money_select_date);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();

        }
        ExperienceMoneySelectEntity moneySelectEntity=moneySelectEntities.get(i);
        holderView.tv_item_activity_exprience_money_select_money.setText(moneySelectEntity.amount);
        holderView.item_item_activity_exprience_money_select_resource.setText(getResource(moneySelectEntity));
        // Start and end times each go through Utils.doDateFormatt with the yyyy-MM-dd pattern and
        // are joined by 至 after the 有效期： prefix.
        holderView.tv_item_activity_exprience_money_select_date.setText("有效期："+ Utils.doDateFormatt("yyyy-MM-dd",moneySelectEntity.startTime)+"至"+Utils.doDateFormatt("yyyy-MM-dd",moneySelectEntity.endTime));

        return view;
    }

    /**
     * Builds the source label: the prefix 来源: followed by the mapped label, or by nothing when the
     * code is empty per Utils.isEmpty or absent from the map. For example, with a map entry from
     * code 2 to label X, resourceType 2 shows 来源: X. resourceType -1, the entity's default, shows
     * just the prefix unless the map has a -1 key.
     */
    private String getResource(ExperienceMoneySelectEntity moneySelectEntity){
        String resource="";
        if (awardResourceTypes!=null) {
            if (!Utils.isEmpty(moneySelectEntity.resourceType)) {
                String mapped=awardResourceTypes.get(moneySelectEntity.resourceType);
                if (mapped!=null) {
                    resource=mapped;
                }
            }
        }
        return "来源: "+resource;
    }

    class HolderView {
        TextView item_item_activity_exprience_money_select_resource;
        TextView tv_item_activity_exprience_money_select_money;
        TextView tv_item_activity_exprience_money_select_date;

    }
}
