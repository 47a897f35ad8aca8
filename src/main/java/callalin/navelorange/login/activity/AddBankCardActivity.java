/*
 * Collects a user's real name, ID number, bank region, bank, card number, reserved mobile number
 * and a payment password, then opens a deposit account on the server and claims the matching
 * reward. Region choice runs in two steps: doAddress fetches provinces with parent "0", then the
 * chosen province's number fetches its districts, and both lists arrive in onSuccess, which shows
 * a single-choice popup and records provinceNo or cityNo. The bank comes back through
 * onActivityResult, which sets bankListEntity and bankNo. doBindBank checks the inputs in a fixed
 * order, stores formatted copies on the saved user and posts the request; its success triggers the
 * reward request, whose success opens the reward screen.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.home.entity.InitDataEntity;
import callalin.navelorange.login.entity.AreaEntity;
import callalin.navelorange.login.entity.AreaListEntity;
import callalin.navelorange.login.entity.BankEntity;
import callalin.navelorange.login.entity.BankListEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.KeyboardDialog_Certification;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.SelectOnePopupWindow;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * Acts as its own focus listener so the ID field can be age-checked when it loses focus; clicks
 * come through onClick, which the views here register with this activity.
 */
public class AddBankCardActivity extends BaseActivity implements View.OnFocusChangeListener {

	private TextView tv_activity_add_bank_card_submit;
	private TextView tv_activity_add_bank_card_province_and_city;
	private TextView tv_activity_add_bank_card_districts_and_counties;
	private TextView tv_activity_add_bank_card_deposit_bank;
	private TextView tv_activity_my_manage_add_bank_card_name;
	private TextView tv_activity_my_manage_add_bank_card_limit;
	private LinearLayout next_activity_my_user_manage_add_bank_card;
	private EditText et_activity_add_bank_mobileNo;
	private EditText et_activity_add_bank_card_id;
	private ImageView iv_activity_add_bank_card_id_clear;
	private ImageView iv_activity_add_bank_card_left;
	private TextView iv_activity_add_bank_card_right;
	private TextView tv_activity_certification_register_red;
	private TextView tv_activity_certification_certification_red;
	private TextView tv_activity_certification_dd_bank_red;
	private TextView tv_activity_navigation_pay_content;
	private EditText et_activity_certification_nick;
	private EditText et_activity_certification_id;
	private EditText et_activity_pay_pws;
	private EditText et_activity_pay_pws_affirm;
	private ImageView iv_activity_certification_nick_clear;
	private ImageView iv_activity_certification_id_clear;
	private MergeDialog mergeDialog;
	private CheckBox cb_activity_add_bank_card_protocol;
	private TextView tv_activity_add_bank_card_protocol;
	private ImageView iv_activity_add_bank_card_mobileNo;

	@Override
	protected void init(Bundle savedInstanceState) {
		// The layout must be inflated before initViews, since each findViewById there reads from
		// it.
		this.inflateLaout(R.layout.activity_add_bank_card);
		hideTitle();
		initViews();
	}

