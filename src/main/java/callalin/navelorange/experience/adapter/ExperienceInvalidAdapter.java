/*
 * Binds each entry of a caller-supplied list to one row that shows the entry's amount, its end
 * time formatted as a day, and a source label. The constructor reads a map from resource-type
 * codes to display names out of stored init data once, and getSource resolves each row's label
 * from that map. The list is held by reference, so changes to it appear after the adapter is told
 * the data set changed. Rows follow the view-holder pattern: a row is inflated once and then
 * reused with only its texts reset.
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
import callalin.navelorange.experience.entity.ExperienceMergeEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class ExperienceInvalidAdapter extends BaseAdapter {

    private BaseActivity context;
    public List<ExperienceMergeEntity> invalidEntities = new ArrayList<>();
    /**
     * Starts as an empty map, so when the stored init data or its map is missing, getSource still
     * has a map to look in and only the prefix is shown.
     */
    private Map<String,String> awardResourceTypes = new HashMap<>();

    public ExperienceInvalidAdapter(BaseActivity context,List<ExperienceMergeEntity> experienceMergeEntities){
        this.context = context;
        this.invalidEntities = experienceMergeEntities;
        // The map is read once here rather than per row, so getView does no preference reads while
        // the list scrolls.
        if(PreferenceUtils.getInitData(context)!=null&&PreferenceUtils.getInitData(context).awardResourceTypes!=null){
            awardResourceTypes = PreferenceUtils.getInitData(context).awardResourceTypes;
        }
    }

    @Override
    public int getCount() {
        return invalidEntities.size();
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
        // A new row is inflated and its views cached in the tag; a recycled row reuses the cached
        // holder.
        if(convertView == null){
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_experience_invalid,null);
            holderView.tv_item_item_experience_invalid_money = (TextView) convertView.findViewById(R.id.tv_item_item_experience_invalid_money);
            holderView.tv_item_item_experience_invalid_source = (TextView) convertView.findViewById(R.id.tv_item_item_experience_invalid_source);
            holderView.tv_item_item_experience_invalid_data = (TextView) convertView.findViewById(R.id.tv_item_item_experience_invalid_data);
            convertView.setTag(holderView);
        }else{
            holderView = (HolderView) convertView.getTag();
        }
        // All three texts are set on every bind, so a recycled row never shows values from its
        // earlier position.
        holderView.tv_item_item_experience_invalid_money.setText(invalidEntities.get(position).amount);
        // Only the end time is shown, as a yyyy-MM-dd day.
        holderView.tv_item_item_experience_invalid_data.setText(Utils.doDateFormatt("yyyy-MM-dd",invalidEntities.get(position).endTime));
        holderView.tv_item_item_experience_invalid_source.setText(getSource(invalidEntities.get(position)));

        return convertView;
    }


    class HolderView{
        //出借体验金
        TextView tv_item_item_experience_invalid_money;
        TextView tv_item_item_experience_invalid_source;
        TextView tv_item_item_experience_invalid_data;

    }

    /**
     * Builds the "来源: " label: when the entry has a non-empty resource type, the name mapped to
     * that code follows the prefix; an empty or missing type gives the prefix followed by an empty
     * string.
     */
    private String getSource(ExperienceMergeEntity experienceMergeEntity) {
        String source = "";
        if(awardResourceTypes!=null&&!Utils.isEmpty(experienceMergeEntity.resourceType)){
            source = awardResourceTypes.get(experienceMergeEntity.resourceType);
        }
        return "来源: "+source;
    }

}
