/*
 * Shows the user's current bank card and any pending replacement card, reloading them from the
 * server each time the screen resumes. init builds the views and asks once for the customer
 * service phone. onResume posts the bank info request. onSuccess sorts the replies by interface
 * tag: bank info goes to fillData, service info is stored for the title icon. onClick handles the
 * add button, the right title icon (dial service) and the left title view (back), which shares its
 * push-return logic with onKeyUp.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.xutils.http.RequestParams;
import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.entity.HelpSeriveEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.personalcenter.entity.BackInfoEntity;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 更换银行卡——当前、新银行卡
 */
public class MyUserManageUpdateBankCardActivity extends BaseActivity {

	/**
	 * Latest reply from getUpdateBackInfo, null until the first success; while null, each request
	 * also shows the loading dialog.
	 */
	private BackInfoEntity backInfoEntity;
	/**
	 * Customer service reply, null until getCustomer succeeds; onClick shows a toast instead of
	 * dialling while it is null.
	 */
	private HelpSeriveEntity helpSeriveEntity;
	// 控件
	private TextView tv_activity_my_user_manage_update_bank_card_add;
	// 当前银行信息
	private TextView tv_activity_my_user_manage_update_bank_card_id;// 银行卡号
	private ImageView iv_activity_my_user_manage_update_bank_card_name;// 银行
	// 新的银行信息
	private TextView tv_activity_my_user_manage_update_bank_card_id_new;// 银行卡号
	private ImageView iv_activity_my_user_manage_update_bank_card_name_new;// 银行
	/**
	 * Row for the replacement card; fillData shows it only while status is "0".
	 */
	private RelativeLayout rl_activity_my_user_manage_update_bank_card_new;

	/**
	 * 启动此Activity
	 * 
	 * @param mActivity
	 */
	public static void launchActivity(Activity mActivity) {
		Intent intent = new Intent(mActivity,
				MyUserManageUpdateBankCardActivity.class);
		mActivity.startActivity(intent);
	}

	/**
	 * Entry point for push opens; FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start it, and
	 * isPush is read again on back.
	 */
	public static void launchActivity(Context mContext, String isPush) {
		Intent intent = new Intent(mContext,
				MyUserManageUpdateBankCardActivity.class);
		// 是否推送调用此页面的
		intent.putExtra("isPush", isPush);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		this.inflateLaout(R.layout.activity_my_user_manage_update_bank_card);
		this.setTitleName("银行卡");
		this.setTitleRight(R.drawable.bank_managment_icon_service);
		this.initViews();
		// The service phone is fetched once per creation, unlike the bank info, which is refetched
		// in onResume.
		this.initSerive();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means returning from the change-card details screen shows the updated
		// status.
		this.getUpdateBackInfo();
	}

