/*
 * Shows each disclosure entity as a compact row with an image and a title, using its own home
 * layout. The entity list is stored as passed in, not copied, and getCount and getView read it on
 * each call. Unlike the full disclosure list, it sets no computed size or padding and leaves
 * sizing to the layout. getItem and getItemId return null and 0.
 */
package callalin.navelorange.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.entity.InformationDisclosureEntivity;
import callalin.navelorange.tools.Utils;

public class InformationDisclosureHomeAdapter extends BaseAdapter {
    private List<InformationDisclosureEntivity> disclosureEntivities = new ArrayList<>();
    private BaseActivity context;

    public InformationDisclosureHomeAdapter(BaseActivity context, List<InformationDisclosureEntivity> disclosureEntivities) {
        this.context = context;
        this.disclosureEntivities = disclosureEntivities;
    }

    @Override
    public int getCount() {
        return disclosureEntivities.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // Inflating and the id lookups run only for a new row; a recycled row gets its HolderView
        // back from the tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_discover_informatio_disclosure_home, null);
            holderView.iv_item_activity_discover_informatio_disclosure_home = (ImageView) convertView.findViewById(R.id.iv_item_activity_discover_informatio_disclosure_home);
            holderView.tv_item_activity_discover_informatio_disclosure_home = (TextView) convertView.findViewById(R.id.tv_item_activity_discover_informatio_disclosure_home);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // Utils.isEmpty decides whether a load is started, so no image request is made for an
        // entity without an imageUrl.
        if (!Utils.isEmpty(disclosureEntivities.get(position).imageUrl)) {
            // Uses the options from Utils.getYImageOptions, which differ from the ones the full
            // disclosure list uses.
            x.image().bind(holderView.iv_item_activity_discover_informatio_disclosure_home, disclosureEntivities.get(position).imageUrl, Utils.getYImageOptions(context));
        }
        holderView.tv_item_activity_discover_informatio_disclosure_home.setText(disclosureEntivities.get(position).title);


        return convertView;
    }

    /**
     * Caches one row's views; getView looks them up once per inflated row and reuses them after
     * that.
     */
    class HolderView {
        ImageView iv_item_activity_discover_informatio_disclosure_home;
        TextView tv_item_activity_discover_informatio_disclosure_home;
        CheckBox cb_item_activity_discover_action_list;
    }
}
