/*
 * Shows the invite-friends reward page. Each time the activity resumes it posts a
 * user/inviteFriendsAward request; onSuccess stores the returned FriendsAwardInfoEntity and
 * fillData copies its level, amounts and rates into the views. onClick sends each tap to a detail,
 * income, rule or invite screen, and the two income screens read from the stored entity, so taps
 * on them do nothing until the first response arrives. The share button first runs doUserJudge to
 * check login and depository status, and only then requests inviteInfo, whose response opens an
 * InviteFriendsPopupWindow. onScale fades the page's own title bar in as the TitleScrollView
 * reports scroll progress.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.activity.InviteFriendsActivity;
import callalin.navelorange.home.entity.InviteInfoEntity;
import callalin.navelorange.login.activity.ActivateBankDepositoryActivity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.personalcenter.entity.FriendsAwardInfoEntity;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.InviteFriendsPopupWindow;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.TitleScrollView;

/**
 * <p>邀请好友活动首页</p>
 */
public class InviteFriendsIndexActivity extends BaseActivity implements TitleScrollView.OnTitleScrollViewScrollListener {
	private ImageView iv_activity_invite_friends_index_title_bg;
	private ImageView iv_activity_invite_friends_index_icon;
	private ImageView iv_activity_invite_friends_index_banner;
	private ImageView iv_activity_invite_friends_index_title_left;
	private TitleScrollView tsv_activity_invite_friends_index;
	private TextView iv_activity_invite_friends_index_title_text;
	private TextView tv_activity_invite_friends_index_to_upgrade;
	
