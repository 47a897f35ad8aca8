/*
 * Binds a list of NotificationEntity records, held by reference from the caller, to rows showing
 * each title and its creation date. Each row is inflated once and later reused through a
 * HolderView stored as its tag.
 */
package callalin.navelorange.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.home.entity.NotificationEntity;
import callalin.navelorange.tools.Utils;

public class NotificationAdapter extends BaseAdapter {
    private BaseActivity baseActivity;
    private List<NotificationEntity> notificationEntities = new ArrayList<NotificationEntity>();

    public NotificationAdapter(BaseActivity baseActivity, List<NotificationEntity> notificationEntities) {
        this.baseActivity = baseActivity;
        this.notificationEntities = notificationEntities;
    }

    @Override
    public int getCount() {
        return notificationEntities.size();
    }

    @Override
    public Object getItem(int i) {
        // Always returns null; rows read straight from notificationEntities by index.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holderView = null;

        // A new row is inflated with a null parent, so the item root's layout params are not
        // applied.
        if (view == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(baseActivity).inflate(R.layout.item_activity_notification, null);
            holderView.tv_item_activity_notification_title = (TextView)view.findViewById(R.id.tv_item_activity_notification_title);
            holderView.tv_item_activity_notification_time = (TextView)view.findViewById(R.id.tv_item_activity_notification_time);

            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        holderView.tv_item_activity_notification_title.setText(notificationEntities.get(i).title);
        // createTime goes through Utils.doDateFormatt with the pattern yyyy-MM-dd and is prefixed
        // with 发布时间 (publish time).
        holderView.tv_item_activity_notification_time.setText("发布时间：" + Utils.doDateFormatt("yyyy-MM-dd", notificationEntities.get(i).createTime));

        return view;
    }

    class HolderView {
        TextView tv_item_activity_notification_title;
        TextView tv_item_activity_notification_time;
    }
}
