/*
 * Lists one month's invite-reward entries with paging. The launcher passes the month and two
 * amounts as extras, and init shows them, then fetches the first page of
 * user/firstMonthInvestDetail. Each request sends maxId, the id of the last loaded entry, and an
 * empty maxId starts from the beginning. onSuccess appends the page and moves maxId forward. The
 * scroll listener asks for the next page when a downward scroll stops at the bottom, and isLoad
 * blocks a second request until success or failure clears it.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.InviteFriendsMonthIncomeDetailsAdapter;
import callalin.navelorange.personalcenter.entity.MonthIncomeDetailsEntity;
import callalin.navelorange.personalcenter.entity.MonthIncomeDetailsListEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * <p>邀请好友活动当月奖励明细</p>
 */
public class InviteFriendsMonthIncomeDetailsActivity extends BaseActivity {
	private TextView tv_activity_invite_friends_income_date;
	private TextView tv_activity_invite_friends_income_award;
	private TextView tv_activity_invite_friends_income_invest;
	private LinearLayout ll_fragment_my_coupon_no_data;
	private InviteFriendsMonthIncomeDetailsAdapter incomeDetailsAdapter;
	private RecyclerView rv_activity_invite_friends_month_income_details;
	
	/**
	 * Paging cursor: empty before the first load, then the id of the last entry in the list.
	 */
	private String maxId = "";
	private String awardDate;
	/**
	 * True while a scroll-triggered request is pending; both onSuccess and onFailure clear it.
	 */
	private boolean isLoad;
	private List<MonthIncomeDetailsEntity> incomeDetailsEntities = new ArrayList<>();
	
	@Override
	protected void init(Bundle savedInstanceState) {
		inflateLaout(R.layout.activity_invite_friends_month_income_details);
		setTitleName("月度奖励明细");
		initViews();
		// initData must run after initViews, because it writes into the text views, and before the
		// request, because the request sends awardDate.
		initData();
		getMonthInvestDetail();
	}
	
	private void initData() {
		awardDate = getIntent().getStringExtra("awardDate");
		// A missing or empty date extra falls back to the current time in milliseconds as text, so
		// the page shows the current month.
		if (Utils.isEmpty(awardDate)) awardDate = System.currentTimeMillis() + "";
		// Replaced by its "yyyy-MM" formatted form, which is both displayed and sent to the
		// server.
		awardDate = Utils.doDateFormatt("yyyy-MM", awardDate);
		tv_activity_invite_friends_income_date.setText(awardDate);
		tv_activity_invite_friends_income_award.setText(getIntent().getStringExtra("awardMonthAmount"));
		tv_activity_invite_friends_income_invest.setText(getIntent().getStringExtra("investMonthAmount"));
	}
	
	@Override
	protected void initViews() {
		tv_activity_invite_friends_income_date =
				(TextView) findViewById(R.id.tv_activity_invite_friends_income_date);
		tv_activity_invite_friends_income_award =
				(TextView) findViewById(R.id.tv_activity_invite_friends_income_award);
		tv_activity_invite_friends_income_invest =
				(TextView) findViewById(R.id.tv_activity_invite_friends_income_invest);
		ll_fragment_my_coupon_no_data =
				(LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
		rv_activity_invite_friends_month_income_details =
				(RecyclerView) findViewById(R.id.rv_activity_invite_friends_month_income_details);
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_activity_invite_friends_month_income_details.setLayoutManager(linearLayoutManager);
		incomeDetailsAdapter = new InviteFriendsMonthIncomeDetailsAdapter(this,
				linearLayoutManager, incomeDetailsEntities);
		rv_activity_invite_friends_month_income_details.setAdapter(incomeDetailsAdapter);
		rv_activity_invite_friends_month_income_details.addOnScrollListener(scrollListener);
	}
	
	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		super.onSuccess(baseEntity, tag);
		if (TagFinal.USER_FIRSTMONTHINVESTDETAIL == tag) {
			isLoad = false;
			// An empty maxId marks a first page, so old rows are cleared before the new ones are
			// added.
			if (Utils.isEmpty(maxId)) incomeDetailsEntities.clear();
			// An empty page tells the adapter there is no more data; the addAll below then adds
			// nothing.
			if (Utils.isEmpty(((MonthIncomeDetailsListEntity) baseEntity).incomeDetailsEntities)) {
				incomeDetailsAdapter.isNoMore(true);
			} else {
				incomeDetailsAdapter.isNoMore(false);
			}
			incomeDetailsEntities.addAll(((MonthIncomeDetailsListEntity) baseEntity).incomeDetailsEntities);
			if (!Utils.isEmpty(incomeDetailsEntities)) {
				// The next request continues after the last row's id. If the list is still empty,
				// maxId stays as it was and the empty view shows.
				maxId = incomeDetailsEntities.get(incomeDetailsEntities.size() - 1).id;
				ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
			} else {
				ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
			}
			incomeDetailsAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onFailure(MsgEntity msgEntity, int tag) {
		super.onFailure(msgEntity, tag);
		if (TagFinal.USER_FIRSTMONTHINVESTDETAIL == tag) {
			isLoad = false;
			// On failure the rows already loaded stay, and the empty view shows only when there
			// are none.
			if (!Utils.isEmpty(incomeDetailsEntities)) {
				maxId = incomeDetailsEntities.get(incomeDetailsEntities.size() - 1).id;
				ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
			} else {
				ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
			}
			incomeDetailsAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	public static void launchActivity(final Activity context, String date,
	                                  String award, String invest) {
		Intent intent = new Intent(context, InviteFriendsMonthIncomeDetailsActivity.class);
		intent.putExtra("awardDate", date);
		// Missing amounts are shown as "0.00".
		intent.putExtra("awardMonthAmount", Utils.isEmpty(award) ? "0.00" : award);
		intent.putExtra("investMonthAmount", Utils.isEmpty(invest) ? "0.00" : invest);
		context.startActivity(intent);
	}
	
	/**
	 * True when the last scroll step moved down the list (dy > 0), and false after any upward or
	 * zero step.
	 */
	boolean isSlidesUp;
	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// Loads more only when all of these hold: the last step moved down, scrolling has
			// stopped, the event is from this list, no load is pending, and canScrollVertically(1)
			// is false, meaning the list is at its bottom.
			if (isSlidesUp && RecyclerView.SCROLL_STATE_IDLE == newState
					&& recyclerView == rv_activity_invite_friends_month_income_details && !isLoad
					&& !recyclerView.canScrollVertically(1)) {
				isLoad = true;
				getMonthInvestDetail();
			}
		}
		
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (dy > 0) {
				isSlidesUp = true;
			} else {
				isSlidesUp = false;
			}
		}
	};
	
	private void getMonthInvestDetail() {
		LoadingDialog.StartWaitingDialog(this);
		RequestParams params = new RequestParams(getUrl("user/firstMonthInvestDetail"));
		params.addBodyParameter("maxId", maxId);
		// Asks for Constants.MAX_COUNT rows after maxId; an empty reply ends paging through the
		// adapter's no-more flag.
		params.addBodyParameter("pageSize", Constants.MAX_COUNT);
		params.addBodyParameter("awardDate", awardDate);
		// investorId is the stored user's id, or an empty string when there is no user or the id
		// is empty.
		params.addBodyParameter("investorId", (null != PreferenceUtils.getUser(this)
				&& !Utils.isEmpty(PreferenceUtils.getUser(this).id))
				? PreferenceUtils.getUser(this).id : "");
		onRequestPost(TagFinal.USER_FIRSTMONTHINVESTDETAIL, params, new MonthIncomeDetailsListEntity());
	}
}