	@Override
	protected void initViews() {
		// 按钮
		tv_activity_my_user_manage_update_bank_card_add = (TextView) this
				.findViewById(R.id.tv_activity_my_user_manage_update_bank_card_add);
		// 当前银行信息
		tv_activity_my_user_manage_update_bank_card_id = (TextView) this
				.findViewById(R.id.tv_activity_my_user_manage_update_bank_card_id);
		iv_activity_my_user_manage_update_bank_card_name = (ImageView) this
				.findViewById(R.id.iv_activity_my_user_manage_update_bank_card_name);
		// 新的银行信息
		tv_activity_my_user_manage_update_bank_card_id_new = (TextView) this
				.findViewById(R.id.tv_activity_my_user_manage_update_bank_card_id_new);
		iv_activity_my_user_manage_update_bank_card_name_new = (ImageView) this
				.findViewById(R.id.iv_activity_my_user_manage_update_bank_card_name_new);
		rl_activity_my_user_manage_update_bank_card_new = (RelativeLayout) this
				.findViewById(R.id.rl_activity_my_user_manage_update_bank_card_new);
		tv_activity_my_user_manage_update_bank_card_add
				.setOnClickListener(MyUserManageUpdateBankCardActivity.this);
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		// A null reply leaves every view unchanged.
		if (backInfoEntity != null) {
			// 当前银行
			x.image().bind(
					iv_activity_my_user_manage_update_bank_card_name,
					backInfoEntity.currentPicName,
					Utils.getYImageOptions(this,
							ImageView.ScaleType.FIT_START));
			tv_activity_my_user_manage_update_bank_card_id
					.setText(getBankId(backInfoEntity.currentCardNo));
			// With an empty id, only the add button is made visible; the new-card row keeps its
			// layout default.
			if (!Utils.isEmpty(backInfoEntity.id)) {
				// Status "0" shows the pending card and hides the add button. Any other status
				// does the reverse, and "3" or "4" also pops a success or failure dialog. fillData
				// runs on every resume, so that dialog appears again each time.
				if ("0".equals(backInfoEntity.status)) {
					rl_activity_my_user_manage_update_bank_card_new
							.setVisibility(View.VISIBLE);
					tv_activity_my_user_manage_update_bank_card_add
							.setVisibility(View.GONE);
					// 新银行
					x.image()
							.bind(iv_activity_my_user_manage_update_bank_card_name_new,
									backInfoEntity.updatePicName,
									Utils.getYImageOptions(
											this,
											ImageView.ScaleType.FIT_START));
					tv_activity_my_user_manage_update_bank_card_id_new
							.setText(getBankId(backInfoEntity.updateCardNo));
				} else {
					rl_activity_my_user_manage_update_bank_card_new
							.setVisibility(View.GONE);
					tv_activity_my_user_manage_update_bank_card_add
							.setVisibility(View.VISIBLE);
					if ("3".equals(backInfoEntity.status)) {
						// 弹出审核成功
						new HintDialog(this).showPopupWindow("更换银行卡成功", false,
								null);
					} else if ("4".equals(backInfoEntity.status)) {
						// 审核失败
						new HintDialog(this).showPopupWindow("更换银行卡失败", false,
								null);
					}
				}
			} else {
				tv_activity_my_user_manage_update_bank_card_add
						.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv_activity_my_user_manage_update_bank_card_add) {
			StatisticsUtils.getInstance().addSpoor("2", "change_bank_card");
			// 更换银行卡
			MyUserManageUpdateBankCardDetailsActivity
					.launchActivity(MyUserManageUpdateBankCardActivity.this);
		} else if (v == getRightView()) {
			if (helpSeriveEntity == null) {
				showToast("客服电话获取失败");
			} else {
				// phone is tried before customerPhone; if both are empty the tap does nothing.
				if (!Utils.isEmpty(helpSeriveEntity.phone)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("tel:" + helpSeriveEntity.phone));
					startActivity(intent);
				} else if (!Utils.isEmpty(helpSeriveEntity.customerPhone)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("tel:" + helpSeriveEntity.customerPhone));
					startActivity(intent);
				}
			}
			// 返回
		} else if (v == this.getLeftView()) {
			// Only isPush "1" starts LaunchActivity before finishing; a missing or other value
			// just finishes.
			if (!Utils.isEmpty(this.getIntent().getStringExtra("isPush"))) {
				if (this.getIntent().getStringExtra("isPush").equals("1")) {
					Intent intent = new Intent(this, LaunchActivity.class);
					this.startActivity(intent);
				}
			}
			this.finish();
		}
	}

	@Override
	public void onSuccess(BaseEntity entity, int interfaceTag) {
		super.onSuccess(entity, interfaceTag);
		// Replies are matched by tag; the cast relies on getUpdateBackInfo passing a
		// BackInfoEntity for this tag.
		if (TagFinal.API_GETUPDATE_BACK_INFO == interfaceTag) {
			backInfoEntity = (BackInfoEntity) entity;
			this.fillData();
		} else if (TagFinal.API_USER_GETCUSTOMER == interfaceTag) {
			// If the reply is some other type, the earlier value is kept.
			if (entity instanceof HelpSeriveEntity) {
				helpSeriveEntity = (HelpSeriveEntity) entity;
			}
		}
	}

	/**
	 * 4位加一空格，银行卡显示方式
	 */
	private String getBankId(String bankId) {
		String data = "";
		if (Utils.isEmpty(bankId)) {
			return data;
			// 中间空格
		} else {
			for (int i = 1; i < bankId.length() + 1; i++) {
				if (i % 4 == 0) {
					data = data + bankId.charAt(i - 1) + "　";
				} else {
					data = data + bankId.charAt(i - 1);
				}
			}
		}
		return data;
	}

	/**
	 * 获取更换银行信息
	 */
	private void getUpdateBackInfo() {
		// Only the first load shows the waiting dialog; later resumes refresh silently.
		if (backInfoEntity == null) {
			LoadingDialog.StartWaitingDialog(this);
		}
		RequestParams params = new RequestParams(this.getUrl("user/getUpdateBackInfo"));
		params.addBodyParameter("userId", PreferenceUtils.getUser(this).id);
		// userType is always sent as "1".
		params.addBodyParameter("userType", "1");
		this.onRequestPost(TagFinal.API_GETUPDATE_BACK_INFO, params,
				new BackInfoEntity());
	}

	/**
	 * 联系客服电话
	 */
	private void initSerive() {
		//获取客服电话
		RequestParams params = new RequestParams(this.getUrl("user/getCustomer"));
		// The logged-in user's id is sent under the name investorId.
		params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
		this.onRequestPost(TagFinal.API_USER_GETCUSTOMER, params,
				new HelpSeriveEntity());
	}

	/**
	 * 物理键“返回键”是否有被点击
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 带参数返回首页
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same push check as the left title view; returning true consumes the back key so
			// super never sees it.
			if (!Utils.isEmpty(this.getIntent().getStringExtra("isPush"))) {
				if (this.getIntent().getStringExtra("isPush").equals("1")) {
					Intent intent = new Intent(this, LaunchActivity.class);
					this.startActivity(intent);
				}
			}
			this.finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
