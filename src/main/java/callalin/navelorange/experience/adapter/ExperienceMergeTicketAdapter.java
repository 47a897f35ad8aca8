/*
 * Shows entries of a caller-supplied list as rows with a check box, an amount, a dotted
 * start-to-end date range and a source label, and keeps track of which entries the user has
 * checked. The checked state lives in this adapter, keyed by entity object, not in the row views,
 * so it survives row recycling and scrolling. getView first restores a row's check box from that
 * set with no listener attached, then attaches a listener that adds or removes that row's entity.
 * Source labels are resolved through a type-code-to-name map read once from stored init data in
 * the constructor.
 */
package callalin.navelorange.experience.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.experience.entity.ExperienceMergeEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class ExperienceMergeTicketAdapter extends BaseAdapter {
    private BaseActivity context;
    public List<ExperienceMergeEntity> experienceMergeEntities = new ArrayList<>();
    private Map<String,String> awardResourceTypes = new HashMap<>();
    /**
     * Backed by an IdentityHashMap, so membership is decided by object identity rather than
     * equals: two distinct entities with equal fields are tracked separately, and an entity stays
     * checked after the list is reordered as long as the same object is still in it.
     */
    private Set<ExperienceMergeEntity> checkedEntities = Collections.newSetFromMap(new IdentityHashMap<ExperienceMergeEntity, Boolean>());

    /**
     * The list is kept by reference, not copied.
     */
    public ExperienceMergeTicketAdapter(BaseActivity context, List<ExperienceMergeEntity> experienceMergeEntities){
        this.context = context;
        this.experienceMergeEntities = experienceMergeEntities;
        if(PreferenceUtils.getInitData(context)!=null&&PreferenceUtils.getInitData(context).awardResourceTypes!=null){
            awardResourceTypes = PreferenceUtils.getInitData(context).awardResourceTypes;
        }
    }

    @Override
    public int getCount() {
        return experienceMergeEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * The check box is set from the checked state kept for the row's ticket, so a recycled row
     * shows the state of the ticket it now shows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // A new row is inflated and its views cached in the tag; a recycled row reuses the holder,
        // and with it the check box that may still carry a listener bound to its previous entity.
        if(convertView == null){
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_experience_merge_ticket,null);
            holderView.cb_item_item_experience_earnings_ticket = (CheckBox) convertView.findViewById(R.id.cb_item_item_experience_earnings_ticket);
            holderView.tv_item_item_experience_earnings_ticket_money = (TextView) convertView.findViewById(R.id.tv_item_item_experience_earnings_ticket_money);
            holderView.tv_item_item_experience_earnings_ticket_source = (TextView) convertView.findViewById(R.id.tv_item_item_experience_earnings_ticket_source);
            holderView.tv_item_item_experience_earnings_ticket_data = (TextView) convertView.findViewById(R.id.tv_item_item_experience_earnings_ticket_data);
            convertView.setTag(holderView);
        }else{
            holderView = (HolderView) convertView.getTag();
        }
        holderView.tv_item_item_experience_earnings_ticket_money.setText(experienceMergeEntities.get(position).amount);
        holderView.tv_item_item_experience_earnings_ticket_data.setText(Utils.doDateFormatt("yyyy.MM.dd",experienceMergeEntities.get(position).startTime)+"-"+Utils.doDateFormatt("yyyy.MM.dd",experienceMergeEntities.get(position).endTime));
        holderView.tv_item_item_experience_earnings_ticket_source.setText(getSource(experienceMergeEntities.get(position)));
        // Captured as final so that the listener created below toggles this exact object, whatever
        // position the row later moves to.
        final ExperienceMergeEntity entity = experienceMergeEntities.get(position);
        // The old listener must be detached first, because setChecked on a recycled row would
        // otherwise fire it and add or remove the previous row's entity from the set.
        holderView.cb_item_item_experience_earnings_ticket.setOnCheckedChangeListener(null);
        holderView.cb_item_item_experience_earnings_ticket.setChecked(checkedEntities.contains(entity));
        // A fresh listener is attached on every bind, so a user tap only ever changes membership
        // for the entity the row currently shows.
        holderView.cb_item_item_experience_earnings_ticket.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkedEntities.add(entity);
                }else{
                    checkedEntities.remove(entity);
                }
            }
        });
        return convertView;
    }

    class HolderView{
        CheckBox cb_item_item_experience_earnings_ticket;
        TextView tv_item_item_experience_earnings_ticket_money;
        TextView tv_item_item_experience_earnings_ticket_source;
        TextView tv_item_item_experience_earnings_ticket_data;

    }

    /**
     * Returns "来源: " plus the display name mapped to the entry's resource type; with an empty type
     * the map is not consulted and only the prefix, followed by an empty string, is returned.
     */
    private String getSource(ExperienceMergeEntity experienceMergeEntity) {
        String source = "";
        if(awardResourceTypes!=null&&!Utils.isEmpty(experienceMergeEntity.resourceType)){
            source = awardResourceTypes.get(experienceMergeEntity.resourceType);
        }
        return "来源: "+source;
    }
}
