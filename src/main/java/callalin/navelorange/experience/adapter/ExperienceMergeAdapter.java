/*
 * Binds each entry of a caller-supplied list to one row that shows its amount, its valid period
 * and a source label. The period is the start and end times, each formatted as yyyy.MM.dd and
 * joined by a hyphen. The source label comes from a map of resource-type codes to display names,
 * read once from stored init data in the constructor and used by getSource. The list is kept by
 * reference, so the caller changes it in place and then notifies the adapter. Rows are inflated
 * once and then reused through a cached holder.
 */
package callalin.navelorange.experience.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public class ExperienceMergeAdapter extends BaseAdapter {

    private BaseActivity context;
    //汇总体验金
    public List<ExperienceMergeEntity> mergeEntities = new ArrayList<>();
    /**
     * Starts as an empty map, so a missing init data object or a missing map inside it leaves
     * getSource looking in an empty map rather than a null field.
     */
    private Map<String,String> awardResourceTypes = new HashMap<>();

    public ExperienceMergeAdapter(BaseActivity context,List<ExperienceMergeEntity> experienceMergeEntities){
        this.context = context;
        this.mergeEntities = experienceMergeEntities;
        // The map is captured at construction, so every row this adapter binds resolves names
        // against the same map.
        if(PreferenceUtils.getInitData(context)!=null&&PreferenceUtils.getInitData(context).awardResourceTypes!=null){
            awardResourceTypes = PreferenceUtils.getInitData(context).awardResourceTypes;
        }
    }
    @Override
    public int getCount() {
        return mergeEntities.size();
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
        // Only a new row is inflated and has its views looked up; a recycled row takes its holder
        // from the tag set here.
        if(convertView == null){
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_experience_merge,null);
            holderView.tv_item_item_experience_merge_money = (TextView) convertView.findViewById(R.id.tv_item_item_experience_merge_money);
            holderView.tv_item_item_experience_merge_source = (TextView) convertView.findViewById(R.id.tv_item_item_experience_merge_source);
            holderView.tv_item_item_experience_merge_data = (TextView) convertView.findViewById(R.id.tv_item_item_experience_merge_data);
            holderView.ll_item_activity_experience_To_use_the = (LinearLayout) convertView.findViewById(R.id.ll_item_activity_experience_To_use_the);
            convertView.setTag(holderView);
        }else{
            holderView = (HolderView) convertView.getTag();
        }
        holderView.tv_item_item_experience_merge_money.setText(mergeEntities.get(position).amount);
        // Both ends use the same yyyy.MM.dd pattern, so the label reads as start, hyphen, end,
        // with no spaces around the hyphen.
        holderView.tv_item_item_experience_merge_data.setText(Utils.doDateFormatt("yyyy.MM.dd",mergeEntities.get(position).startTime)+"-"+Utils.doDateFormatt("yyyy.MM.dd",mergeEntities.get(position).endTime));
        holderView.tv_item_item_experience_merge_source.setText(getSource(mergeEntities.get(position)));

        return convertView;
    }

    class HolderView{
        //出借体验金
        TextView tv_item_item_experience_merge_money;
        TextView tv_item_item_experience_merge_source;
        TextView tv_item_item_experience_merge_data;
        LinearLayout ll_item_activity_experience_To_use_the;
    }

    /**
     * Returns "来源: " followed by the name mapped to the entry's resource type; with an empty type
     * the lookup is skipped and only the prefix, followed by an empty string, is returned.
     */
    private String getSource(ExperienceMergeEntity experienceMergeEntity) {
        String source = "";
        if(awardResourceTypes!=null&&!Utils.isEmpty(experienceMergeEntity.resourceType)){
            source = awardResourceTypes.get(experienceMergeEntity.resourceType);
        }
        return "来源: "+source;
    }
}