	@Override
	protected void initViews() {

		mergeDialog = new MergeDialog(this);
		tv_activity_add_bank_card_submit = (TextView) this.findViewById(R.id.tv_activity_add_bank_card_submit);
		tv_activity_add_bank_card_province_and_city = (TextView) this
				.findViewById(R.id.tv_activity_add_bank_card_province_and_city);
		tv_activity_add_bank_card_districts_and_counties = (TextView) this
				.findViewById(R.id.tv_activity_add_bank_card_districts_and_counties);
		tv_activity_add_bank_card_deposit_bank = (TextView) this
				.findViewById(R.id.tv_activity_add_bank_card_deposit_bank);
		tv_activity_my_manage_add_bank_card_name = (TextView) this
				.findViewById(R.id.tv_activity_my_manage_add_bank_card_name);
		tv_activity_my_manage_add_bank_card_limit = (TextView) this
				.findViewById(R.id.tv_activity_my_manage_add_bank_card_limit);
		next_activity_my_user_manage_add_bank_card = (LinearLayout) this
				.findViewById(R.id.next_activity_my_user_manage_add_bank_card);
		et_activity_add_bank_mobileNo = (EditText) this.findViewById(R.id.et_activity_add_bank_mobileNo);
		iv_activity_add_bank_card_mobileNo = (ImageView) this.findViewById(R.id.iv_activity_add_bank_card_mobileNo);
		et_activity_add_bank_card_id = (EditText) this.findViewById(R.id.et_activity_add_bank_card_id);
		iv_activity_add_bank_card_id_clear = (ImageView) this.findViewById(R.id.iv_activity_add_bank_card_id_clear);
		iv_activity_add_bank_card_left = (ImageView) this.findViewById(R.id.iv_activity_add_bank_card_left);
		iv_activity_add_bank_card_right = (TextView) this.findViewById(R.id.iv_activity_add_bank_card_right);

		tv_activity_certification_register_red = (TextView) this
				.findViewById(R.id.tv_activity_certification_register_red);
		tv_activity_certification_certification_red = (TextView) this
				.findViewById(R.id.tv_activity_certification_certification_red);
		tv_activity_certification_dd_bank_red = (TextView) this
				.findViewById(R.id.tv_activity_certification_dd_bank_red);
		tv_activity_navigation_pay_content = (TextView) this.findViewById(R.id.tv_activity_navigation_pay_content);

		et_activity_certification_nick = (EditText) this.findViewById(R.id.et_activity_certification_nick);
		et_activity_certification_id = (EditText) this.findViewById(R.id.et_activity_certification_id);
		et_activity_pay_pws = (EditText) this.findViewById(R.id.et_activity_pay_pws);
		et_activity_pay_pws_affirm = (EditText) this.findViewById(R.id.et_activity_pay_pws_affirm);
		iv_activity_certification_nick_clear = (ImageView) this.findViewById(R.id.iv_activity_certification_nick_clear);
		iv_activity_certification_id_clear = (ImageView) this.findViewById(R.id.iv_activity_certification_id_clear);
		cb_activity_add_bank_card_protocol = (CheckBox) this.findViewById(R.id.cb_activity_add_bank_card_protocol);
		tv_activity_add_bank_card_protocol = (TextView) this.findViewById(R.id.tv_activity_add_bank_card_protocol);
		et_activity_certification_id = (EditText) this.findViewById(R.id.et_activity_certification_id);

		// Each of these views routes to this activity's onClick, which tells them apart by
		// reference comparison.
		next_activity_my_user_manage_add_bank_card.setOnClickListener(this);
		tv_activity_add_bank_card_province_and_city.setOnClickListener(this);
		tv_activity_add_bank_card_districts_and_counties.setOnClickListener(this);
		tv_activity_add_bank_card_deposit_bank.setOnClickListener(this);
		tv_activity_add_bank_card_submit.setOnClickListener(this);
		iv_activity_add_bank_card_mobileNo.setOnClickListener(this);
		iv_activity_add_bank_card_left.setOnClickListener(this);
		iv_activity_add_bank_card_right.setOnClickListener(this);
		iv_activity_add_bank_card_id_clear.setOnClickListener(this);
		iv_activity_certification_nick_clear.setOnClickListener(this);
		iv_activity_certification_id_clear.setOnClickListener(this);
		cb_activity_add_bank_card_protocol.setOnClickListener(this);
		tv_activity_add_bank_card_protocol.setOnClickListener(this);

		// 默认同意开户协议
		cb_activity_add_bank_card_protocol.setChecked(true);

		// Only the ID field gets the focus listener, and onFocusChange ignores any other view.
		et_activity_certification_id.setOnFocusChangeListener(this);

		// Runs after the lookups above because it writes reward amounts into those labels.
		initRed();

		// Each of the four watchers toggles the clear icon beside its field: VISIBLE when the
		// field has text, INVISIBLE (still taking layout space) when empty, and onClick clears a
		// field only while its icon is VISIBLE.
		et_activity_add_bank_card_id.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() != 0) {
					iv_activity_add_bank_card_id_clear.setVisibility(View.VISIBLE);
				} else {
					iv_activity_add_bank_card_id_clear.setVisibility(View.INVISIBLE);
				}
			}
		});

		et_activity_certification_nick.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() != 0) {
					iv_activity_certification_nick_clear.setVisibility(View.VISIBLE);
				} else {
					iv_activity_certification_nick_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		et_activity_add_bank_mobileNo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() != 0) {
					iv_activity_add_bank_card_mobileNo.setVisibility(View.VISIBLE);
				} else {
					iv_activity_add_bank_card_mobileNo.setVisibility(View.INVISIBLE);
				}
			}
		});
		et_activity_certification_id.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() != 0) {
					iv_activity_certification_id_clear.setVisibility(View.VISIBLE);
				} else {
					iv_activity_certification_id_clear.setVisibility(View.INVISIBLE);
				}
			}
		});

		// isActive() with no argument reports whether any view currently holds the input method;
		// only then is the custom keyboard dialog told to hide.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			KeyboardDialog_Certification.onKeyboay(this).hide();
		}
		// Pre-fills the reserved mobile number with the stored account when a saved user with a
		// non-empty id exists; otherwise the field keeps whatever the layout gives it.
		if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
			et_activity_add_bank_mobileNo.setText(PreferenceUtils.getUser(this).account);
		}
	}

	/**
	 * Fills four reward labels from the cached init data by award_type: "1" to the register label,
	 * "2" to the certification label, "3" to the dd_bank label and "4" to the pay-content label,
	 * each as the amount followed by 元. If a type appears more than once the last entry wins, and
	 * other types are skipped. With no init data the loop is skipped and only the hiding below
	 * runs.
	 */
	private void initRed() {
		InitDataEntity initDataEntity = PreferenceUtils.getInitData(this);
		if (initDataEntity != null) {
			if (!initDataEntity.dataAwardEntities.isEmpty()) {
				for (int i = 0; i < initDataEntity.dataAwardEntities.size(); i++) {
					if ("1".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
						tv_activity_certification_register_red.setText(initDataEntity.dataAwardEntities.get(i).amount + "元");
					} else if ("2".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
						tv_activity_certification_certification_red.setText(initDataEntity.dataAwardEntities.get(i).amount + "元");
					} else if ("3".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
						tv_activity_certification_dd_bank_red.setText(initDataEntity.dataAwardEntities.get(i).amount + "元");
					} else if ("4".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
						tv_activity_navigation_pay_content.setText(initDataEntity.dataAwardEntities.get(i).amount + "元");
					}
				}
			}
		}
		// A label whose text is empty after filling is made INVISIBLE, keeping its space; for
		// example with awards only of types 1 and 3, the certification and pay-content labels are
		// hidden.
		if (Utils.isEmpty(Utils.getString(tv_activity_certification_register_red)) && Utils.isEmpty(Utils.getString(tv_activity_certification_certification_red))
				&& Utils.isEmpty(Utils.getString(tv_activity_certification_dd_bank_red)) && Utils.isEmpty(Utils.getString(tv_activity_navigation_pay_content))) {
			this.findViewById(R.id.tv_activity_certification_register_red).setVisibility(View.INVISIBLE);
			this.findViewById(R.id.tv_activity_certification_certification_red).setVisibility(View.INVISIBLE);
			this.findViewById(R.id.tv_activity_certification_dd_bank_red).setVisibility(View.INVISIBLE);
			this.findViewById(R.id.tv_activity_navigation_pay_content).setVisibility(View.INVISIBLE);
		} else {
			if (Utils.isEmpty(Utils.getString(tv_activity_certification_register_red))) {
				this.findViewById(R.id.tv_activity_certification_register_red).setVisibility(View.INVISIBLE);
			}
			if (Utils.isEmpty(Utils.getString(tv_activity_certification_certification_red))) {
				this.findViewById(R.id.tv_activity_certification_certification_red).setVisibility(View.INVISIBLE);
			}
			if (Utils.isEmpty(Utils.getString(tv_activity_certification_dd_bank_red))) {
				this.findViewById(R.id.tv_activity_certification_dd_bank_red).setVisibility(View.INVISIBLE);
			}
			if (Utils.isEmpty(Utils.getString(tv_activity_navigation_pay_content))) {
				this.findViewById(R.id.tv_activity_navigation_pay_content).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; the branches below then match the view by
		// reference.
		super.onClick(v);
		if (v == tv_activity_add_bank_card_submit) {
			doBindBank();
		} else if (v == iv_activity_add_bank_card_id_clear) {
			if (v.getVisibility() == View.VISIBLE) {
				et_activity_add_bank_card_id.setText("");
			}
		} else if (v == iv_activity_certification_nick_clear) {
			if (v.getVisibility() == View.VISIBLE) {
				et_activity_certification_nick.setText("");
			}
		} else if (v == iv_activity_certification_id_clear) {
			if (v.getVisibility() == View.VISIBLE) {
				et_activity_certification_id.setText("");
			}
		} else if (v == iv_activity_add_bank_card_mobileNo) {
			if (v.getVisibility() == View.VISIBLE) {
				et_activity_add_bank_mobileNo.setText("");
			}
		} else if (v == tv_activity_add_bank_card_province_and_city) {
			KeyboardDialog_Certification.onKeyboay(this).hide();
			// Parent "0" requests the top-level list, which doAddress tags as API_USER_AREA so the
			// response opens the province popup.
			doAddress("0");
		} else if (v == tv_activity_add_bank_card_districts_and_counties) {
			KeyboardDialog_Certification.onKeyboay(this).hide();
			// Districts are fetched by the chosen province number, so the tap is refused with a
			// toast until a province has been picked.
			if (Utils.isEmpty(provinceNo)) {
				showToast("请选择开户行省市");
			} else {
				doAddress(provinceNo);
			}
		} else if (v == next_activity_my_user_manage_add_bank_card) {
			KeyboardDialog_Certification.onKeyboay(this).hide();
			// Bank choice requires both region steps; the current bank number, or an empty string
			// if none is picked yet, is passed to BankCardSelectActivity.
			if (Utils.isEmpty(provinceNo)) {
				showToast("请选择开户行省市");
			} else if (Utils.isEmpty(cityNo)) {
				showToast("请选择开户行区县");
			} else {
				if (bankListEntity == null) {
					BankCardSelectActivity.launchActivity(this, "");
				} else {
					BankCardSelectActivity.launchActivity(this, bankListEntity.bankNo);
				}
			}
		} else if (tv_activity_add_bank_card_protocol == v) {
			Bundle bundle = new Bundle();
			// Opens the account agreement page using the URL cached in init data under
			// protocol_openAccountProtocol.
			bundle.putString("url", PreferenceUtils.getInitData(this).protocol_openAccountProtocol);
			FunctionWebActivity.launchActivity(this, bundle);
		} else if (iv_activity_add_bank_card_right == v) {
			// Both header buttons go to HomeActivity, with index 0 for the right one and 3 for the
			// left one.
			HomeActivity.launchActivity(this, 0);
		} else if (iv_activity_add_bank_card_left == v) {
			HomeActivity.launchActivity(this, 3);
		}
	}

	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		super.onSuccess(baseEntity, tag);
		// Province response: replaces provinceAndCitys and builds the names in the same order, so
		// the popup's select_Index maps straight to an entry. Picking one stores its areaNo and
		// clears the district text and cityNo, since a district of the previous province no longer
		// applies.
		if (TagFinal.API_USER_AREA == tag) {
			if (baseEntity instanceof AreaListEntity) {
				AreaListEntity areaListEntity = (AreaListEntity) baseEntity;
				provinceAndCitys.clear();
				provinceAndCitys.addAll(areaListEntity.areaEntities);

				List<String> select1 = new ArrayList<String>();
				for (int i = 0; i < provinceAndCitys.size(); i++) {
					select1.add(provinceAndCitys.get(i).name);
				}
				KeyboardDialog_Certification.onKeyboay(AddBankCardActivity.this).hide();
				SelectOnePopupWindow selectOnePopupWindow = new SelectOnePopupWindow(this, select1, new SelectOnePopupWindow.OnSelectItemClickListener() {

					@Override
					public void onSelectClick(int select_Index, String select_1_String) {
						AddBankCardActivity.this.tv_activity_add_bank_card_province_and_city.setText(select_1_String);
						provinceNo = provinceAndCitys.get(select_Index).areaNo;
						AddBankCardActivity.this.tv_activity_add_bank_card_districts_and_counties.setText("");
						cityNo = "";
					}
				});
				selectOnePopupWindow.showPopupWindow();
			}

		} else if (TagFinal.API_USER_AREA_1 == tag) {
			// District response: same pattern with districtsAndCounties, but picking only sets
			// cityNo and leaves provinceNo unchanged.
			if (baseEntity instanceof AreaListEntity) {
				AreaListEntity areaListEntity = (AreaListEntity) baseEntity;
				districtsAndCounties.clear();
				districtsAndCounties.addAll(areaListEntity.areaEntities);

				List<String> select1 = new ArrayList<String>();
				for (int i = 0; i < districtsAndCounties.size(); i++) {
					select1.add(districtsAndCounties.get(i).name);
				}
				KeyboardDialog_Certification.onKeyboay(AddBankCardActivity.this).hide();
				SelectOnePopupWindow selectOnePopupWindow = new SelectOnePopupWindow(this, select1, new SelectOnePopupWindow.OnSelectItemClickListener() {

					@Override
					public void onSelectClick(int select_Index, String select_1_String) {
						AddBankCardActivity.this.tv_activity_add_bank_card_districts_and_counties.setText(select_1_String);
						cityNo = districtsAndCounties.get(select_Index).areaNo;
					}
				});
				selectOnePopupWindow.showPopupWindow();
			}

		} else if (TagFinal.API_USER_OPEN_ACCOUNT == tag) {
			// Account opened: logs analytics events, then marks the saved user with status "3" and
			// investStatus "0" before requesting the reward with resourceType "3".
			MobclickAgent.onEvent(this, "user_pay_password");
			StatisticsUtils.getInstance().addSpoor("2", "user_pay_password");
			MobclickAgent.onEvent(this, "user_account_successful");
			StatisticsUtils.getInstance().addSpoor("2", "user_account_successful");

			UserEntity userEntity = PreferenceUtils.getUser(this);
			userEntity.status = "3";
			userEntity.investStatus = "0";
			PreferenceUtils.saveUser(this, userEntity.objectToString());

			// 领取红包
			RequestParams params = new RequestParams(getUrl("award/getAward"));
			params.addBodyParameter("investorId", userEntity.id);
			params.addBodyParameter("resourceType", "3");
			onRequestPost(TagFinal.API_AWARD_GETAWARD, params, new AwardListEntity());

		} else if (TagFinal.API_AWARD_GETAWARD == tag) {
			super.onSuccess(baseEntity, tag);
			if (baseEntity instanceof AwardListEntity) {

				MobclickAgent.onEvent(this, "user_pay_password");
				StatisticsUtils.getInstance().addSpoor("2", "user_pay_password");

				// Saves the register flag as true before opening the reward screen, passing this
				// activity's name as the source.
				PreferenceUtils.saveRegisterStates(this, true);
				RegiserAwardActivity.launchActivity(this, (AwardListEntity) baseEntity, "开通银行存管奖励", "AddBankCardActivity");
			}
		}

	}

	@Override
	public void onFailure(MsgEntity msgEntity, int tag) {
		// Only the open-account failure gets its own analytics events; other tags get just the
		// base class handling.
		super.onFailure(msgEntity, tag);
		if (TagFinal.API_USER_OPEN_ACCOUNT == tag) {
			MobclickAgent.onEvent(this, "user_account_failure");
			StatisticsUtils.getInstance().addSpoor("2", "user_account_failure");
		}
	}

	private List<BankEntity> bankEntities = new ArrayList<>();

	private String bankNo = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with request code 200 carry the bank pick: result 200 delivers a BankEntity
		// under bank_card_select and shows its name and limits in place of the placeholder, result
		// 201 clears the pick and restores the placeholder. Any other code pair is ignored.
		if (200 == requestCode && 200 == resultCode) {
			bankListEntity = (BankEntity) data.getSerializableExtra("bank_card_select");

			tv_activity_add_bank_card_deposit_bank.setVisibility(View.GONE);
			tv_activity_my_manage_add_bank_card_limit.setVisibility(View.VISIBLE);
			tv_activity_my_manage_add_bank_card_name.setVisibility(View.VISIBLE);
			tv_activity_my_manage_add_bank_card_name.setText(bankListEntity.bankName);
			// getLimit parses the bank's limit strings, so a bank with a non-integer limit fails
			// here.
			tv_activity_my_manage_add_bank_card_limit.setText(getLimit());
			// bankNo is what doBindBank checks and sends; bankListEntity is kept for the limit
			// text and for reopening the selector with the current choice.
			bankNo = bankListEntity.bankNo;
		} else if (200 == requestCode && 201 == resultCode) {
			bankListEntity = null;
			bankNo = "";
			tv_activity_add_bank_card_deposit_bank.setVisibility(View.VISIBLE);
			tv_activity_my_manage_add_bank_card_limit.setVisibility(View.GONE);
			tv_activity_my_manage_add_bank_card_name.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the per-transaction, daily and monthly limit line for the chosen bank. It reads
	 * bankListEntity without a null check, so call it only after a bank has been picked. Each of
	 * the three limits goes through conversion() and needs to be an integer string or empty.
	 */
	private String getLimit() {
		String maxRechargeTime = conversion(bankListEntity.maxRechargeTime);
		String maxRechargeDay = conversion(bankListEntity.maxRechargeDay);
		String maxRechargeMonth = conversion(bankListEntity.maxRechargeMonth);
		// For limits "50000", "200000" and "" the result reads 每笔限额5万  每日限额20万  每月限额, with nothing
		// after the last label.
		return "每笔限额" + maxRechargeTime + "  每日限额" + maxRechargeDay + "  " + "每月限额" + maxRechargeMonth;
	}

	/**
	 * 将金额换算为以万为单位的文字
	 * 
	 * @param num
	 * @return
	 */
	public static String conversion(String num) {
		String unit = "万";
		// The division is exact, so "50000" gives "5万", "15000" gives "1.5万" and "5000" gives
		// "0.5万"; an empty value shows nothing. A non-numeric value makes the BigDecimal
		// constructor throw NumberFormatException, and nothing in this method catches it.
		if (Utils.isEmpty(num)) {
			return "";
		}
		String newNum = new BigDecimal(num).divide(new BigDecimal(10000)).toPlainString();

		return newNum + unit;
	}

	/**
	 * Region and bank state shared by the popups, onActivityResult and doBindBank; an empty string
	 * means not chosen, and bankListEntity stays null until a bank is picked.
	 */
	private String provinceNo = "";
	private String cityNo = "";
	BankEntity bankListEntity;

	/**
	 * Checks stop at the first failure with a toast: name, ID number, province, district, bank,
	 * card number, then card length. Lengths from 10 to 28 characters inclusive pass, so a
	 * 16-digit card goes on to the mobile and password checks while a 9-digit one gets the
	 * card-error toast.
	 */
	private void doBindBank() {
		if (Utils.isEmpty(et_activity_certification_nick)) {
			showToast("请输入姓名");
		} else if (Utils.isEmpty(et_activity_certification_id)) {
			showToast("请输入身份证号码");
		} else if (Utils.isEmpty(provinceNo)) {
			showToast("请选择开户行省市");
		} else if (Utils.isEmpty(cityNo)) {
			showToast("请选择开户行区县");
		} else if (Utils.isEmpty(bankNo)) {
			showToast("请选择开户银行");
		} else if (Utils.isEmpty(et_activity_add_bank_card_id)) {
			showToast("请输入银行卡号");
		} else if (10 <= Utils.getString(et_activity_add_bank_card_id).length() && 28 >= Utils.getString(et_activity_add_bank_card_id).length()) {
			if (Utils.isEmpty(et_activity_add_bank_mobileNo)) {
				showToast("请输入银行卡预留手机号");
			} else if (Utils.isEmpty(et_activity_pay_pws)) {
				showToast("请输入支付密码");
			} else if (8 > Utils.getString(et_activity_pay_pws).length() || !Utils.isCorrectPSW(Utils.getString(et_activity_pay_pws))) {
				showToast("支付密码由8位及以上字母，数字组成");
			} else if (Utils.isEmpty(et_activity_pay_pws_affirm)) {
				showToast("请确认支付密码");
			} else if (!Utils.getString(et_activity_pay_pws).equals(Utils.getString(et_activity_pay_pws_affirm))) {
				showToast("支付密码两次输入不一致，请重新输入");
			} else if (!cb_activity_add_bank_card_protocol.isChecked()) {
				showToast("请阅读并同意开户协议");
			} else {

				// Stores formatted copies on the saved user before the request is sent: card and
				// ID go through Utils.doAsteriskFormat with the range 0 to length minus 4 (0 to 12
				// for a 16-digit card), the name with 1 to its length. These stored fields stay if
				// the request later fails, and the request body carries the unformatted text.
				UserEntity userEntity = PreferenceUtils.getUser(this);
				userEntity.bankName = Utils.getString(tv_activity_my_manage_add_bank_card_name);
				userEntity.bankNo = Utils.doAsteriskFormat(Utils.getString(et_activity_add_bank_card_id), 0,
						Utils.getString(et_activity_add_bank_card_id).length() - 4);
				userEntity.realname = Utils.doAsteriskFormat(Utils.getString(et_activity_certification_nick), 1,
						Utils.getString(et_activity_certification_nick).length());
				userEntity.idCard = Utils.doAsteriskFormat(Utils.getString(et_activity_certification_id), 0,
						Utils.getString(et_activity_certification_id).length() - 4);
				PreferenceUtils.saveUser(this, userEntity.objectToString());

				// The outcome of this request arrives in onSuccess or onFailure under the
				// API_USER_OPEN_ACCOUNT tag.
				LoadingDialog.StartWaitingDialogGray(this, "开户中...");
				RequestParams params = new RequestParams(getUrl("user/openAccount"));
				params.addBodyParameter("investorId", userEntity.id);
				params.addBodyParameter("provinceNo", provinceNo);
				params.addBodyParameter("cityNo", cityNo);
				params.addBodyParameter("bankNo", bankNo);
				params.addBodyParameter("mobileNo", Utils.getString(et_activity_add_bank_mobileNo));
				params.addBodyParameter("cardNo", Utils.getString(et_activity_add_bank_card_id));
				params.addBodyParameter("idCard", Utils.getString(et_activity_certification_id));
				params.addBodyParameter("realname", Utils.getString(et_activity_certification_nick));
				params.addBodyParameter("payPassword", Utils.getString(et_activity_pay_pws));
				onRequestPost(TagFinal.API_USER_OPEN_ACCOUNT, params, new BankListEntity());
			}
		} else {
			showToast("银行卡信息填写错误，请重新核实");
		}
	}

	/**
	 * Posts an area query with an empty type and status "1"; parent "0" is tagged API_USER_AREA
	 * and any other parent API_USER_AREA_1, which is how onSuccess tells the province list from
	 * the district list.
	 */
	private void doAddress(String parentNo) {
		LoadingDialog.StartWaitingDialog(this);
		RequestParams params = new RequestParams(getUrl("area"));
		params.addBodyParameter("type", "");
		params.addBodyParameter("parentNo", parentNo);
		params.addBodyParameter("status", "1");
		if ("0".equals(parentNo)) {
			onRequestPost(TagFinal.API_USER_AREA, params, new AreaListEntity());
		} else {
			onRequestPost(TagFinal.API_USER_AREA_1, params, new AreaListEntity());
		}
	}

	/**
	 * Hold the last fetched lists so a popup index resolves to an area number; each new response
	 * fully replaces its list.
	 */
	private List<AreaEntity> provinceAndCitys = new ArrayList<>();
	private List<AreaEntity> districtsAndCounties = new ArrayList<>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	/**
	 * Starts the screen with no extras, so region, bank and form state all begin empty.
	 */
	public static void launchActivity(Activity context) {
		Intent intent = new Intent(context, AddBankCardActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs only when the ID field loses focus. An empty field or missing init data skips the
		// check; otherwise a non-empty min_age is tested first with an empty maximum, then a
		// non-empty max_age with an empty minimum, and the first failure shows a toast and
		// returns. It is only a notice: doBindBank does not repeat the age test.
		if ((v == et_activity_certification_id) && !hasFocus) {
			// 校验年龄
			if (Utils.isEmpty(et_activity_certification_id)) {
				return;
			}
			if (PreferenceUtils.getInitData(this) == null) {
				return;
			}
			// 最小年龄限制
			if (!Utils.isEmpty(PreferenceUtils.getInitData(this).min_age)) {
				if (!Utils.isConformAge(Utils.getString(et_activity_certification_id), PreferenceUtils.getInitData(this).min_age, "")) {
					showToast("不满" + PreferenceUtils.getInitData(this).min_age + "岁，无法开通银行资金存管帐户");
					return;
				}
			}

			// 最大年龄限制
			if (!Utils.isEmpty(PreferenceUtils.getInitData(this).max_age)) {
				if (!Utils.isConformAge(Utils.getString(et_activity_certification_id), "", PreferenceUtils.getInitData(this).max_age)) {
					showToast("超过" + PreferenceUtils.getInitData(this).max_age + "岁，无法开通银行资金存管帐户");
					return;
				}
			}

		}
	}
}
