/*
 * Shows each disclosure entity as a row with an image loaded through xUtils, a title, and a
 * creation time formatted as yyyy-MM-dd. The constructor reads the display metrics once and
 * derives a single image height that every row uses. getView applies that height, and it adds top
 * padding only to the first row. The entity list is stored as passed in, not copied, so getCount
 * and getView always read its current contents.
 */
package callalin.navelorange.discover.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.entity.InformationDisclosureEntivity;
import callalin.navelorange.tools.Utils;

public class InformationDisclosureAdapter extends BaseAdapter{
    private List<InformationDisclosureEntivity> disclosureEntivities = new ArrayList<>();
    private BaseActivity context;
    private DisplayMetrics displayMetrics;
    private int height=0;
    public InformationDisclosureAdapter(BaseActivity context, List<InformationDisclosureEntivity> disclosureEntivities){
        this.context = context;
        this.disclosureEntivities = disclosureEntivities;
        displayMetrics = new DisplayMetrics();
        // Needs the activity's window manager, which is why the context is a BaseActivity rather
        // than a plain Context.
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width minus 10dp on each side, scaled by 66/125. For example, 1080 px at density
        // 3 gives (1080 - 60) / 125 * 66 = 538.56, which the int cast truncates to 538.
        height = (int) ((displayMetrics.widthPixels-10*displayMetrics.density*2)/125*66);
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
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_discover_informatio_disclosure, null);
            holderView.iv_item_activity_discover_informatio_disclosure = (ImageView) convertView.findViewById(R.id.iv_item_activity_discover_informatio_disclosure);
            holderView.tv_item_activity_discover_informatio_disclosure_title = (TextView) convertView.findViewById(R.id.tv_item_activity_discover_informatio_disclosure_title);
            holderView.tv_item_activity_discover_informatio_disclosure_time = (TextView) convertView.findViewById(R.id.tv_item_activity_discover_informatio_disclosure_time);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Only the first row gets 10dp of top padding. The else branch resets the padding, because
        // a view recycled from position 0 would otherwise keep it.
        if (position==0){
            convertView.setPadding(0,(int)(10*displayMetrics.density),0,0);
        }else {
            convertView.setPadding(0,0,0,0);
        }

        // The image box is fixed at full width and the precomputed height on every bind, so its
        // size does not depend on the downloaded image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        holderView.iv_item_activity_discover_informatio_disclosure.setLayoutParams(params);
        // xUtils loads the URL into the view asynchronously, using the options that Utils
        // supplies.
        x.image().bind(holderView.iv_item_activity_discover_informatio_disclosure, disclosureEntivities.get(position).imageUrl, Utils.getSImageOptions(context));
        holderView.tv_item_activity_discover_informatio_disclosure_title.setText(disclosureEntivities.get(position).title);
        // createTime is handed to Utils.doDateFormatt with the yyyy-MM-dd pattern; the row shows
        // only the date part.
        holderView.tv_item_activity_discover_informatio_disclosure_time.setText(Utils.doDateFormatt("yyyy-MM-dd", disclosureEntivities.get(position).createTime));


        return convertView;
    }

    /**
     * Holds the views of one inflated row and is stored as that row's tag, so recycled rows skip
     * findViewById.
     */
    class HolderView {
        ImageView iv_item_activity_discover_informatio_disclosure;
        TextView tv_item_activity_discover_informatio_disclosure_title,tv_item_activity_discover_informatio_disclosure_time;
        CheckBox cb_item_activity_discover_action_list;
    }
}