	private LinearLayout ll_activity_invite_friends_index_Income;
	private LinearLayout ll_activity_invite_friends_index_income_first_month;
	private LinearLayout ll_activity_invite_friends_index_to_friends;
	private TextView tv_activity_invite_friends_index_team_rule;
	private TextView tv_activity_invite_friends_index_received_total;
	private TextView tv_activity_invite_friends_index_first_month;
	private TextView tv_activity_invite_friends_index_count;
	private TextView gtv_activity_invite_friends_index_identity;
	private TextView tv_activity_invite_friends_index_first_order;
	private TextView tv_activity_invite_friends_index_first_order_hint;
	private TextView tv_activity_invite_friends_index_second_stage;
	private TextView tv_activity_invite_friends_index_second_stage_hint;
	private TextView tv_activity_invite_friends_index_self;
	private TextView tv_activity_invite_friends_index_self_hint;
	private TextView tv_activity_invite_friends_index_share;
	private ImageView tv_activity_invite_friends_index_title_bar;
	/**
	 * Latest reward summary from the server. It is null until the first user/inviteFriendsAward
	 * response and is replaced by every later one, so code that reads it checks for null first.
	 */
	private FriendsAwardInfoEntity friendsAwardInfoEntity;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		inflateLaout(R.layout.activity_invite_friends_index);
		// The base title is hidden because the layout has its own title views, whose look onScale
		// changes while scrolling.
		hideTitle();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so values changed on screens opened from here show up when
		// the user comes back.
		getInviteFriendsAward();
	}
	
	@Override
	protected void initViews() {
		tv_activity_invite_friends_index_title_bar = (ImageView) findViewById(R.id.tv_activity_invite_friends_index_title_bar);
		StatusBarSetting.setBarHeight(this, tv_activity_invite_friends_index_title_bar);
		iv_activity_invite_friends_index_icon = (ImageView) findViewById(R.id.iv_activity_invite_friends_index_icon);
		iv_activity_invite_friends_index_title_bg = (ImageView) findViewById(R.id.iv_activity_invite_friends_index_title_bg);
		iv_activity_invite_friends_index_banner = (ImageView) findViewById(R.id.iv_activity_invite_friends_index_banner);
		iv_activity_invite_friends_index_title_left = (ImageView) findViewById(R.id.iv_activity_invite_friends_index_title_left);
		tsv_activity_invite_friends_index = (TitleScrollView) findViewById(R.id.tsv_activity_invite_friends_index);
		iv_activity_invite_friends_index_title_text = (TextView) findViewById(R.id.iv_activity_invite_friends_index_title_text);
		tv_activity_invite_friends_index_to_upgrade = (TextView) findViewById(R.id.tv_activity_invite_friends_index_to_upgrade);
		ll_activity_invite_friends_index_Income = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_index_Income);
		ll_activity_invite_friends_index_income_first_month = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_index_income_first_month);
		ll_activity_invite_friends_index_to_friends = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_index_to_friends);
		tv_activity_invite_friends_index_team_rule = (TextView) findViewById(R.id.tv_activity_invite_friends_index_team_rule);
		tv_activity_invite_friends_index_received_total = (TextView) findViewById(R.id.tv_activity_invite_friends_index_received_total);
		tv_activity_invite_friends_index_first_month = (TextView) findViewById(R.id.tv_activity_invite_friends_index_first_month);
		tv_activity_invite_friends_index_count = (TextView) findViewById(R.id.tv_activity_invite_friends_index_count);
		gtv_activity_invite_friends_index_identity = (TextView) findViewById(R.id.gtv_activity_invite_friends_index_identity);
		tv_activity_invite_friends_index_first_order = (TextView) findViewById(R.id.tv_activity_invite_friends_index_first_order);
		tv_activity_invite_friends_index_first_order_hint = (TextView) findViewById(R.id.tv_activity_invite_friends_index_first_order_hint);
		tv_activity_invite_friends_index_second_stage = (TextView) findViewById(R.id.tv_activity_invite_friends_index_second_stage);
		tv_activity_invite_friends_index_second_stage_hint = (TextView) findViewById(R.id.tv_activity_invite_friends_index_second_stage_hint);
		tv_activity_invite_friends_index_self = (TextView) findViewById(R.id.tv_activity_invite_friends_index_self);
		tv_activity_invite_friends_index_self_hint = (TextView) findViewById(R.id.tv_activity_invite_friends_index_self_hint);
		tv_activity_invite_friends_index_share = (TextView) findViewById(R.id.tv_activity_invite_friends_index_share);
		// Registers this activity as the scroll view's listener, so scroll progress over the
		// banner arrives in onScale.
		tsv_activity_invite_friends_index.init(iv_activity_invite_friends_index_banner,
				true, true, this);
		// All clickable views share this activity as their listener, and onClick tells them apart
		// by object identity.
		iv_activity_invite_friends_index_title_left.setOnClickListener(this);
		tv_activity_invite_friends_index_to_upgrade.setOnClickListener(this);
		ll_activity_invite_friends_index_Income.setOnClickListener(this);
		ll_activity_invite_friends_index_income_first_month.setOnClickListener(this);
		ll_activity_invite_friends_index_to_friends.setOnClickListener(this);
		tv_activity_invite_friends_index_team_rule.setOnClickListener(this);
		tv_activity_invite_friends_index_share.setOnClickListener(this);
	}
	
	private void fillData() {
		if (friendsAwardInfoEntity != null) {
			// showLevel picks the badge icon and button text. "1", "2" and "3" each get their own
			// icon and share the same text. Any other value, including null because
			// "1".equals(null) is false, gets the fallback icon and a different text.
			if ("1".equals(friendsAwardInfoEntity.showLevel)) {
				tv_activity_invite_friends_index_to_upgrade.setText("升级攻略");
				iv_activity_invite_friends_index_icon.setImageResource(R.drawable.invite_friends_qingchen);
			} else if ("2".equals(friendsAwardInfoEntity.showLevel)) {
				tv_activity_invite_friends_index_to_upgrade.setText("升级攻略");
				iv_activity_invite_friends_index_icon.setImageResource(R.drawable.invite_friends_zicheng);
			} else if ("3".equals(friendsAwardInfoEntity.showLevel)) {
				tv_activity_invite_friends_index_to_upgrade.setText("升级攻略");
				iv_activity_invite_friends_index_icon.setImageResource(R.drawable.invite_friends_jincheng);
			} else {
				tv_activity_invite_friends_index_to_upgrade.setText("我要成团");
				iv_activity_invite_friends_index_icon.setImageResource(R.drawable.invite_friends_buchengtuan);
			}
			// Amounts, counts and rates are shown exactly as the server's strings, with no
			// formatting here.
			tv_activity_invite_friends_index_received_total.setText(friendsAwardInfoEntity.amount);
			tv_activity_invite_friends_index_first_month.setText(friendsAwardInfoEntity.amountExpect);
			tv_activity_invite_friends_index_count.setText(friendsAwardInfoEntity.count);
			gtv_activity_invite_friends_index_identity.setText(friendsAwardInfoEntity.teamTitle);
			tv_activity_invite_friends_index_first_order.setText(friendsAwardInfoEntity.rateFirstFriend);
			tv_activity_invite_friends_index_second_stage.setText(friendsAwardInfoEntity.rateSecondFriend);
			tv_activity_invite_friends_index_self.setText(friendsAwardInfoEntity.ratePlus);
			// Each hint passes a template holding the [tihuanwo] marker, a color and the value
			// text to Utils.formatString. For example, rateFirstFriend "8" passes "8%返现", and
			// ratePlus "1.5" below passes "送1.5%".
			tv_activity_invite_friends_index_first_order_hint.setText(Utils.formatString(
					"一度好友投资年化的[tihuanwo]",
					getResources().getColor(R.color.text_hint_10),
					new String[]{friendsAwardInfoEntity.rateFirstFriend + "%返现"}));
			tv_activity_invite_friends_index_second_stage_hint.setText(Utils.formatString(
					"二度好友投资年化的[tihuanwo]",
					getResources().getColor(R.color.text_hint_10),
					new String[]{friendsAwardInfoEntity.rateSecondFriend + "%返现"}));
			tv_activity_invite_friends_index_self_hint.setText(Utils.formatString(
					"出借到期[tihuanwo]加息券",
					getResources().getColor(R.color.text_hint_10),
					new String[]{"送" + friendsAwardInfoEntity.ratePlus + "%"}));
		}
	}
	
	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		super.onSuccess(baseEntity, tag);
		// The tag tells which request answered: the award summary fills the page, and the invite
		// info opens the share popup.
		if (TagFinal.USER_INVITEFRIENDSAWARD == tag) {
			friendsAwardInfoEntity = (FriendsAwardInfoEntity) baseEntity;
			fillData();
		} else if (TagFinal.API_INVITE_INFO == tag) {
			new InviteFriendsPopupWindow(this, (InviteInfoEntity) baseEntity).showPopupWindow("");
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == iv_activity_invite_friends_index_title_left) {
			finish();
		} else if (v == tv_activity_invite_friends_index_to_upgrade) {
			InviteFriendsDetailsActivity.launchActivity(this);
		} else if (v == ll_activity_invite_friends_index_Income) {
			// While the entity is still null the tap is ignored. Otherwise the income screen gets
			// the total, first-month and later amounts.
			if (friendsAwardInfoEntity != null)
				InviteFriendsIncomeActivity.launchActivity(this,
						friendsAwardInfoEntity.amount, friendsAwardInfoEntity.amountFirstMonth, friendsAwardInfoEntity.amountLater);
		} else if (v == ll_activity_invite_friends_index_income_first_month) {
			// An empty date is passed, so the month details screen falls back to the current time
			// for its month.
			if (friendsAwardInfoEntity != null)
				InviteFriendsMonthIncomeDetailsActivity.launchActivity(this,
						"", friendsAwardInfoEntity.amountExpect, friendsAwardInfoEntity.investExpect);
		} else if (v == ll_activity_invite_friends_index_to_friends) {
			InviteFriendsActivity.launchActivity(this);
		} else if (v == tv_activity_invite_friends_index_team_rule) {
			Bundle bundle = new Bundle();
			// The rule URL comes from stored init data, not from this page's response.
			bundle.putString("url", PreferenceUtils.getInitData(this).team_rule);
			FunctionWebActivity.launchActivity(this, bundle);
		} else if (v == tv_activity_invite_friends_index_share) {
			// getInviteInfo runs only when doUserJudge returns true. Otherwise doUserJudge has
			// already opened login or a depository dialog.
			if (doUserJudge()) getInviteInfo("0");
		}
	}
	
	public static void launchActivity(final Activity context) {
		Intent intent = new Intent(context, InviteFriendsIndexActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Left empty; only scale changes affect this page's title.
	 */
	@Override
	public void isBeyond(boolean is) {
	
	}
	
	@Override
	public void onScale(float scale) {
		// scale is used directly as alpha, so the title background and status-bar view go from
		// transparent at 0 to opaque at 1.
		iv_activity_invite_friends_index_title_bg.setAlpha(scale);
		tv_activity_invite_friends_index_title_bar.setAlpha(scale);
		// Above 0.9 the icon and title color switch. For example, 0.95 gives the back drawable and
		// text_title color, while 0.5 keeps back_blue and text_hint_22.
		if (0.9 < scale) {
			iv_activity_invite_friends_index_title_left.setImageResource(R.drawable.back);
			iv_activity_invite_friends_index_title_text.setTextColor(getResources().getColor(R.color.text_title));
		} else {
			iv_activity_invite_friends_index_title_left.setImageResource(R.drawable.back_blue);
			iv_activity_invite_friends_index_title_text.setTextColor(getResources().getColor(R.color.text_hint_22));
		}
	}
	
	private void getInviteFriendsAward() {
		// The loading dialog shows only when nothing has been displayed yet, so later resumes
		// refresh quietly.
		if (friendsAwardInfoEntity == null) LoadingDialog.StartWaitingDialog(this);
		RequestParams params = new RequestParams(getUrl("user/inviteFriendsAward"));
		// investorId is the stored user's id, or an empty string when there is no user or the id
		// is empty.
		params.addBodyParameter("investorId", (null != PreferenceUtils.getUser(this)
				&& !Utils.isEmpty(PreferenceUtils.getUser(this).id))
				? PreferenceUtils.getUser(this).id : "");
		onRequestPost(TagFinal.USER_INVITEFRIENDSAWARD, params, new FriendsAwardInfoEntity());
	}
	
	private void getInviteInfo(String thumbimage) {
		LoadingDialog.StartWaitingDialog(this);
		RequestParams params = new RequestParams(getUrl("inviteInfo"));
		if (PreferenceUtils.getUser(this) == null || Utils.isEmpty(PreferenceUtils.getUser(this).id))
			params.addBodyParameter("account", "");
		// The argument is sent as shareKey; the only caller passes "0".
		params.addBodyParameter("shareKey", thumbimage);
		onRequestPost(TagFinal.API_INVITE_INFO, params, new InviteInfoEntity());
	}
	
	/**
	 * Keeps depository dialogs from stacking on repeated taps. It is set when a dialog opens and
	 * cleared only when the user declines that dialog.
	 */
	private boolean openBankDepositoryPop = false;
	
	/**
	 * Returns true only for a logged-in user whose status is not "0", "1" or "5". A missing user
	 * or empty id opens LoginActivity. Statuses "0" and "1" offer opening a depository via
	 * MyUserManageAddBankCardActivity, and "5" offers activation via
	 * ActivateBankDepositoryActivity. All of these cases return false.
	 */
	public boolean doUserJudge() {
		UserEntity userEntity = PreferenceUtils.getUser(this);
		HintDialog hintDialog = new HintDialog(this);
		boolean isReturn = false;
		if (userEntity == null || Utils.isEmpty(userEntity.id)) {
			LoginActivity.launchActivity(this, "ManageMoneyDetailsActivity");
		} else if ("0".equals(userEntity.status)) {
			if (!openBankDepositoryPop) {
				hintDialog.openBankDepositoryPopW("开通银行存管", true,
						new HintDialog.OnHintDialogListening() {
							@Override
							public void onHint(boolean isTure) {
								if (isTure) {
									MyUserManageAddBankCardActivity.launchActivity(InviteFriendsIndexActivity.this,
											"开户");
								} else {
									openBankDepositoryPop = false;
								}
							}
						});
				// Set right after the dialog is shown, so another tap while it is up opens nothing
				// new.
				openBankDepositoryPop = true;
			}
		} else if ("1".equals(userEntity.status)) {
			if (!openBankDepositoryPop) {
				hintDialog.openBankDepositoryPopW("开通银行存管", true,
						new HintDialog.OnHintDialogListening() {
							@Override
							public void onHint(boolean isTure) {
								if (isTure) {
									MyUserManageAddBankCardActivity.launchActivity(InviteFriendsIndexActivity.this,
											"开户");
								} else {
									openBankDepositoryPop = false;
								}
							}
						});
				openBankDepositoryPop = true;
			}
		} else if ("5".equals(userEntity.status)) {
			if (!openBankDepositoryPop) {
				hintDialog.openBankDepositoryPopW("老用户激活存管账户", true,
						new HintDialog.OnHintDialogListening() {
							@Override
							public void onHint(boolean isTure) {
								if (isTure) {
									ActivateBankDepositoryActivity.launchActivity(InviteFriendsIndexActivity.this, "");
									// Unlike the other branches, confirming activation also closes
									// this page.
									finish();
								} else {
									openBankDepositoryPop = false;
								}
							}
						});
				openBankDepositoryPop = true;
			}
		} else {
			// This is the only branch where the caller may go on to share.
			isReturn = true;
		}
		return isReturn;
	}
}
