/*
 * Shows one month's friend-invite income rows in a RecyclerView, followed by a single footer row.
 * getItemCount reports the list size plus one, and getItemViewType maps the last position to the
 * footer. onCreateViewHolder and onBindViewHolder switch on that type to inflate and fill either a
 * data row or the load-more footer. The caller passes in the list and the LinearLayoutManager, and
 * calls isNoMore to pick the footer text. The footer reads the layout manager's child count to
 * decide whether it shows at all.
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
import callalin.navelorange.personalcenter.entity.MonthIncomeDetailsEntity;
import callalin.navelorange.tools.Utils;

/**
 * 邀请好友月收益明细适配器
 */
public class InviteFriendsMonthIncomeDetailsAdapter extends RecyclerView.Adapter {

    /**
     * View type ids returned by getItemViewType: a position inside the list gets TYPE_ITEM, and
     * the one trailing row gets TYPE_FOOTER.
     */
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    /**
     * The constructor replaces this with the caller's list itself, so rows the caller adds show up
     * after a notify call.
     */
    private List<MonthIncomeDetailsEntity> incomeDetailsEntities = new ArrayList<MonthIncomeDetailsEntity>();
    private BaseActivity baseActivity;
    private LinearLayoutManager linearLayoutManager;

    public InviteFriendsMonthIncomeDetailsAdapter(BaseActivity baseActivity, LinearLayoutManager linearLayoutManager, List<MonthIncomeDetailsEntity> incomeDetailsEntities) {
        this.baseActivity = baseActivity;
        this.linearLayoutManager = linearLayoutManager;
        this.incomeDetailsEntities = incomeDetailsEntities;
    }

    /**
     * Read only when the footer binds, so the footer row must be rebound after a change for the
     * new text to appear.
     */
    private boolean isNoMore;

    public void isNoMore(boolean isMore) {
        this.isNoMore = isMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_invite_friends_month_income_details_activity, parent, false);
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
        // One more than the data size, to make room for the footer, so an empty list still has one
        // row: the footer.
        return incomeDetailsEntities.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 3 entries the count is 4, positions 0 to 2 are
        // items and position 3 is the footer.
        return getItemCount() - 1 > position ? TYPE_ITEM : TYPE_FOOTER;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_all_load_more;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_all_load_more = (TextView) itemView.findViewById(R.id.tv_all_load_more);
        }

        public void update() {
        }

        public void visibility() {

            // The footer shows only when fewer child views are laid out than there are data rows,
            // i.e. the list runs past the visible area. For example, 20 rows with 8 children shows
            // it, and 3 rows with 4 children hides it.
            if (linearLayoutManager.getChildCount() < InviteFriendsMonthIncomeDetailsAdapter.this.getItemCount() - 1) {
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

    class DataViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_item_invite_friends_month_income_details_activity_name;
        private TextView tv_item_invite_friends_month_income_details_activity_date;
        private TextView tv_item_invite_friends_month_income_details_activity_amount;

        public DataViewHolder(View itemView) {
            super(itemView);
            tv_item_invite_friends_month_income_details_activity_name = (TextView) itemView.findViewById(R.id.tv_item_invite_friends_month_income_details_activity_name);
            tv_item_invite_friends_month_income_details_activity_date = (TextView) itemView.findViewById(R.id.tv_item_invite_friends_month_income_details_activity_date);
            tv_item_invite_friends_month_income_details_activity_amount = (TextView) itemView.findViewById(R.id.tv_item_invite_friends_month_income_details_activity_amount);
        }

        public void setData(int position) {
            // onBindViewHolder calls this only for item positions, so position is always below the
            // list size here.
            MonthIncomeDetailsEntity detailsEntity = incomeDetailsEntities.get(position);
            tv_item_invite_friends_month_income_details_activity_name.setText(detailsEntity.realname);
            tv_item_invite_friends_month_income_details_activity_date.setText(Utils.doDateFormatt("yyyy.MM.dd", detailsEntity.createTime));
            tv_item_invite_friends_month_income_details_activity_amount.setText(detailsEntity.amount + "元");
        }
    }
}
