/*
 * Shows a paged list of first-month award records in a RecyclerView, with a footer row after them,
 * and reports taps on record rows. Every position before the last is a record and the last is the
 * footer. Binding a record row fills in the date as yyyy年MM月 and the invest and award amounts with
 * 元. It then sets a click listener that forwards the adapter and the position to the listener
 * registered through setOnItemClickListening. The footer's text and visibility depend on the
 * isNoMore flag and on the shared layout manager.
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
import callalin.navelorange.personalcenter.entity.FirstMonthAwardFlowEntity;
import callalin.navelorange.tools.OnItemClickRecyclerViewListening;
import callalin.navelorange.tools.Utils;

/**
 * 头月奖励详情
 */
public class InviteFriendsIncomeFirstMonthAdapter extends RecyclerView.Adapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private LinearLayoutManager linearLayoutManager;
    private BaseActivity baseActivity;
    private boolean isNoMore;//没有更多数据
    private List<FirstMonthAwardFlowEntity> firstMonthAwardFlowListEntity = new ArrayList<>();

    public InviteFriendsIncomeFirstMonthAdapter(BaseActivity baseActivity, LinearLayoutManager linearLayoutManager, List<FirstMonthAwardFlowEntity> firstMonthAwardFlowListEntity) {
        this.baseActivity = baseActivity;
        this.firstMonthAwardFlowListEntity = firstMonthAwardFlowListEntity;
        this.linearLayoutManager = linearLayoutManager;
    }

    /**
     * May be null, and taps are ignored until one is set; it is read at tap time, so it can be set
     * after rows are bound.
     */
    private OnItemClickRecyclerViewListening listening;

    public void setOnItemClickListening(OnItemClickRecyclerViewListening listening) {
        this.listening = listening;
    }

    /**
     * Takes effect only when the footer is next bound, because visibility reads the flag then.
     */
    public void isNoMore(boolean isNoMore) {
        this.isNoMore = isNoMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null only for an unknown view type; getItemViewType yields just the two constants.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_activity_invite_friends_income, parent, false);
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
            ((DataViewHolder) holder).onClick(position);
        } else if (TYPE_FOOTER == getItemViewType(position)) {
            ((FooterViewHolder) holder).visibility();
        }
    }

    @Override
    public int getItemCount() {
        // One row more than the records, for the footer; 5 records give 6 rows.
        return firstMonthAwardFlowListEntity.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemCount() - 1 > position ? TYPE_ITEM : TYPE_FOOTER;
    }

    class DataViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_item_activity_invite_friends_income_date;
        private TextView tv_item_activity_invite_friends_income_investment_amount;
        private TextView tv_item_activity_invite_friends_income_award;

        public DataViewHolder(View itemView) {
            super(itemView);
            tv_item_activity_invite_friends_income_date = (TextView) itemView.findViewById(R.id.tv_item_activity_invite_friends_income_date);
            tv_item_activity_invite_friends_income_investment_amount = (TextView) itemView.findViewById(R.id.tv_item_activity_invite_friends_income_investment_amount);
            tv_item_activity_invite_friends_income_award = (TextView) itemView.findViewById(R.id.tv_item_activity_invite_friends_income_award);
        }

        public void setData(int position) {
            FirstMonthAwardFlowEntity monthAwardFlowEntity = firstMonthAwardFlowListEntity.get(position);
            tv_item_activity_invite_friends_income_date.setText(Utils.doDateFormatt("yyyy年MM月", monthAwardFlowEntity.awardDate));
            tv_item_activity_invite_friends_income_investment_amount.setText(monthAwardFlowEntity.investAmount + "元");
            tv_item_activity_invite_friends_income_award.setText(monthAwardFlowEntity.amount + "元");
        }

        /**
         * The listener is replaced on every bind, so a recycled row reports its current position
         * and not the one it showed before.
         */
        public void onClick(final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listening != null) {
                        // Passes the adapter itself along with the position, so the receiver gets
                        // both the source adapter and the row.
                        listening.onRecyclerItemClick(InviteFriendsIncomeFirstMonthAdapter.this, position);
                    }
                }
            });
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_all_load_more;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_all_load_more = (TextView) itemView.findViewById(R.id.tv_all_load_more);
        }

        public void visibility() {
            // Visible only while the attached child count is below the record count; for example,
            // 10 records with 6 children show 加载更多..., or 没有更多数据了 once isNoMore is true.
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
