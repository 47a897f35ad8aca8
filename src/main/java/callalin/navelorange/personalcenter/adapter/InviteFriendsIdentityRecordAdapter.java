/*
 * Shows a paged list of level-change records in a RecyclerView, with one extra footer row after
 * the records. getItemViewType makes every position before the last a record row and the last one
 * a footer, and onCreateViewHolder inflates the matching layout. onBindViewHolder either fills a
 * DataViewHolder from the record at that position or lets the FooterViewHolder decide its own text
 * and visibility. The footer reads the isNoMore flag and the layout manager passed in, so both are
 * shared state that the caller keeps up to date.
 */
package callalin.navelorange.personalcenter.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.entity.IdentityRecordEntity;
import callalin.navelorange.tools.Utils;

public class InviteFriendsIdentityRecordAdapter extends RecyclerView.Adapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private BaseActivity baseActivity;
    private List<IdentityRecordEntity> recordEntities = new ArrayList<>();
    /**
     * Read only when the footer is bound, so after calling isNoMore the caller must rebind the
     * footer for its text to change.
     */
    private boolean isNoMore;//没有更多数据
    private LinearLayoutManager linearLayoutManager;

    public InviteFriendsIdentityRecordAdapter(BaseActivity baseActivity, LinearLayoutManager linearLayoutManager, List<IdentityRecordEntity> recordEntities) {
        this.baseActivity = baseActivity;
        this.linearLayoutManager = linearLayoutManager;
        // The list is kept by reference, so records the caller adds are shown once the adapter is
        // notified.
        this.recordEntities = recordEntities;
    }

    public void isNoMore(boolean isNoMore) {
        this.isNoMore = isNoMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than TYPE_ITEM or TYPE_FOOTER, which
        // getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(baseActivity).inflate(R.layout.item_activity_invite_friends_identity_record, parent, false);
            holder = new DataViewHolder(view);
        } else if (TYPE_FOOTER == viewType) {
            view = LayoutInflater.from(baseActivity).inflate(R.layout.all_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            ((DataViewHolder) holder).setData(position);
        } else if (TYPE_FOOTER == getItemViewType(position)) {
            ((FooterViewHolder) holder).visibility();
        }
    }

    @Override
    public int getItemCount() {
        return recordEntities.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 records the count is 4: positions 0 to 2 are records and position 3 is the
        // footer; an empty list yields only the footer, at position 0.
        return getItemCount() - 1 > position ? TYPE_ITEM : TYPE_FOOTER;
    }

    class DataViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_activity_invite_friends_identity_record_date;
        private TextView tv_item_activity_invite_friends_identity_record_time;
        private TextView tv_item_activity_invite_friends_identity_record_before_the_change;
        private TextView tv_item_activity_invite_friends_identity_record_after_the_change;

        public DataViewHolder(View itemView) {
            super(itemView);
            tv_item_activity_invite_friends_identity_record_date = (TextView) itemView.findViewById(R.id.tv_item_activity_invite_friends_identity_record_date);
            tv_item_activity_invite_friends_identity_record_time = (TextView) itemView.findViewById(R.id.tv_item_activity_invite_friends_identity_record_time);
            tv_item_activity_invite_friends_identity_record_before_the_change = (TextView) itemView.findViewById(R.id.tv_item_activity_invite_friends_identity_record_before_the_change);
            tv_item_activity_invite_friends_identity_record_after_the_change = (TextView) itemView.findViewById(R.id.tv_item_activity_invite_friends_identity_record_after_the_change);
        }

        public void setData(int position) {
            IdentityRecordEntity recordEntity = recordEntities.get(position);
            // Date and time both come from the same createTime, split into a yyyy-MM-dd text and
            // an HH:mm:ss text.
            tv_item_activity_invite_friends_identity_record_date.setText(Utils.doDateFormatt("yyyy-MM-dd", recordEntity.createTime));
            tv_item_activity_invite_friends_identity_record_time.setText(Utils.doDateFormatt("HH:mm:ss", recordEntity.createTime));
            tv_item_activity_invite_friends_identity_record_before_the_change.setText(recordEntity.levelOriginalStr);
            tv_item_activity_invite_friends_identity_record_after_the_change.setText(recordEntity.levelStr);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_all_load_more;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_all_load_more = (TextView) itemView.findViewById(R.id.tv_all_load_more);
        }

        public void visibility() {
            // Shows the footer only while fewer children are attached than there are records. For
            // example, 20 records with 8 attached children show it, while 3 records with 3 or more
            // attached children hide it; the text then depends on isNoMore.
            if (linearLayoutManager.getChildCount() < getItemCount() - 1) {
                if (isNoMore) {
                    tv_all_load_more.setText("没有更多数据了");
                } else {
                    tv_all_load_more.setText("加载更多...");
                }
                tv_all_load_more.setVisibility(View.VISIBLE);
            } else {
                tv_all_load_more.setVisibility(View.GONE);
            }
        }
    }
}
