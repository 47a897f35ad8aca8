/*
 * Shows the user's experience-money account: a summary header with the award amount and
 * accumulated income, a paged list of their investment records, and links to related screens. Each
 * onResume starts again from the first page and sends two POSTs, one for the record list and one
 * for the summary. Both answers arrive in onSuccess or onFailure, which tell them apart by their
 * TagFinal tag. The list is paged by a cursor, maxId, holding the id of the last loaded entry: an
 * empty cursor makes the next response replace the list, and a set one makes it append. Pull-down
 * resets the cursor and pull-up keeps it.
 */
package callalin.navelorange.experience.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.experience.adapter.ExperienceMoneyMyAdapter;
import callalin.navelorange.experience.entity.ExperienceMoneyIndexEntity;
import callalin.navelorange.experience.entity.ExperienceMoneyMyEntity;
import callalin.navelorange.experience.entity.ExperienceMoneyMyListEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

public class ExperienceMoneyMyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private PullToRefreshScrollView ptrsv_activity_experience_money_my_select;
	private TextView iv_experience_money_my_right;
	private LinearLayout ll_activity_experience_money_my_income, ll_activity_experience_merge_invalid;
	private ImageView iv_activity_experience_money_my_left, iv_fragment_my_new, iv_activity_experience_money_my_money;
	private TextView tv_activity_experience_money_my_money_title, tv_activity_experience_money_my_money, tv_activity_experience_money_my_invest, tv_activity_experience_money_my_income;
	private ListViewForScrollView lvfsv_activity_experience_money_my;
	private LinearLayout ll_fragment_my_coupon_no_data;
	private ExperienceMoneyMyAdapter experienceMoneyMyAdapter;
	/**
	 * List handed to the adapter in initViews; onSuccess changes it in place and then calls
	 * notifyDataSetChanged, so it is never reassigned.
	 */
	private List<ExperienceMoneyMyEntity> moneyMyEntities = new ArrayList<>();
	/**
	 * Paging cursor: an empty string asks for the first page, otherwise it holds the id of the
	 * last loaded entry and is sent as the maxId body parameter.
	 */
	private String maxId = "";
	/**
	 * Latest summary from /experience/index; null until the first summary response, which is why
	 * onClick checks it before reading experienceIncome.
	 */
	private ExperienceMoneyIndexEntity moneyIndexEntity;

	@Override
	protected void init(Bundle savedInstanceState) {
		inflateLaout(R.layout.activity_experience_money_my);
		hideTitle();
		initViews();
		// Stamps the stored user with the time this screen was created, as a millisecond string,
		// and writes the user back through PreferenceUtils.
		UserEntity userEntity = PreferenceUtils.getUser(this);
		userEntity.awardExperienceTime = System.currentTimeMillis() + "";
		PreferenceUtils.saveUser(this, userEntity.objectToString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		LoadingDialog.StartWaitingDialog(this);
		// Every return to the screen resets the cursor so the list response replaces the rows
		// rather than appending; the list and summary requests that follow may answer in either
		// order.
		maxId = "";
		getData();
		initData();
	}

	@Override
	protected void initViews() {
		ptrsv_activity_experience_money_my_select = (PullToRefreshScrollView) findViewById(R.id.ptrsv_activity_experience_money_my_select);
		// BOTH enables pulling down, handled by onPullDownToRefresh, and pulling up, handled by
		// onPullUpToRefresh.
		ptrsv_activity_experience_money_my_select.setMode(PullToRefreshBase.Mode.BOTH);
		ptrsv_activity_experience_money_my_select.setOnRefreshListener(this);
		ImageView tv_title_bar = (ImageView) findViewById(R.id.tv_activity_experience_money);
		StatusBarSetting.setBarHeight(this, tv_title_bar);
		iv_fragment_my_new = (ImageView) findViewById(R.id.iv_fragment_my_new);
		iv_activity_experience_money_my_left = (ImageView) findViewById(R.id.iv_activity_experience_money_my_left);
		iv_activity_experience_money_my_left.setOnClickListener(this);
		iv_experience_money_my_right = (TextView) findViewById(R.id.iv_experience_money_my_right);
		iv_experience_money_my_right.setOnClickListener(this);
		tv_activity_experience_money_my_money = (TextView) findViewById(R.id.tv_activity_experience_money_my_money);
		iv_activity_experience_money_my_money = (ImageView) findViewById(R.id.iv_activity_experience_money_my_money);
		tv_activity_experience_money_my_money_title = (TextView) findViewById(R.id.tv_activity_experience_money_my_money_title);
		tv_activity_experience_money_my_invest = (TextView) findViewById(R.id.tv_activity_experience_money_my_invest);
		tv_activity_experience_money_my_income = (TextView) findViewById(R.id.tv_activity_experience_money_my_income);
		ll_activity_experience_money_my_income = (LinearLayout) findViewById(R.id.ll_activity_experience_money_my_income);
		ll_activity_experience_merge_invalid = (LinearLayout) findViewById(R.id.ll_activity_experience_merge_invalid);
		lvfsv_activity_experience_money_my = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_experience_money_my);
		ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Moves the empty-state view 35 dp down, converted to pixels with the screen density: at
		// density 2.0 that is 70 px, at 2.75 it is 96.25, truncated to 96 by the int cast.
		layoutParams.setMargins(0, (int) (35 * displayMetrics.density), 0, 0);
		ll_fragment_my_coupon_no_data.setLayoutParams(layoutParams);
		experienceMoneyMyAdapter = new ExperienceMoneyMyAdapter(this, moneyMyEntities);
		lvfsv_activity_experience_money_my.setAdapter(experienceMoneyMyAdapter);
		iv_activity_experience_money_my_money.setOnClickListener(this);
		tv_activity_experience_money_my_money_title.setOnClickListener(this);
		ll_activity_experience_money_my_income.setOnClickListener(this);
		ll_activity_experience_merge_invalid.setOnClickListener(this);
		tv_activity_experience_money_my_invest.setOnClickListener(this);
		tv_activity_experience_money_my_income.setOnClickListener(this);
		onFocusable(ptrsv_activity_experience_money_my_select.getRefreshableView(), lvfsv_activity_experience_money_my);
	}

	private void initData() {
		RequestParams requestParams = new RequestParams(getUrl("/experience/index"));
		requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
		onRequestPost(TagFinal.API_EXPERIENCE_INDEX, requestParams, new ExperienceMoneyIndexEntity());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The income figure and the money title both open the earnings screen with the summary's
		// income; if the summary has not arrived yet or its income is empty, "0.00" is passed
		// instead.
		if (v == tv_activity_experience_money_my_income || v == tv_activity_experience_money_my_money_title) {
			if (moneyIndexEntity != null && !Utils.isEmpty(moneyIndexEntity.experienceIncome)) {
				ExperienceEarningsActivity.launchActivity(this, moneyIndexEntity.experienceIncome);
			} else {
				ExperienceEarningsActivity.launchActivity(this, "0.00");
			}
		} else if (v == ll_activity_experience_money_my_income) {
			ExperienceMergeActivity.launchActivity(this);
		} else if (v == iv_experience_money_my_right) {
			ExperienceMoneyRuleActivity.launchActivity(this);
		} else if (v == tv_activity_experience_money_my_invest) {
			HomeActivity.launchActivity(this, 0);
		} else if (v == iv_activity_experience_money_my_left) {
			this.finish();
		} else if (v == ll_activity_experience_merge_invalid) {
			ExperienceInvalidActivity.launchActivity(this);
		}
	}

	/**
	 * Requests one page of the user's records from the current cursor, with the page size taken
	 * from Constants.MAX_COUNT; the answer comes back under API_EXPERIENCE_MYINVESTRECORD.
	 */
	private void getData() {
		RequestParams requestParams = new RequestParams(getUrl("/experience/myInvestRecord"));
		requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
		requestParams.addBodyParameter("status", "1");
		requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);
		requestParams.addBodyParameter("maxId", maxId);
		onRequestPost(TagFinal.API_EXPERIENCE_MYINVESTRECORD, requestParams, new ExperienceMoneyMyListEntity());
	}

	@Override
	public void onSuccess(BaseEntity baseEntity, final int tag) {
		super.onSuccess(baseEntity, tag);
		// Stops the pull indicator on every response, whichever of the two requests it answers.
		ptrsv_activity_experience_money_my_select.onRefreshComplete();
		if (tag == TagFinal.API_EXPERIENCE_INDEX) {
			if (baseEntity instanceof ExperienceMoneyIndexEntity) {
				moneyIndexEntity = (ExperienceMoneyIndexEntity) baseEntity;
				// A null or empty awardExperienceAmount hides the marker; a decimal amount above
				// zero shows it.
				if (!Utils.isEmpty(moneyIndexEntity.awardExperienceAmount) && Double.parseDouble(moneyIndexEntity.awardExperienceAmount) > 0) {
					iv_fragment_my_new.setVisibility(View.VISIBLE);
				} else {
					iv_fragment_my_new.setVisibility(View.GONE);
				}
				tv_activity_experience_money_my_money.setText(Utils.doDecimalFormat(moneyIndexEntity.awardExperienceAmount));
				tv_activity_experience_money_my_income.setText(Utils.doCommaDecimalFormat(moneyIndexEntity.experienceIncome));
			}
		} else if (tag == TagFinal.API_EXPERIENCE_MYINVESTRECORD) {
			if (baseEntity instanceof ExperienceMoneyMyListEntity) {
				// An empty cursor marks a first-page load from onResume or pull-down, so the old
				// rows are dropped before the new page is added.
				if (Utils.isEmpty(maxId))
					moneyMyEntities.clear();
				moneyMyEntities.addAll(((ExperienceMoneyMyListEntity) baseEntity).moneyMyEntities);
				if (!Utils.isEmpty(moneyMyEntities)) {
					// Moves the cursor to the last row's id. For example, if the list now ends
					// with an entry whose id is "57", the next pull-up sends maxId=57 and appends.
					// A later page that adds nothing leaves the cursor as it was.
					maxId = moneyMyEntities.get(moneyMyEntities.size() - 1).id;
					lvfsv_activity_experience_money_my.setVisibility(View.VISIBLE);
					ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
				} else {
					// Reachable only after a first-page load that returned no rows, because
					// appending never shrinks the list.
					lvfsv_activity_experience_money_my.setVisibility(View.GONE);
					ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
				}
				experienceMoneyMyAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFailure(MsgEntity msgEntity, final int tag) {
		super.onFailure(msgEntity, tag);
		ptrsv_activity_experience_money_my_select.onRefreshComplete();
		// A failed list request keeps the rows already loaded and only works out visibility again,
		// so the empty view appears only when nothing was loaded before; a failed summary request
		// leaves the header unchanged.
		if (tag==TagFinal.API_EXPERIENCE_MYINVESTRECORD){
			if (!Utils.isEmpty(moneyMyEntities)) {
				lvfsv_activity_experience_money_my.setVisibility(View.VISIBLE);
				ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
			} else {
				lvfsv_activity_experience_money_my.setVisibility(View.GONE);
				ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void launchActivity(BaseActivity context) {
		Intent intent = new Intent(context, ExperienceMoneyMyActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Clearing the cursor makes the coming response replace the list.
		maxId = "";
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Keeps the cursor, so the page after the last loaded id is appended; if the list is empty
		// the cursor is still empty and this reloads the first page.
		getData();
	}
}
