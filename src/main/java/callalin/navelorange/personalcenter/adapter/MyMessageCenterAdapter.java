/*
 * Binds message entities to rows showing the title, a yyyy-MM-dd date and the content. Status "0"
 * renders a row as unread, with the status icon visible and darker title and content colours. Any
 * other status renders it as read. Rows are recycled through a HolderView stored in each view's
 * tag.
 */
package callalin.navelorange.personalcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.entity.FragmentMyMessageEntity;
import callalin.navelorange.tools.MyTextView;
import callalin.navelorange.tools.Utils;

public class MyMessageCenterAdapter extends BaseAdapter {
    private BaseActivity context;
    /**
     * The empty initial list is always replaced by the constructor argument, which is held as
     * passed.
     */
    private List<FragmentMyMessageEntity> messageEntities = new ArrayList<>();
    public MyMessageCenterAdapter(BaseActivity context, List<FragmentMyMessageEntity> messageEntities) {
        super();
        this.context = context;
        this.messageEntities = messageEntities;


    }

    @Override
    public int getCount() {
        return messageEntities.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        HolderView holderView;
        if (view == null) {
            holderView = new HolderView();
            // Inflated with a null parent, so the item root's layout params are not resolved
            // against the ListView.
            view = LayoutInflater.from(context).inflate(R.layout.item_activity_my_message_center, null);
            holderView.iv_item_activity_my_message_center_reads_the_status = (ImageView) view.findViewById(R.id.iv_item_activity_my_message_center_reads_the_status);
            holderView.tv_item_activity_my_message_center_title = (TextView) view.findViewById(R.id.tv_item_activity_my_message_center_title);
            holderView.tv_item_activity_my_message_center_time = (TextView) view.findViewById(R.id.tv_item_activity_my_message_center_time);
            holderView.tv_item_activity_my_message_center_content = (MyTextView) view.findViewById(R.id.tv_item_activity_my_message_center_content);
            view.setTag(holderView);

        }else{
            holderView = (HolderView) view.getTag();
        }
        // Only status "0" counts as unread, so any other value, including null, gets the read
        // style: the icon hidden with INVISIBLE and the lighter text_content and ccc colours.
        // Every branch sets the icon and both colours, because recycled rows keep the previous
        // message's style.
        if("0".equals(messageEntities.get(i).status)){
            holderView.iv_item_activity_my_message_center_reads_the_status.setVisibility(View.VISIBLE);
            holderView.tv_item_activity_my_message_center_title.setTextColor(context.getResources().getColor(R.color.text_title));
            holderView.tv_item_activity_my_message_center_content.setTextColor(context.getResources().getColor(R.color.text_content));
        }else{
            holderView.iv_item_activity_my_message_center_reads_the_status.setVisibility(View.INVISIBLE);
            holderView.tv_item_activity_my_message_center_title.setTextColor(context.getResources().getColor(R.color.text_content));
            holderView.tv_item_activity_my_message_center_content.setTextColor(context.getResources().getColor(R.color.ccc));
        }
        holderView.tv_item_activity_my_message_center_title.setText(messageEntities.get(i).title);
        // createTime goes through Utils.doDateFormatt with the yyyy-MM-dd pattern.
        holderView.tv_item_activity_my_message_center_time.setText(Utils.doDateFormatt("yyyy-MM-dd",messageEntities.get(i).createTime));
        holderView.tv_item_activity_my_message_center_content.setText(messageEntities.get(i).content);

        return view;
    }

    /**
     * The content view is the custom MyTextView, so it is cast to that type at lookup.
     */
    public class HolderView {
        public ImageView iv_item_activity_my_message_center_reads_the_status;
        public TextView tv_item_activity_my_message_center_title;
        public TextView tv_item_activity_my_message_center_time;
        MyTextView tv_item_activity_my_message_center_content;
    }
}
