/*
 * Shows a paged list of other-award records in a RecyclerView, with a footer row after them.
 * getItemViewType treats every position before the last as a record row and the last one as the
 * footer. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills a
 * DataViewHolder from the record at that position or lets the FooterViewHolder set its text and
 * visibility. Each record row shows the date as yyyy.MM.dd, the name with a friend-degree suffix,
 * the award rate with % and the amount with 元.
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
import callalin.navelorange.personalcenter.entity.FriendAwardFlowEntity;
import callalin.navelorange.tools.Utils;

/**
 * 其他奖励-明细
 */
public class InviteFriendsIncomeOtherAdapter extends RecyclerView.Adapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private LinearLayoutManager linearLayoutManager;
    private BaseActivity baseActivity;
    /**
     * Read only when the footer is bound, so the caller must rebind the footer after changing it.
     */
    private boolean isNoMore;//没有更多数据

    private List<FriendAwardFlowEntity> awardFlowEntities = new ArrayList<>();

    public InviteFriendsIncomeOtherAdapter(BaseActivity baseActivity, LinearLayoutManager linearLayoutManager, List<FriendAwardFlowEntity> awardFlowEntities) {
        this.baseActivity = baseActivity;
        // Kept by reference, so later additions by the caller are what getItemCount and setData
        // read.
        this.awardFlowEntities = awardFlowEntities;
        this.linearLayoutManager = linearLayoutManager;
    }

    public void isNoMore(boolean isNoMore) {
        this.isNoMore = isNoMore;
    }

    @Override
    public int getItemViewType(int position) {
        // For 2 records the count is 3: positions 0 and 1 are records and position 2 is the
        // footer.
        return getItemCount() - 1 > position ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null only for a view type that getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_activity_invite_friends_income_other, parent, false);
            holder = new DataViewHolder(view);
        } else if (TYPE_FOOTER == viewType) {
            View view = LayoutInflater.from(baseActivity).inflate(R.layout.all_load_more, parent, false);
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
        // one extra row for the load-more footer
        return awardFlowEntities.size() + 1;
    }

    /**
     * Binds one award record; setData must receive a record position and never the footer's, or
     * the list lookup goes out of range.
     */
    class DataViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_item_activity_invite_friends_income_other_date;
        private TextView tv_item_activity_invite_friends_income_other_name;
        private TextView tv_item_activity_invite_friends_income_other_scale;
        private TextView tv_item_activity_invite_friends_income_other_award;

        public DataViewHolder(View itemView) {
            super(itemView);
            tv_item_activity_invite_friends_income_other_date = (TextView) itemView.findViewById(R.id.tv_item_activity_invite_friends_income_other_date);
            tv_item_activity_invite_friends_income_other_name = (TextView) itemView.findViewById(R.id.tv_item_activity_invite_friends_income_other_name);
            tv_item_activity_invite_friends_income_other_scale = (TextView) itemView.findViewById(R.id.tv_item_activity_invite_friends_income_other_scale);
            tv_item_activity_invite_friends_income_other_award = (TextView) itemView.findViewById(R.id.tv_item_activity_invite_friends_income_other_award);
        }

        public void setData(int position) {
            FriendAwardFlowEntity awardFlowEntity = awardFlowEntities.get(position);
            tv_item_activity_invite_friends_income_other_date.setText(Utils.doDateFormatt("yyyy.MM.dd", awardFlowEntity.createTime));
            // An empty friendType adds nothing, "1" adds /一度好友, and any other value adds /二度好友, so
            // "2" gives the name followed by /二度好友.
            tv_item_activity_invite_friends_income_other_name.setText(awardFlowEntity.realname + (Utils.isEmpty(awardFlowEntity.friendType) ? "" : ("1".equals(awardFlowEntity.friendType) ? "/一度好友" : "/二度好友")));
            tv_item_activity_invite_friends_income_other_scale.setText(awardFlowEntity.awardRate + "%");
            tv_item_activity_invite_friends_income_other_award.setText(awardFlowEntity.amount + "元");
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_all_load_more;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_all_load_more = (TextView) itemView.findViewById(R.id.tv_all_load_more);
        }

        public void visibility() {
            // The footer shows only while fewer children are attached than there are records; with
            // 15 records and 7 children it shows 没有更多数据了 when isNoMore is set and 加载更多...
            // otherwise, and with enough children it is gone.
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
