/*
 * Shows the details of one lending product and lets the user start an investment in it. Startup
 * requests the product by the productId extra. On success onSuccess stores the detail entity, asks
 * for the borrower and collateral details, and fills the header, timeline, progress bar and action
 * button. Investment records and repayment plans are fetched only when their tabs are first
 * opened. Every response arrives in onSuccess or onFailure keyed by a TagFinal tag, and the fill
 * methods read the shared moneyDetailEntity, so asset details are requested only after the product
 * has arrived. A per-minute time-tick receiver refreshes the fund-raising countdown and marks the
 * product as failed once its deadline passes.
 */
package callalin.navelorange.managemoney.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.entity.InviteInfoEntity;
import callalin.navelorange.login.activity.ActivateBankDepositoryActivity;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.login.entity.ActivateBankDepositoryEntity;
import callalin.navelorange.managemoney.adapter.ManageMoneyScattereRepaymentScheduleAdapter;
import callalin.navelorange.managemoney.adapter.ManageMoneyScattereTBJLAdapter;
import callalin.navelorange.managemoney.adapter.PneumaticRiskAdapter;
import callalin.navelorange.managemoney.adapter.ProperProveAdapter;
import callalin.navelorange.managemoney.entity.ActivityAwardInfoEntity;
import callalin.navelorange.managemoney.entity.AssetDetailsEntity;
import callalin.navelorange.managemoney.entity.ManageMoneyDetailEntity;
import callalin.navelorange.managemoney.entity.RepaymentScheduleEntity;
import callalin.navelorange.managemoney.entity.RepaymentScheduleListEntity;
import callalin.navelorange.managemoney.entity.TBJLEntity;
import callalin.navelorange.managemoney.entity.TBJLListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessActivity;
import callalin.navelorange.personalcenter.entity.CouponEntity;
import callalin.navelorange.tools.CalculatorPopupWindow;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.InviteFriendsPopupWindow;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MyTextView;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.CustomNestedScrollView;
import callalin.navelorange.widget.MyGridView;
import callalin.navelorange.widget.ProgressThumbView;
import callalin.navelorange.widget.ScrollListeningListView;
import callalin.navelorange.widget.SplitScreenScrollView;

/**
 * 标的详情
 */
public class ManageMoneyScatteredDetailsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,ScrollListeningListView.OnRefreshListener
{
	/**
	 * Outer scroll container; initViews hands it tv_scroll_type so it can drive the scroll status
	 * text shown between the two screens.
	 */
	private CustomNestedScrollView cnsv_activity_manage_money_scattered_details_new;
	/**
	 * Upper screen of the split layout; the runnable posted in initViews gives it the height of
	 * the content view minus the bottom action bar.
	 */
	private SplitScreenScrollView sv_activity_manage_money_scattered_details_new_head;
	/**
	 * Four-tab selector; each checked id makes onCheckedChanged show one content panel and load
	 * that panel's data the first time.
	 */
	private RadioGroup rg_activity_manage_money_scattered_details_new_title;
	/**
	 * Header text views filled by fillData from moneyDetailEntity; the rate_add, rate_action and
	 * rate_unit trio is visible only when the activity rate parses to a non-zero float.
	 */
	private TextView tv_activity_manage_money_scattered_details_new_rate,tv_activity_manage_money_scattered_details_new_surplus, tv_activity_manage_money_scattered_details_new_period,tv_activity_manage_money_scattered_details_new_total, tv_activity_manage_money_scattered_details_new_repayment_type,tv_activity_manage_money_scattered_details_new_start_amount,tv_activity_manage_money_scattered_details_new_value_date,tv_activity_manage_money_scattered_details_new_rate_add,tv_activity_manage_money_scattered_details_new_rate_action,tv_activity_manage_money_scattered_details_new_rate_unit,tv_activity_manage_money_scattered_details_new_condition,tv_manage_money_scattered_details_max_award,tv_manage_money_scattered_details_award;
	private ImageView iv_manage_money_scattered_details_transfersDeadline;
	private LinearLayout ll_manage_money_scattered_details_transfersDeadline,ll_manage_money_scattered_details_award,ll_manage_money_scattered_details_award_rule , ll_activity_manage_money_scattered_details_new_condition,ll_activity_manage_money_secour;
	private TextView tv_scroll_type, tv_activity_manage_money_scattered_details_new_investment;
	private LinearLayout ll_activity_manage_money_scattered_details_new_foot,ll_activity_manage_money_scattered_details_new_calculator_and_investment;
	/**
	 * Empty-state text shared by the records and repayment tabs; onCheckedChanged rewrites it each
	 * time a tab is chosen.
	 */
	private TextView tv_fragment_my_coupon_no_data;
	/**
	 * Container of the shared empty-state view; onSuccess and onFailure show it whenever the
	 * active list has no entries.
	 */
	private LinearLayout ll_fragment_my_coupon_no_data;
	/**
	 * Scroll panel shown by tab 1 with the project introduction and borrower details.
	 */
	private ScrollView sv_new_manage_details1;
	private LinearLayout ll_fragment_proper_protocol,ll_fragment_proper_risk_warning;
	private TextView textView4;	//       first   项目简介
	private RelativeLayout rl_activity_manage_money_details_new_user;
	private TextView tv_fragment_proper_name,tv_fragment_proper_details_total,tv_activity_manage_money_scattered_details_indate,tv_fragment_proper_bid_type,tv_activity_manage_money_scattered_details_average,tv_fragment_proper_safeguard;
	private ScrollView sv_activity_manage_money_risk_control;                    // 风控措施
	/**
	 * Rows of the individual-borrower section; fillDataProper hides each row whose value is an
	 * empty string.
	 */
	private LinearLayout  ll_fragment_proper_borrower,ll_fragment_proper_borrower_name,ll_fragment_proper_borrower_age,ll_fragment_proper_borrower_gender,
						  ll_fragment_proper_borrower_marital_status,ll_fragment_proper_borrower_ID_card,
						  ll_fragment_proper_borrower_company,ll_fragment_proper_borrower_company_address,ll_fragment_proper_borrower_company_industry,
						  ll_fragment_proper_borrower_company_create_date,ll_fragment_proper_borrower_company_business_scope,ll_fragment_proper_borrower_company_operating_conditions,ll_fragment_proper_borrower_credit,ll_fragment_proper_house_property,ll_fragment_proper_car;
	private LinearLayout ll_fragment_proper_borrower_native_place;    //籍贯
	private LinearLayout ll_fragment_collateral_message;   //抵押物信息
	private LinearLayout ll_fragment_collateral_message_two;   //抵押物信息  车抵
	private LinearLayout ll_fragment_proper_borrower_credit_standing;   // 借款人征信
	private LinearLayout ll_fragment_proper_involved;


	private MyTextView tv_fragment_proper_use;

	private LinearLayout ll_fragment_proper_prove,ll_fragment_proper_pneumatic_control;
	/**
	 * Text views for individual and company borrower fields, written by fillDataProper from
	 * assetDetailsEntity.borrower.
	 */
	private TextView tv_fragment_proper_borrower_company,tv_fragment_proper_borrower_name,tv_fragment_proper_borrower_age,tv_fragment_proper_borrower_gender,
					 tv_fragment_proper_borrower_marital_status,tv_fragment_proper_borrower_ID_card,
					 tv_fragment_proper_borrower_company_name,tv_fragment_proper_borrower_company_address,tv_fragment_proper_borrower_company_industry,
					 tv_fragment_proper_borrower_company_create_date,tv_fragment_proper_borrower_company_business_scope,tv_fragment_proper_borrower_company_operating_conditions;
	private TextView tv_fragment_proper_borrower_credit_standing,tv_fragment_proper_involved;
	private TextView tv_fragment_proper_borrower_native_place;  //籍贯
	/**
	 * Text views for the credit-only, house and car collateral sections; fillDataProper writes
	 * only the group matching the asset that is present.
	 */
	private TextView tv_fragment_proper_borrower_house_status,tv_fragment_proper_borrower_car_status ,tv_fragment_proper_borrower_house_loan,tv_fragment_proper_borrower_car_loan,tv_fragment_proper_borrower_earning,tv_fragment_proper_house_property_address,tv_fragment_proper_house_property_area,tv_fragment_proper_house_property_appraisement,tv_fragment_proper_car_brand,tv_fragment_proper_car_number,tv_fragment_proper_car_road_haul,tv_fragment_proper_car_appraisement;

	/**
	 * Grids for proof pictures and risk-control items; their sections are hidden when the matching
	 * asset list is empty.
	 */
	private MyGridView gv_fragment_proper_prove,gv_fragment_proper_pneumatic_control;
	private ProperProveAdapter properProveAdapter;
	private PneumaticRiskAdapter pneumaticRiskAdapter;

	/**
	 * Investment record list with pull-up paging; onPullUpRefresh asks getTBJL for the next page.
	 */
	private ScrollListeningListView sllv_activity_manage_money_scattered_details_invest_record;
	private LinearLayout ll_activity_manage_money_scattered_details_repayment_schedule;
	private LinearLayout ll_activity_manage_money_scattered_details_repayment_schedule_title;
	private ManageMoneyScattereTBJLAdapter manageMoneyScattereTBJLAdapter;
	private ManageMoneyScattereRepaymentScheduleAdapter moneyScattereRepaymentScheduleAdapter;
	/**
	 * Investment records gathered across pages; initViews passes it to the adapter, and onSuccess
	 * changes this same list in place before notifying that adapter.
	 */
	private List<TBJLEntity> tbjlEntities = new ArrayList<>();
	private ScrollListeningListView sllv_activity_manage_money_scattered_details_repayment_schedule;
	/**
	 * Id of the last loaded investment record, sent as maxId to fetch the next page; an empty
	 * value means the next response is a first page and replaces the list.
	 */
	private String tbjlMaxId = "";
	/**
	 * Repayment plan rows; each successful response replaces the whole list, so it is never paged.
	 */
	private List<RepaymentScheduleEntity> scheduleEntities = new ArrayList<>();
	/**
	 * Product returned by the detail request; null until the first success, which is why the click
	 * handlers and request builders check it.
	 */
	private ManageMoneyDetailEntity moneyDetailEntity;
	/**
	 * Null until the asset request succeeds; tabs 1 and 2 use null to decide whether to request it
	 * again.
	 */
	private AssetDetailsEntity assetDetailsEntity;           //  物业详情

	private ImageView iv_activity_manage_money_scattered_details_new_calculator;
	/**
	 * Fund-raising progress bar; fillData sets a percentage from amountNow and releaseAmount.
	 */
	private ProgressThumbView ptv_activity_manage_money_scattered_details_new_progress;
	/**
	 * Four-step timeline (start raising, stop raising, loan, repayment) whose lines, icons, labels
	 * and dates setState updates from the product logs.
	 */
	private CheckBox cb_stop_raise_line,cb_loan_line,cb_repayment_line;
	private TextView tv_start_raise_state,tv_stop_raise_state,tv_loan_state,tv_repayment_state;
	private ImageView iv_start_raise_ic,iv_stop_raise_ic,iv_loan_ic,iv_repayment_ic;
	private TextView tv_start_raise_time,tv_stop_raise_time,tv_loan_time,tv_repayment_time;
	/**
	 * Depository activation info for the current user; stays null unless init requested it, and a
	 * status of "5" makes the invest button open the activation prompt.
	 */
	public ActivateBankDepositoryEntity mInvestor;

	/**
	 * startTime and stopTime hold millisecond strings taken from timeline logs by setState;
	 * fillData derives progressTime from their difference.
	 */
	private String progressTime = "", startTime = "", stopTime = "";

	@Override
	protected void init(Bundle savedInstanceState)
	{
		// The layout must be inflated before initViews, because every findViewById there looks up
		// views in it.
		inflateLaout(R.layout.activity_manage_money_scattered_details_new);
		setTitleName("标的详情");
		initViews();
		// The null check keeps a second registration from happening while a receiver already
		// exists; onDestroy unregisters it and clears the field.
		if(timeTickReceiver ==null){
			timeTickReceiver = new TimeTickReceiver();
			IntentFilter intentFilter = new IntentFilter("android.intent.action.TIME_TICK");
			registerReceiver(timeTickReceiver, intentFilter);
		}
		LoadingDialog.StartWaitingDialog(this);
		// Starts the main chain: the product detail response triggers the asset request and fills
		// the screen.
		getManageMoney();
		// Activation info is requested only for a stored user with an id whose status is neither
		// "1" nor "0"; for other users mInvestor stays null and the invest click goes straight to
		// the risk check.
		if(PreferenceUtils.getUser(this)!=null&&PreferenceUtils.getUser(this).id!=null&&!"1".equals(PreferenceUtils.getUser(this).status)&&!"0".equals(PreferenceUtils.getUser(this).status)) {
			getActivateBankDepository(); //用户状态
		}

	}

	private void initData()
	{

	}

	/**
	 * Dispatches every successful response by its request tag; each branch checks the entity type
	 * before using it, except the award branch.
	 */
	@Override
	public void onSuccess(BaseEntity baseEntity, int tag)
	{
		super.onSuccess(baseEntity, tag);

		if (TagFinal.API_PRODUCT_FETAIL == tag) // 标的详情
		{
			if (baseEntity instanceof ManageMoneyDetailEntity)
			{
				// The asset request is sent before fillData runs, so it is already on its way even
				// if fillData later closes the screen for an empty category id.
				moneyDetailEntity = (ManageMoneyDetailEntity) baseEntity;
				//发送Post请求获取物理详情
				getPropertyDetails();
				fillData();

			} else
			{
				// A detail response of an unexpected type leaves nothing to show, so the screen
				// closes.
				finish();
			}
		} else if (tag == TagFinal.API_ASSET_GETASSETDETAILS) //物业详情
		{
			if (baseEntity instanceof AssetDetailsEntity)
			{
				assetDetailsEntity = (AssetDetailsEntity) baseEntity;
				fillDataProper();
			}

		} else if (tag == TagFinal.API_PRODUNT_INVEST_RECORD_LIST) //投标记录
		{
			if (baseEntity instanceof TBJLListEntity)
			{
				// Ends the pull-up loading state before the list changes, whether or not the page
				// had data.
				sllv_activity_manage_money_scattered_details_invest_record.onRefreshComplete();
				// An empty cursor means this was a first-page request, so old records are dropped
				// and not duplicated.
				if(Utils.isEmpty(tbjlMaxId)){
					tbjlEntities.clear();
				}
				if(!Utils.isEmpty(((TBJLListEntity) baseEntity).tbjlEntities)){
					tbjlEntities.addAll(((TBJLListEntity) baseEntity).tbjlEntities);
				}else{
					// An empty page tells the list there is nothing more to load, so further
					// pull-ups stop asking.
					sllv_activity_manage_money_scattered_details_invest_record.isNoMoreData();
				}
				if(!Utils.isEmpty(tbjlEntities)){
					// The last record's id becomes the cursor; for example, after a page ending
					// with id "87" the next getTBJL sends maxId "87".
					tbjlMaxId = tbjlEntities.get(tbjlEntities.size()-1).id;
					sllv_activity_manage_money_scattered_details_invest_record.setVisibility(View.VISIBLE);
					ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
					manageMoneyScattereTBJLAdapter.notifyDataSetChanged();
				}else{
					sllv_activity_manage_money_scattered_details_invest_record.setVisibility(View.GONE);
					ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
				}
			}
		} else if(tag ==TagFinal.API_PRODUNT_REPAY_PLAN_LIST) //回款记录
		{
			if(baseEntity instanceof RepaymentScheduleListEntity){
				// Plans are not paged, so each response fully replaces the previous rows.
				scheduleEntities.clear();
				scheduleEntities.addAll(((RepaymentScheduleListEntity) baseEntity).scheduleEntities);
				moneyScattereRepaymentScheduleAdapter.notifyDataSetChanged();
				if(!Utils.isEmpty(scheduleEntities)){
					ll_activity_manage_money_scattered_details_repayment_schedule.setVisibility(View.VISIBLE);
					ll_activity_manage_money_scattered_details_repayment_schedule_title.setVisibility(View.VISIBLE);
					// With plans present the shared empty view is hidden; the title row is shown
					// as well because tab 4 hides it while loading.
					ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
				}else{
					ll_activity_manage_money_scattered_details_repayment_schedule.setVisibility(View.GONE);
					ll_activity_manage_money_scattered_details_repayment_schedule_title.setVisibility(View.GONE);
					ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
				}
			}
		}else if(TagFinal.API_USER_GETACTIVATEINFO== tag){
			if(baseEntity instanceof ActivateBankDepositoryEntity) {
				mInvestor = (ActivateBankDepositoryEntity) baseEntity;

			}
		}else if(tag ==TagFinal.PRODUCT_ACTIVITYAWARDINFO){//活动奖励信息
			// Relies on getActivityAwardInfo pairing this tag with an ActivityAwardInfoEntity; the
			// award panel becomes visible only once this data arrives.
			ActivityAwardInfoEntity awardInfoEntity = (ActivityAwardInfoEntity)baseEntity;
			ll_manage_money_scattered_details_award.setVisibility(View.VISIBLE);
			// Title and description are parsed as HTML, so markup in the server text is rendered
			// and not shown literally.
			tv_manage_money_scattered_details_max_award.setText(Html.fromHtml(awardInfoEntity.title));
			tv_manage_money_scattered_details_award.setText(Html.fromHtml(awardInfoEntity.desc));
		}
	}

	/**
	 * Mirrors onSuccess for failed requests: the detail screen closes, and list tabs fall back to
	 * whatever data is already loaded.
	 */
	@Override
	public void onFailure(MsgEntity msgEntity, int tag)
	{
		super.onFailure(msgEntity, tag);

		if (TagFinal.API_PRODUCT_FETAIL == tag) // 标的详情
		{
			// Without product details nothing on the screen can be filled, so a failed detail
			// request closes it.
			finish();
		}else if(TagFinal.API_PRODUNT_INVEST_RECORD_LIST == tag){
			// Keeps already loaded pages visible after a failed page load and shows the empty view
			// only if none were loaded.
			sllv_activity_manage_money_scattered_details_invest_record.onRefreshComplete();
			if(!Utils.isEmpty(tbjlEntities)){
				sllv_activity_manage_money_scattered_details_invest_record.setVisibility(View.VISIBLE);
				ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
			}else{
				sllv_activity_manage_money_scattered_details_invest_record.setVisibility(View.GONE);
				ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
			}
		}else if(tag == TagFinal.API_PRODUNT_REPAY_PLAN_LIST){
			// A failed plan request keeps any earlier rows; otherwise the shared empty view is
			// shown.
			if(!Utils.isEmpty(scheduleEntities)){
				ll_activity_manage_money_scattered_details_repayment_schedule.setVisibility(View.VISIBLE);
				ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
			}else{
				ll_activity_manage_money_scattered_details_repayment_schedule.setVisibility(View.GONE);
				ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 标的详情
	 * type 1 = 开始筹款   2 = 停止筹款 3 = 满标放款   4= 还本付息  5=已流标
	 */
	private void fillData()
	{
		// The product name replaces the default page title and also fills the introduction
		// heading.
		setTitleName(moneyDetailEntity.name);
		tv_fragment_proper_name.setText(moneyDetailEntity.name);

		// The share icon appears only when intro, shareTitle and shareUrl are all non-empty, since
		// getShareData builds the share from those three fields.
		if(!Utils.isEmpty(moneyDetailEntity.intro)&&!Utils.isEmpty(moneyDetailEntity.shareTitle)&&!Utils.isEmpty(moneyDetailEntity.shareUrl)){
			setTitleRight(R.drawable.icon_share);
		}
		// Amounts are integer-formatted with a yuan suffix; the same total is shown in the header
		// and in the introduction panel.
		tv_activity_manage_money_scattered_details_new_total.setText(Utils.doIntegerFormat(moneyDetailEntity.releaseAmount)+"元");
		tv_fragment_proper_details_total.setText(Utils.doIntegerFormat(moneyDetailEntity.releaseAmount)+"元");
		tv_activity_manage_money_scattered_details_new_start_amount.setText(Utils.doIntegerFormat(moneyDetailEntity.minAmount)+"元起");
		tv_activity_manage_money_scattered_details_new_rate.setText(Utils.doDecimalFormat(moneyDetailEntity.repayRate));

		// activityRate must be a numeric string; exactly zero hides the extra-rate trio, and any
		// other value shows it with the formatted rate.
		if(Float.parseFloat(moneyDetailEntity.activityRate)==0.0f){
			tv_activity_manage_money_scattered_details_new_rate_add.setVisibility(View.GONE);
			tv_activity_manage_money_scattered_details_new_rate_unit.setVisibility(View.GONE);
			tv_activity_manage_money_scattered_details_new_rate_action.setVisibility(View.GONE);
		}else{
			tv_activity_manage_money_scattered_details_new_rate_add.setVisibility(View.VISIBLE);
			tv_activity_manage_money_scattered_details_new_rate_action.setVisibility(View.VISIBLE);
			tv_activity_manage_money_scattered_details_new_rate_unit.setVisibility(View.VISIBLE);
			tv_activity_manage_money_scattered_details_new_rate_action.setText(Utils.doDecimalFormat(moneyDetailEntity.activityRate));
		}
		// setState must run first because it sets startTime and stopTime from the logs, which the
		// countdown and remaining-time steps below read.
		setState();
		updateIndate();

		if(!Utils.isEmpty(startTime)&&!Utils.isEmpty(stopTime)){
			// Example: stop minus start of 90061000 ms gives day 1, hour 25-24=1, min
			// 1501-1440-60=1, s 90061-86400-3600-60=1, so progressTime becomes "01天01小时01分01秒".
			long remainingTime = Long.parseLong(stopTime) - Long.parseLong(startTime);
			// A stop time earlier than the start time yields an empty progressTime instead of
			// negative parts.
			if(remainingTime<0){
				progressTime = "";
			}else{
				try{
					Long day = remainingTime/(24*60*60*(long)1000);
					Long hour = (remainingTime/(60*60*(long)1000)-day*24);
					Long min = ((remainingTime/(60*(long)1000))-day*24*60-hour*60);
					Long s = (remainingTime/(long)1000-day*24*60*60-hour*60*60-min*60);
					// Each part below 10 gets a leading zero, so every field shows at least two
					// digits.
					progressTime =(day>9?""+day:"0"+day) +"天"+(hour>9?""+hour:"0"+hour)+"小时"+(min>9?""+min:"0"+min)+"分"+(s>9?""+s:"0"+s)+"秒";
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		PreferenceUtils.getInitData(this);

		// Only a product in status "2" that is not yet full shows partial progress; every other
		// case shows a full bar.
		if("2".equals(moneyDetailEntity.status)&& Float.parseFloat(moneyDetailEntity.amountNow)<Float.parseFloat(moneyDetailEntity.releaseAmount)){
			//标未满，筹款中
			float progress = (Float.parseFloat(moneyDetailEntity.amountNow)/Float.parseFloat(moneyDetailEntity.releaseAmount))*100;
			// Tiny non-zero progress is raised to 1 so it stays visible; for example 50 of 10000
			// gives 0.5, which is shown as 1.
			if(progress>0&&progress<1){
				progress = 1;
			}
			ptv_activity_manage_money_scattered_details_new_progress.setProgress(progress, "");

			// An award flag of "1" fetches the award text, "0" hides the panel, and any other
			// value leaves the panel as the layout has it.
			if(moneyDetailEntity.activityAward.equals("1")){
				getActivityAwardInfo();
			}else if(moneyDetailEntity.activityAward.equals("0")){
				ll_manage_money_scattered_details_award.setVisibility(View.GONE);
			}
		}else{
			ptv_activity_manage_money_scattered_details_new_progress.setProgress(100.0f, "");

			if(moneyDetailEntity.activityAward.equals("1")){
				getActivityAwardInfo();
			}else if(moneyDetailEntity.activityAward.equals("0")){
				ll_manage_money_scattered_details_award.setVisibility(View.GONE);
			}
		}

		// Period unit "0" is days, "1" months and "2" years; any other value shows the period with
		// no unit.
		String unit ="";
		if("0".equals(moneyDetailEntity.periodUnit)){
			unit = "天";
		}else if("1".equals(moneyDetailEntity.periodUnit)){
			unit = "月";
		}else if("2".equals(moneyDetailEntity.periodUnit)){
			unit = "年";
		}
		tv_activity_manage_money_scattered_details_new_period.setText(moneyDetailEntity.period  + unit);


		// In the novice category, a user whose isInvest is "true" gets a disabled button whatever
		// the product status is.
		if(Constants.NOVICE_ID.equals(moneyDetailEntity.productCategoryId)&&"true".equals(moneyDetailEntity.isInvest)){
			//新手标只能投一笔
			setStatus("未出借用户可投1次", false);
		}else{
			// Status drives the button: "2" is open unless already full, "0" is lending, "3" is
			// full, "4" is repaying and "5" is finished; any other status leaves the button as it
			// was.
			if("2".equals(moneyDetailEntity.status)){
				if(Float.parseFloat(moneyDetailEntity.amountNow)>=Float.parseFloat(moneyDetailEntity.releaseAmount)){
					//已投满
					setStatus("已投满", false);
				}else{
					//立即出借
					setStatus("立即出借", true);
				}
			}else if("0".equals(moneyDetailEntity.status)){
				setStatus("放款中", false);
			}else if("3".equals(moneyDetailEntity.status)||"0".equals(moneyDetailEntity.status)){
				setStatus("已投满", false);
			}else if("4".equals(moneyDetailEntity.status)){
				setStatus("还款中", false);
			}else if("5".equals(moneyDetailEntity.status)){
				setStatus("已完成", false);
			}
		}

		// Repay type "1", "2" and "3" map to three repayment labels; any other value shows an
		// empty label.
		String type = "";
		if("1".equals(moneyDetailEntity.repayType)){
			type = "先息后本";
		}else if("2".equals(moneyDetailEntity.repayType)){
			type = "等额本息";
		}else if("3".equals(moneyDetailEntity.repayType)){
			type = "到期还本息";
		}
		tv_activity_manage_money_scattered_details_new_repayment_type.setText(type);
		// Remaining amount is releaseAmount minus amountNow, parsed as whole numbers and clamped
		// at zero; for example 10000 released with 12000 raised shows 0.
		int surplus = Integer.parseInt(moneyDetailEntity.releaseAmount) - Integer.parseInt(moneyDetailEntity.amountNow);
		if(surplus<0){
			surplus = 0;
		}
		tv_activity_manage_money_scattered_details_new_surplus.setText(Utils.doIntegerFormat(surplus + "")+"元");
		tv_activity_manage_money_scattered_details_average.setText(moneyDetailEntity.raiseAverageTime);

		String value_date = "";
		// A value of "-1" in either transfer field means no transfer, and the row stops responding
		// to clicks.
		if("-1".equals(moneyDetailEntity.transferLimitUnit)||"-1".equals(moneyDetailEntity.transferLimit)){
			value_date = "不支持债转";
			ll_activity_manage_money_scattered_details_new_condition.setClickable(false);
		}else{
			// Unit "0" shows a holding period in days and "1" in months; the row becomes clickable
			// and gets the arrow icon, which opens the transfer rules.
			if("0".equals(moneyDetailEntity.transferLimitUnit)){
				value_date = "持有满"+(moneyDetailEntity.transferLimit) +"天可债转";
			}
			if("1".equals(moneyDetailEntity.transferLimitUnit)){
				value_date = "持有满"+(moneyDetailEntity.transferLimit) +"月可债转";
			}
			ll_activity_manage_money_scattered_details_new_condition.setClickable(true);
			// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
			// its minimum size first or the icon would not appear.
			Drawable drawable = getResources().getDrawable(R.drawable.nexts);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_activity_manage_money_scattered_details_new_condition.setCompoundDrawables(drawable,null,null,null);
		}
		tv_activity_manage_money_scattered_details_new_condition.setText(value_date);

		// Resizes the progress bar after it has been filled.
		upProgressView();
		// Only novice products keep the new-user banner; an empty category id closes the screen
		// after stopping the loading dialog.
		if(!Utils.isEmpty(moneyDetailEntity.productCategoryId)){
			if(!moneyDetailEntity.productCategoryId.equals(Constants.NOVICE_ID)){
				rl_activity_manage_money_details_new_user.setVisibility(View.GONE);
			}
		}else{
			LoadingDialog.stop_WaitingDialog();
			finish();
		}
	}
	/**
	 * 填充物业详情
	 */
	private void fillDataProper(){


		// Borrower type "1" shows the individual section; any other type shows the company
		// section.
		if("1".equals(assetDetailsEntity.borrower.type)){
		   ll_fragment_proper_borrower.setVisibility(View.VISIBLE);
		   ll_fragment_proper_borrower_company.setVisibility(View.GONE);

		   tv_fragment_proper_borrower_name.setText(assetDetailsEntity.borrower.realname);
		   tv_fragment_proper_borrower_native_place.setText(assetDetailsEntity.borrower.nativePlace);
		   // Marital status "0" shows unmarried and any other value married; sex "1" shows male
		   // and any other value female.
		   tv_fragment_proper_borrower_marital_status.setText("0".equals(assetDetailsEntity.borrower.isMarried)?"未婚":"已婚");
		   tv_fragment_proper_borrower_age.setText(assetDetailsEntity.borrower.age+"岁");    //年龄
		   tv_fragment_proper_borrower_gender.setText("1".equals(assetDetailsEntity.borrower.sex)?"男":"女");
		   tv_fragment_proper_borrower_ID_card.setText(assetDetailsEntity.borrower.idCard);

		   // 籍贯
			if(assetDetailsEntity.borrower.nativePlace.isEmpty()){
				ll_fragment_proper_borrower_native_place.setVisibility(View.GONE);
			}
		   if(assetDetailsEntity.borrower.realname.isEmpty())
		   {
			   ll_fragment_proper_borrower_name.setVisibility(View.GONE);
		   }
		   if(assetDetailsEntity.borrower.age.isEmpty())
		   {
			   ll_fragment_proper_borrower_age.setVisibility(View.GONE);
		   }
		   if(assetDetailsEntity.borrower.sex.isEmpty())
		   {
			   ll_fragment_proper_borrower_gender.setVisibility(View.GONE);
		   }
		   if(assetDetailsEntity.borrower.isMarried.isEmpty())
		   {
			   ll_fragment_proper_borrower_marital_status.setVisibility(View.GONE);
		   }
		   if(assetDetailsEntity.borrower.idCard.isEmpty())
		   {
			   ll_fragment_proper_borrower_ID_card.setVisibility(View.GONE);
		   }




		}else{

			// Company borrowers show company fields; an empty company name hides the whole company
			// section, and other empty fields hide only their row.
			ll_fragment_proper_borrower.setVisibility(View.GONE);
			ll_fragment_proper_borrower_company.setVisibility(View.VISIBLE);


			tv_fragment_proper_borrower_company_name.setText(assetDetailsEntity.borrower.company);
			tv_fragment_proper_borrower_company_address.setText(assetDetailsEntity.borrower.address);    //公司地址
			tv_fragment_proper_borrower_company_industry.setText(assetDetailsEntity.borrower.trade);
			tv_fragment_proper_borrower_company_create_date.setText(assetDetailsEntity.borrower.regDate);
			tv_fragment_proper_borrower_company_business_scope.setText(assetDetailsEntity.borrower.businessScope);
			tv_fragment_proper_borrower_company_operating_conditions.setText(assetDetailsEntity.borrower.businessCondition);

			if(assetDetailsEntity.borrower.company.isEmpty())
			{
				ll_fragment_proper_borrower_company.setVisibility(View.GONE);
			}
			if(assetDetailsEntity.borrower.address.isEmpty())
			{
				ll_fragment_proper_borrower_company_address.setVisibility(View.GONE);
			}
			if(assetDetailsEntity.borrower.trade.isEmpty())
			{
				ll_fragment_proper_borrower_company_industry.setVisibility(View.GONE);
			}
			if(assetDetailsEntity.borrower.regDate.isEmpty())
			{
				ll_fragment_proper_borrower_company_create_date.setVisibility(View.GONE);
			}
			if(assetDetailsEntity.borrower.businessScope.isEmpty())
			{
				ll_fragment_proper_borrower_company_business_scope.setVisibility(View.GONE);
			}
			if(assetDetailsEntity.borrower.businessCondition.isEmpty())
			{
				ll_fragment_proper_borrower_company_operating_conditions.setVisibility(View.GONE);
			}

		}

		// The credit text goes to the credit-standing row for individuals and to the involvement
		// row for companies; the asset branches below may hide both again.
		if("1".equals(assetDetailsEntity.borrower.type)){
			ll_fragment_proper_borrower_credit_standing.setVisibility(View.VISIBLE);
			ll_fragment_proper_involved.setVisibility(View.GONE);
		}else{
			ll_fragment_proper_borrower_credit_standing.setVisibility(View.GONE);
			ll_fragment_proper_involved.setVisibility(View.VISIBLE);
		}


		// Asset branches are tried in order: house, then car, then credit-only, and at most one of
		// them is shown.
		if(assetDetailsEntity.assetHouse!=null)
		{
			ll_fragment_proper_car.setVisibility(View.GONE);             // 有房时显示房子信息隐藏车的信息
			ll_fragment_proper_house_property.setVisibility(View.VISIBLE);
			ll_fragment_proper_borrower_credit.setVisibility(View.GONE);

			// isShare "1" shows the house collateral note row, "0" hides it, and the car note row
			// is always hidden in this branch.
			if("0".equals(assetDetailsEntity.assetHouse.isShare))
			{
				ll_fragment_collateral_message.setVisibility(View.GONE);
			}else if("1".equals(assetDetailsEntity.assetHouse.isShare))
			{
				ll_fragment_collateral_message.setVisibility(View.VISIBLE);
			}

				ll_fragment_collateral_message_two.setVisibility(View.GONE);


			tv_fragment_proper_house_property_address.setText(assetDetailsEntity.assetHouse.address);
			tv_fragment_proper_house_property_area.setText(assetDetailsEntity.assetHouse.square+"平米");
			// An asset value of "0" shows the market-benchmark text in place of an amount;
			// otherwise the value is shown in units of ten thousand yuan.
			tv_fragment_proper_house_property_appraisement.setText("0".equals(assetDetailsEntity.assetHouse.assetValue)?"以市场基准价为准":assetDetailsEntity.assetHouse.assetValue+"万元");

			// An empty credit text hides both credit rows; otherwise it is written to the row that
			// matches the borrower type.
			if(Utils.isEmpty(assetDetailsEntity.assetHouse.credit))
			{
				ll_fragment_proper_borrower_credit_standing.setVisibility(View.GONE);
				ll_fragment_proper_involved.setVisibility(View.GONE);

			}else {

				if("1".equals(assetDetailsEntity.borrower.type)){
					tv_fragment_proper_borrower_credit_standing.setText(assetDetailsEntity.assetHouse.credit);

				}else{
					tv_fragment_proper_involved.setText(assetDetailsEntity.assetHouse.credit);
				}
			}

 		}
		else if(assetDetailsEntity.assetCar!=null)
		{
			// A car collateral shows the car section and uses the second collateral note row,
			// driven by the car's isShare.
			ll_fragment_proper_car.setVisibility(View.VISIBLE);            // 有车时显示车的信息隐藏房子信息
			ll_fragment_proper_house_property.setVisibility(View.GONE);
			ll_fragment_proper_borrower_credit.setVisibility(View.GONE);
			ll_fragment_collateral_message.setVisibility(View.GONE);

			if("0".equals(assetDetailsEntity.assetCar.isShare))
			{
				ll_fragment_collateral_message_two.setVisibility(View.GONE);
			}else if("1".equals(assetDetailsEntity.assetCar.isShare))
			{
				ll_fragment_collateral_message_two.setVisibility(View.VISIBLE);
			}
			tv_fragment_proper_car_brand.setText(assetDetailsEntity.assetCar.brand);     //车品牌
			tv_fragment_proper_car_number.setText(assetDetailsEntity.assetCar.licenseNo);   //车牌号
			tv_fragment_proper_car_road_haul.setText(assetDetailsEntity.assetCar.mileage+"公里");
			tv_fragment_proper_car_appraisement.setText("0".equals(assetDetailsEntity.assetCar.assetValue)?"以市场基准价为准":assetDetailsEntity.assetCar.assetValue+"万元");

			if(Utils.isEmpty(assetDetailsEntity.assetCar.credit))
			{
				ll_fragment_proper_borrower_credit_standing.setVisibility(View.GONE);
				ll_fragment_proper_involved.setVisibility(View.GONE);
			}else {
				if("1".equals(assetDetailsEntity.borrower.type)){
					tv_fragment_proper_borrower_credit_standing.setText(assetDetailsEntity.assetCar.credit);
				}else{
					tv_fragment_proper_involved.setText(assetDetailsEntity.assetCar.credit);
				}
			}
		}
		else if(assetDetailsEntity.assetCredit!=null)
		{
			// A credit-only asset shows yes or no for house, car, house loan and car loan, where
			// "0" means no, plus income in units of ten thousand yuan.
			ll_fragment_proper_car.setVisibility(View.GONE);
			ll_fragment_proper_house_property.setVisibility(View.GONE);
			ll_fragment_proper_borrower_credit.setVisibility(View.VISIBLE);




			tv_fragment_proper_borrower_house_status.setText("0".equals(assetDetailsEntity.assetCredit.houseAsset)?"无":"有");    //房产
			tv_fragment_proper_borrower_car_status.setText("0".equals(assetDetailsEntity.assetCredit.carAsset)?"无":"有");   //车产
			tv_fragment_proper_borrower_house_loan.setText("0".equals(assetDetailsEntity.assetCredit.houseLoan)?"无":"有");   //房贷
			tv_fragment_proper_borrower_car_loan.setText("0".equals(assetDetailsEntity.assetCredit.carLoan)?"无":"有");   //车贷
			tv_fragment_proper_borrower_car_loan.setText("0".equals(assetDetailsEntity.assetCredit.carLoan)?"无":"有");   //车贷
			tv_fragment_proper_borrower_earning.setText(assetDetailsEntity.assetCredit.incomeCertificate+"万元");        //年收入



			if(Utils.isEmpty(assetDetailsEntity.assetCredit.credit))
			{
				ll_fragment_proper_borrower_credit_standing.setVisibility(View.GONE);
				ll_fragment_proper_involved.setVisibility(View.GONE);
			}else {
				if("1".equals(assetDetailsEntity.borrower.type)){
					tv_fragment_proper_borrower_credit_standing.setText(assetDetailsEntity.assetCredit.credit);
				}else{
					tv_fragment_proper_involved.setText(assetDetailsEntity.assetCredit.credit);
				}
			}
		}else
		{
			// With no asset at all every asset and credit section is hidden.
			ll_fragment_proper_borrower_credit_standing.setVisibility(View.GONE);
			ll_fragment_proper_involved.setVisibility(View.GONE);
			ll_fragment_proper_car.setVisibility(View.GONE);
			ll_fragment_proper_house_property.setVisibility(View.GONE);
			ll_fragment_proper_borrower_credit.setVisibility(View.GONE);
		}

		tv_fragment_proper_use.setText(assetDetailsEntity.reason);  //借款人用途
		tv_fragment_proper_safeguard.setText(assetDetailsEntity.repayGuarantee);//还款保障
		// Bid type comes from the product entity, so moneyDetailEntity must already be set, which
		// getPropertyDetails ensures by requiring it.
		tv_fragment_proper_bid_type.setText(moneyDetailEntity.productCategoryName); //标的的类型

		// Empty proof or risk-control lists hide their sections; otherwise the adapters get the
		// server lists.
		if(Utils.isEmpty(assetDetailsEntity.pics))
		{
			ll_fragment_proper_prove.setVisibility(View.GONE);
		}else {
			properProveAdapter.setData(assetDetailsEntity.pics);
		}

		if(Utils.isEmpty(assetDetailsEntity.riskControl))
		{
			ll_fragment_proper_pneumatic_control.setVisibility(View.GONE);
		}else
		{
			pneumaticRiskAdapter.setData(assetDetailsEntity.riskControl);
		}



	}
	/**
	 * type 1 = 开始筹款   2 = 停止筹款 3 = 满标放款   4 = 还本付息  5=已流标
	 */
	private void setState(){
		// Logs are handled in list order and later ones overwrite earlier icon settings, so the
		// step of the last log in the list ends up as the highlighted icon.
		for(int i=0;i<moneyDetailEntity.logsArrays.size();i++){
			Map<String, String> logs =  moneyDetailEntity.logsArrays.get(i);
			// Type "1" marks fund-raising as started and records its time as the start of the
			// countdown range.
			if("1".equals(logs.get("type"))){
				iv_start_raise_ic.setBackgroundResource(R.drawable.bg_circle_progress_p);
				tv_start_raise_state.setTextColor(getResources().getColor(R.color.bg_4));
				tv_start_raise_state.setBackgroundResource(R.drawable.biddetail_image_rate);
				tv_start_raise_time.setText(Utils.doDateFormatt("yyyy-MM-dd", logs.get("createTime")));
				startTime = logs.get("createTime");
			}else if("2".equals(logs.get("type"))){
				iv_start_raise_ic.setBackgroundResource(R.drawable.bg_circle_progress);
				iv_stop_raise_ic.setBackgroundResource(R.drawable.bg_circle_progress_p);
				cb_stop_raise_line.setChecked(true);
				tv_stop_raise_state.setTextColor(getResources().getColor(R.color.bg_4));
				tv_stop_raise_state.setBackgroundResource(R.drawable.biddetail_image_rate);
				tv_stop_raise_time.setText(Utils.doDateFormatt("yyyy-MM-dd", logs.get("createTime")));
				stopTime = logs.get("createTime");
			}else if("3".equals(logs.get("type"))){
				iv_start_raise_ic.setBackgroundResource(R.drawable.bg_circle_progress);
				iv_stop_raise_ic.setBackgroundResource(R.drawable.bg_circle_progress);
				iv_loan_ic.setBackgroundResource(R.drawable.bg_circle_progress_p);
				cb_loan_line.setChecked(true);
				tv_loan_state.setTextColor(getResources().getColor(R.color.bg_4));
				tv_loan_state.setBackgroundResource(R.drawable.biddetail_image_rate);
				tv_loan_time.setText(Utils.doDateFormatt("yyyy-MM-dd", logs.get("createTime")));
			}else if("4".equals(logs.get("type"))){
				iv_start_raise_ic.setBackgroundResource(R.drawable.bg_circle_progress);
				iv_stop_raise_ic.setBackgroundResource(R.drawable.bg_circle_progress);
				iv_loan_ic.setBackgroundResource(R.drawable.bg_circle_progress);
				iv_repayment_ic.setBackgroundResource(R.drawable.bg_circle_progress_p);
				cb_repayment_line.setChecked(true);
				tv_repayment_state.setTextColor(getResources().getColor(R.color.bg_4));
				tv_repayment_state.setBackgroundResource(R.drawable.biddetail_image_rate);
				tv_repayment_time.setText(Utils.doDateFormatt("yyyy-MM-dd", logs.get("createTime")));
			}else if("5".equals(logs.get("type"))){
				iv_start_raise_ic.setBackgroundResource(R.drawable.bg_circle_progress);
				iv_stop_raise_ic.setBackgroundResource(R.drawable.bg_circle_progress_p);
				cb_stop_raise_line.setChecked(true);
				tv_stop_raise_state.setText("已流标");
				tv_stop_raise_state.setTextColor(getResources().getColor(R.color.bg_4));
				tv_stop_raise_state.setBackgroundResource(R.drawable.biddetail_image_rate);
				tv_stop_raise_time.setText(Utils.doDateFormatt("yyyy-MM-dd", logs.get("createTime")));
				stopTime = logs.get("createTime");
			}
		}
	}

	/**
	 * Routes each registered view to its action; most links open FunctionWebActivity with a URL
	 * taken from the cached init data.
	 */
	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		if(view ==ll_fragment_proper_protocol)
		{
			Bundle bundle = new Bundle();
			// The agreement URL falls back to an empty base when init data or its template is
			// missing; for example a bidId of "b1" with no template gives "?type=1&bidId=b1".
			String url = PreferenceUtils.getInitData(this)!=null&&!Utils.isEmpty(PreferenceUtils.getInitData(this).protocol_template_url)?PreferenceUtils.getInitData(this).protocol_template_url:"";
			bundle.putString("url", url+"?type=1&bidId="+moneyDetailEntity.bidId);
			FunctionWebActivity.launchActivity(this, bundle);
		}else if(view ==ll_fragment_proper_risk_warning)
		{
			Bundle bundle = new Bundle();
			bundle.putString("url", PreferenceUtils.getInitData(this).protocol_riskAndForbidProtocol);
			FunctionWebActivity.launchActivity(this, bundle);
		}else if (view == tv_activity_manage_money_scattered_details_new_investment){
			// Both analytics trackers record the tap before any checks, so it is counted even when
			// later checks stop the flow.
			MobclickAgent.onEvent(this,"manage_money_details");
			StatisticsUtils.getInstance().addSpoor("2","manage_money_details");
			// When Utils.doUserJudgeNew returns false the click ends here, before any dialog or
			// purchase screen.
			if(!Utils.doUserJudgeNew(this,"ManageMoneyScatteredDetailsActivity"))return;
			if (moneyDetailEntity!=null)
			{
				//老用户激活
				if(mInvestor!=null&& "5".equals(mInvestor.status)) {
					final HintDialog  activateHintDialog = new HintDialog(this);
					activateHintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
						@Override
						public void onHint(boolean confirm) {
							if (confirm) {
								MobclickAgent.onEvent(ManageMoneyScatteredDetailsActivity.this,"buy_activation_account");
								StatisticsUtils.getInstance().addSpoor("2","buy_activation_account");
								ActivateBankDepositoryActivity.launchActivity(ManageMoneyScatteredDetailsActivity.this,"");
							}
						}
					});
				}else
				{
					// If init data sets risk_evaluation_first to "1", the year of the user's
					// reportTimeLong must match the current calendar year; an assessment from any
					// earlier year opens the assessment prompt.
					if(PreferenceUtils.getInitData(this)!=null&&"1".equals(PreferenceUtils.getInitData(this).risk_evaluation_first)&&!(Calendar.getInstance().get(Calendar.YEAR)+"").equals(Utils.doDateFormatt("yyyy", PreferenceUtils.getUser(this).reportTimeLong))){
						HintDialog riskHintDialog = new HintDialog(this);
						riskHintDialog.showTitleClosePopupWindow("请完成风险评估后操作", "您尚未完成风险评测，应监管要求请完成个人风险能力测评后再出借", "去评测", new HintDialog.OnHintDialogListening() {
							@Override
							public void onHint(boolean confirm) {
								if(confirm){
						            MyRiskAssessActivity.launchActivity(ManageMoneyScatteredDetailsActivity.this, "ManageMoneyScatteredDetailsActivity");
								}
							}
						});
					}else{
						// A coupon passed in through the coupon launchActivity is forwarded to the
						// purchase confirmation screen.
						if(getIntent().getSerializableExtra("couponEntity")!=null){
							ManageMoneyBuyAffirmActivity.launchActivity(this, moneyDetailEntity,(CouponEntity)getIntent().getSerializableExtra("couponEntity"));
						}else{
							ManageMoneyBuyAffirmActivity.launchActivity(this, moneyDetailEntity);
						}
					}
				}
			}
		}else if (view == iv_activity_manage_money_scattered_details_new_calculator)
		{
			// The calculator opens only after the product has loaded, because it works from
			// moneyDetailEntity.
			if (moneyDetailEntity!=null)
			{
				CalculatorPopupWindow calculatorPopupWindow = new CalculatorPopupWindow(this, moneyDetailEntity,"");
				calculatorPopupWindow.showPopupWindow();
			}
		}else if (view == ll_activity_manage_money_scattered_details_new_condition)
		{
			Bundle bundle = new Bundle();
			bundle.putString("url", PreferenceUtils.getInitData(this).protocol_creditAssignmentRule);
			FunctionWebActivity.launchActivity(ManageMoneyScatteredDetailsActivity.this, bundle);

		}else if(view == getRightView()){
			getShareData();
		}else if(view == ll_fragment_collateral_message||view == ll_fragment_collateral_message_two)
		{
			Bundle bundle = new Bundle();
			bundle.putString("url",PreferenceUtils.getInitData(this).mortgage_instructions);
			FunctionWebActivity.launchActivity(this, bundle);
		}else if (getLeftView() == view)
		{
			if(!Utils.isEmpty(getIntent().getStringExtra("isPush"))&&getIntent().getStringExtra("isPush").equals("1")){
				Intent intent = new Intent(this, LaunchActivity.class);
				startActivity(intent);
				finish();
			}
		} else if(ll_manage_money_scattered_details_award_rule == view){
			Bundle bundle = new Bundle();
			bundle.putString("url", PreferenceUtils.getInitData(this).bid_seckill_rule);
			FunctionWebActivity.launchActivity(this, bundle);
		}else if(view == ll_activity_manage_money_secour){
			Bundle bundle = new Bundle();
			bundle.putString("title",getString(R.string.web_insurance));
			bundle.putString("url", PreferenceUtils.getInitData(this).security_assurance_bid_details);
			FunctionWebActivity.launchActivity(this, bundle);
		}
	}

	/**
	 * 监听物理返回事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Back always closes the screen; a launch from a push message first starts LaunchActivity
		// so the user lands in the app and not outside it.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			if(!Utils.isEmpty(getIntent().getStringExtra("isPush"))&&getIntent().getStringExtra("isPush").equals("1")){
				Intent intent = new Intent(this, LaunchActivity.class);
				startActivity(intent);
			}
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 获取分享信息
	 */
	private void getShareData(){
		InviteInfoEntity shareInfo = new InviteInfoEntity();
		shareInfo.shareDesc = moneyDetailEntity.intro;
		shareInfo.shareIconURL = moneyDetailEntity.shareIcon;
		shareInfo.shareTitle = moneyDetailEntity.shareTitle;
		// The share link carries productId, plus investorId when a user id is stored; for example
		// user "u1" and product "p9" give "?investorId=u1&productId=p9".
		shareInfo.shareURL = moneyDetailEntity.shareUrl+ (PreferenceUtils.getUser(this)!=null&&!Utils.isEmpty(PreferenceUtils.getUser(this).id)?"?investorId="+ PreferenceUtils.getUser(this).id+"&productId="+moneyDetailEntity.id:"?productId="+moneyDetailEntity.id);
		InviteFriendsPopupWindow inviteFriendsPopupWindow = new InviteFriendsPopupWindow(ManageMoneyScatteredDetailsActivity.this, shareInfo);
		inviteFriendsPopupWindow.showPopupWindow(getTitleName());
	}
	/**
	 * Sets the action button text and state: enabled uses orange colours and a clickable button,
	 * disabled uses grey and ignores taps.
	 */
	private void setStatus(String str, boolean isEnable){
		if(isEnable){
			tv_activity_manage_money_scattered_details_new_investment.setBackgroundResource(R.color.base_orange);
			iv_activity_manage_money_scattered_details_new_calculator.setBackgroundResource(R.color.dark_orange);
		}else{
			tv_activity_manage_money_scattered_details_new_investment.setBackgroundColor(Color.parseColor("#999999"));
			iv_activity_manage_money_scattered_details_new_calculator.setBackgroundResource(R.color.text_light_gray);

		}
		tv_activity_manage_money_scattered_details_new_investment.setText(str);
		tv_activity_manage_money_scattered_details_new_investment.setClickable(isEnable);
	}
	/**
	 * Looks up every view, attaches adapters and listeners, then sizes the two screens once layout
	 * has finished.
	 */
	@Override
	protected void initViews() {
		ll_activity_manage_money_scattered_details_new_calculator_and_investment = (LinearLayout) findViewById(R.id.ll_activity_manage_money_scattered_details_new_calculator_and_investment);
		tv_activity_manage_money_scattered_details_new_investment = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_new_investment);
		iv_activity_manage_money_scattered_details_new_calculator = (ImageView) findViewById(R.id.iv_activity_manage_money_scattered_details_new_calculator);
		rl_activity_manage_money_details_new_user  = (RelativeLayout) findViewById(R.id.rl_activity_manage_money_details_new_user);
		tv_scroll_type = (TextView) findViewById(R.id.tv_scroll_type);
		cnsv_activity_manage_money_scattered_details_new = (CustomNestedScrollView) findViewById(R.id.cnsv_activity_manage_money_scattered_details_new);
		sv_activity_manage_money_scattered_details_new_head = (SplitScreenScrollView) findViewById(R.id.sv_activity_manage_money_scattered_details_new_head);
		tv_activity_manage_money_scattered_details_new_rate = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_new_rate);
		tv_activity_manage_money_scattered_details_new_rate_add = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_new_rate_add);
		tv_activity_manage_money_scattered_details_new_rate_action = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_new_rate_action);
		tv_activity_manage_money_scattered_details_new_rate_unit = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_new_rate_unit);
		tv_activity_manage_money_scattered_details_new_surplus = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_new_surplus);
		tv_activity_manage_money_scattered_details_new_period = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_new_period);
		tv_activity_manage_money_scattered_details_new_total = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_new_total);
		tv_activity_manage_money_scattered_details_new_repayment_type = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_new_repayment_type);
		tv_manage_money_scattered_details_max_award = (TextView) findViewById(R.id.tv_manage_money_scattered_details_max_award);
		tv_manage_money_scattered_details_award = (TextView) findViewById(R.id.tv_manage_money_scattered_details_award);
		tv_activity_manage_money_scattered_details_new_start_amount = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_new_start_amount);
		tv_activity_manage_money_scattered_details_new_value_date = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_new_value_date);
		tv_activity_manage_money_scattered_details_new_condition = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_new_condition);
		iv_manage_money_scattered_details_transfersDeadline = (ImageView) findViewById(R.id.iv_manage_money_scattered_details_transfersDeadline);
		ll_manage_money_scattered_details_transfersDeadline = (LinearLayout) findViewById(R.id.ll_manage_money_scattered_details_transfersDeadline);
		ll_manage_money_scattered_details_award = (LinearLayout) findViewById(R.id.ll_manage_money_scattered_details_award);
		ll_manage_money_scattered_details_award_rule = (LinearLayout) findViewById(R.id.ll_manage_money_scattered_details_award_rule);
		ll_activity_manage_money_scattered_details_new_condition = (LinearLayout) findViewById(R.id.ll_activity_manage_money_scattered_details_new_condition);
		ll_activity_manage_money_secour = (LinearLayout) findViewById(R.id.ll_activity_manage_money_secour);

		ptv_activity_manage_money_scattered_details_new_progress = (ProgressThumbView) findViewById(R.id.ptv_activity_manage_money_scattered_details_new_progress);
		cb_stop_raise_line = (CheckBox) findViewById(R.id.cb_stop_raise_line);
		cb_loan_line = (CheckBox) findViewById(R.id.cb_loan_line);
		cb_repayment_line = (CheckBox) findViewById(R.id.cb_repayment_line);
		tv_start_raise_state = (TextView) findViewById(R.id.tv_start_raise_state);
		tv_stop_raise_state = (TextView) findViewById(R.id.tv_stop_raise_state);
		tv_loan_state = (TextView) findViewById(R.id.tv_loan_state);
		tv_repayment_state = (TextView) findViewById(R.id.tv_repayment_state);
		iv_start_raise_ic = (ImageView) findViewById(R.id.iv_start_raise_ic);
		iv_stop_raise_ic = (ImageView) findViewById(R.id.iv_stop_raise_ic);
		iv_loan_ic = (ImageView) findViewById(R.id.iv_loan_ic);
		iv_repayment_ic = (ImageView) findViewById(R.id.iv_repayment_ic);
		tv_start_raise_time = (TextView) findViewById(R.id.tv_start_raise_time);
		tv_stop_raise_time = (TextView) findViewById(R.id.tv_stop_raise_time);
		tv_loan_time = (TextView) findViewById(R.id.tv_loan_time);
		tv_repayment_time = (TextView) findViewById(R.id.tv_repayment_time);

		ll_activity_manage_money_scattered_details_new_foot = (LinearLayout) findViewById(R.id.ll_activity_manage_money_scattered_details_new_foot);
		rg_activity_manage_money_scattered_details_new_title = (RadioGroup) findViewById(R.id.rg_activity_manage_money_scattered_details_new_title);
		ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
		tv_fragment_my_coupon_no_data = (TextView) findViewById(R.id.tv_fragment_my_coupon_no_data);


		sv_new_manage_details1 = (ScrollView) findViewById(R.id.sv_new_manage_details1);
		ll_fragment_proper_borrower_native_place = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_native_place);
		ll_fragment_proper_protocol = (LinearLayout) findViewById(R.id.ll_fragment_proper_protocol);
		ll_fragment_proper_risk_warning = (LinearLayout) findViewById(R.id.ll_fragment_proper_risk_warning);
		textView4 = (TextView) findViewById(R.id.textView4);                                   //项目介介绍
		tv_fragment_proper_name = (TextView) findViewById(R.id.tv_fragment_proper_name);     //标的名称
		tv_fragment_proper_details_total = (TextView) findViewById(R.id.tv_fragment_proper_details_total); //标的总金额
		tv_fragment_proper_bid_type = (TextView) findViewById(R.id.tv_fragment_proper_bid_type);            //标的的类
		tv_activity_manage_money_scattered_details_indate = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_indate);  //有效日期
		tv_activity_manage_money_scattered_details_average = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_average);  //筹款平均时间
		tv_fragment_proper_safeguard = (TextView) findViewById(R.id.tv_fragment_proper_safeguard);   //还款保障
		tv_fragment_proper_use = (MyTextView) findViewById(R.id.tv_fragment_proper_use);       //借款人用途
		sv_activity_manage_money_risk_control = (ScrollView) findViewById(R.id.sv_activity_manage_money_risk_control);
		ll_fragment_proper_borrower = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower);

		ll_fragment_proper_borrower_name = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_name);
		ll_fragment_proper_borrower_age = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_age);
		ll_fragment_proper_borrower_gender = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_gender);
		ll_fragment_proper_borrower_marital_status = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_marital_status);
		ll_fragment_proper_borrower_native_place = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_native_place);
		ll_fragment_proper_borrower_ID_card = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_ID_card);

		ll_fragment_proper_borrower_company = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_company);
		ll_fragment_proper_borrower_company_address = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_company_address);
		ll_fragment_proper_borrower_company_industry = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_company_industry);
		ll_fragment_proper_borrower_company_create_date = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_company_create_date);
		ll_fragment_proper_borrower_company_business_scope = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_company_business_scope);
		ll_fragment_proper_borrower_company_operating_conditions = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_company_operating_conditions);
		ll_fragment_proper_borrower_credit_standing = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_credit_standing);
		ll_fragment_proper_involved = (LinearLayout) findViewById(R.id.ll_fragment_proper_involved);
		ll_fragment_proper_borrower_credit = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_credit);
		ll_fragment_proper_house_property = (LinearLayout) findViewById(R.id.ll_fragment_proper_house_property);
		ll_fragment_collateral_message = (LinearLayout) findViewById(R.id.ll_fragment_collateral_message);
		ll_fragment_proper_car = (LinearLayout) findViewById(R.id.ll_fragment_proper_car);
		ll_fragment_collateral_message_two = (LinearLayout) findViewById(R.id.ll_fragment_collateral_message_two);
		ll_fragment_proper_prove = (LinearLayout) findViewById(R.id.ll_fragment_proper_prove);
		ll_fragment_proper_pneumatic_control = (LinearLayout) findViewById(R.id.ll_fragment_proper_pneumatic_control);

		tv_fragment_proper_borrower_company = (TextView) findViewById(R.id.tv_fragment_proper_borrower_company);
		tv_fragment_proper_borrower_name = (TextView) findViewById(R.id.tv_fragment_proper_borrower_name);
		tv_fragment_proper_borrower_age = (TextView) findViewById(R.id.tv_fragment_proper_borrower_age);
		tv_fragment_proper_borrower_gender = (TextView) findViewById(R.id.tv_fragment_proper_borrower_gender);
		tv_fragment_proper_borrower_marital_status = (TextView) findViewById(R.id.tv_fragment_proper_borrower_marital_status);
		tv_fragment_proper_borrower_native_place = (TextView) findViewById(R.id.tv_fragment_proper_borrower_native_place);
		tv_fragment_proper_borrower_ID_card = (TextView) findViewById(R.id.tv_fragment_proper_borrower_ID_card);

		tv_fragment_proper_borrower_company_name = (TextView) findViewById(R.id.tv_fragment_proper_borrower_company_name);
		tv_fragment_proper_borrower_company_address = (TextView) findViewById(R.id.tv_fragment_proper_borrower_company_address);
		tv_fragment_proper_borrower_company_industry = (TextView) findViewById(R.id.tv_fragment_proper_borrower_company_industry);
		tv_fragment_proper_borrower_company_create_date = (TextView) findViewById(R.id.tv_fragment_proper_borrower_company_create_date);
		tv_fragment_proper_borrower_company_business_scope = (TextView) findViewById(R.id.tv_fragment_proper_borrower_company_business_scope);
		tv_fragment_proper_borrower_company_operating_conditions = (TextView) findViewById(R.id.tv_fragment_proper_borrower_company_operating_conditions);
		tv_fragment_proper_borrower_credit_standing = (TextView) findViewById(R.id.tv_fragment_proper_borrower_credit_standing);
		tv_fragment_proper_involved = (TextView) findViewById(R.id.tv_fragment_proper_involved);
		tv_fragment_proper_borrower_house_status = (TextView) findViewById(R.id.tv_fragment_proper_borrower_house_status);
		tv_fragment_proper_borrower_car_status = (TextView) findViewById(R.id.tv_fragment_proper_borrower_car_status);
		tv_fragment_proper_borrower_house_loan = (TextView) findViewById(R.id.tv_fragment_proper_borrower_house_loan);
		tv_fragment_proper_borrower_car_loan = (TextView) findViewById(R.id.tv_fragment_proper_borrower_car_loan);
		tv_fragment_proper_borrower_earning = (TextView) findViewById(R.id.tv_fragment_proper_borrower_earning);     //借款人年收入
		tv_fragment_proper_house_property_address = (TextView) findViewById(R.id.tv_fragment_proper_house_property_address);     //物业地址
		tv_fragment_proper_house_property_area = (TextView) findViewById(R.id.tv_fragment_proper_house_property_area);     //物业面积
		tv_fragment_proper_house_property_appraisement = (TextView) findViewById(R.id.tv_fragment_proper_house_property_appraisement);     //物业评估价
		tv_fragment_proper_car_brand = (TextView) findViewById(R.id.tv_fragment_proper_car_brand);     //车品牌
		tv_fragment_proper_car_number = (TextView) findViewById(R.id.tv_fragment_proper_car_number);     //车牌号
		tv_fragment_proper_car_road_haul = (TextView) findViewById(R.id.tv_fragment_proper_car_road_haul);     //车公里数
		tv_fragment_proper_car_appraisement = (TextView) findViewById(R.id.tv_fragment_proper_car_appraisement);     //车评估价
		gv_fragment_proper_prove  = (MyGridView) findViewById(R.id.gv_fragment_proper_prove);            //借款人证明
		gv_fragment_proper_pneumatic_control = (MyGridView) findViewById(R.id.gv_fragment_proper_pneumatic_control);  //风控措施

		// Adapters start empty; fillDataProper gives them data after the asset response arrives.
		properProveAdapter = new ProperProveAdapter(this);
		gv_fragment_proper_prove.setAdapter(properProveAdapter);

		pneumaticRiskAdapter = new PneumaticRiskAdapter(this);
		gv_fragment_proper_pneumatic_control.setAdapter(pneumaticRiskAdapter);





		sllv_activity_manage_money_scattered_details_invest_record = (ScrollListeningListView) findViewById(R.id.sllv_activity_manage_money_scattered_details_invest_record);
		manageMoneyScattereTBJLAdapter = new ManageMoneyScattereTBJLAdapter(this, tbjlEntities);
		sllv_activity_manage_money_scattered_details_invest_record.setAdapter(manageMoneyScattereTBJLAdapter);
		// Only the records list gets pull-up paging; the repayment list shows a hint instead and
		// loads everything at once.
		sllv_activity_manage_money_scattered_details_invest_record.addPullUp();

		sllv_activity_manage_money_scattered_details_repayment_schedule = (ScrollListeningListView) findViewById(R.id.sllv_activity_manage_money_scattered_details_repayment_schedule);
		ll_activity_manage_money_scattered_details_repayment_schedule = (LinearLayout) findViewById(R.id.ll_activity_manage_money_scattered_details_repayment_schedule);
		ll_activity_manage_money_scattered_details_repayment_schedule_title = (LinearLayout) findViewById(R.id.ll_activity_manage_money_scattered_details_repayment_schedule_title);
		moneyScattereRepaymentScheduleAdapter= new ManageMoneyScattereRepaymentScheduleAdapter(this, scheduleEntities);
		sllv_activity_manage_money_scattered_details_repayment_schedule.setAdapter(moneyScattereRepaymentScheduleAdapter);
		sllv_activity_manage_money_scattered_details_repayment_schedule.addHint();

		cnsv_activity_manage_money_scattered_details_new.setTvScrollStatusView(tv_scroll_type);

		// The activity receives pull-up events and passes only those from the records list to
		// getTBJL.
		sllv_activity_manage_money_scattered_details_invest_record.setOnRefreshListener(this);


		rg_activity_manage_money_scattered_details_new_title.setOnCheckedChangeListener(this);
		tv_activity_manage_money_scattered_details_new_investment.setOnClickListener(this);
		iv_activity_manage_money_scattered_details_new_calculator.setOnClickListener(this);
		ll_activity_manage_money_scattered_details_new_condition.setOnClickListener(this);
		ll_activity_manage_money_secour.setOnClickListener(this);
		ll_fragment_proper_protocol.setOnClickListener(this);
		ll_fragment_proper_risk_warning.setOnClickListener(this);


		ll_fragment_collateral_message.setOnClickListener(this);
		ll_fragment_collateral_message_two.setOnClickListener(this);
		gv_fragment_proper_prove.setOnItemClickListener(this);
		ll_manage_money_scattered_details_award_rule.setOnClickListener(this);

		// Posting defers the measurement until after layout, when getHeight returns real sizes
		// instead of zero.
		ll_activity_manage_money_scattered_details_new_calculator_and_investment.post(
				new Runnable()
				{
					@Override
					public void run()
					{
						// The space above the bottom bar becomes the height of both screens; for
						// example a 1800 px content view with a 150 px bar gives each 1650 px, and
						// a zero result changes nothing.
						float foot = getContextView().getHeight() - ll_activity_manage_money_scattered_details_new_calculator_and_investment.getHeight();
						if (foot != 0)
						{
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, (int)foot);
							if (null != sv_activity_manage_money_scattered_details_new_head)
							{
								sv_activity_manage_money_scattered_details_new_head.setLayoutParams(params);
							}
							if (null != ll_activity_manage_money_scattered_details_new_foot)
							{
								ll_activity_manage_money_scattered_details_new_foot.setLayoutParams(params);
							}
						}
					}
				});
	}

	/**
	 * 跳转标的详情，普通用法
	 *
	 * @param context
	 * @param productId
	 * 			产品id
	 */
	public static void launchActivity(Context context, String productId)
	{
		// Plain launch by product id; getManageMoney closes the screen if the id is empty.
		Intent intent = new Intent(context, ManageMoneyScatteredDetailsActivity.class);
		intent.putExtra("productId", productId);
		context.startActivity(intent);
	}

	/**
	 *  消息推订单使用
	 *
	 * @param context
	 * @param productId
	 * 			产品id
	 */
	public static void launchActivity(Context context, String productId,String isPush)
	{
		Intent intent = new Intent(context, ManageMoneyScatteredDetailsActivity.class);
		intent.putExtra("productId", productId);
		intent.putExtra("isPush", isPush);
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
		// an activity, as when handling a push message.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 *  可使用加息券
	 *
	 * @param context
	 * @param productId
	 * 			产品id
	 */
	public static void launchActivity(Context context, String productId,CouponEntity couponEntity)
	{
		Intent intent = new Intent(context, ManageMoneyScatteredDetailsActivity.class);
		intent.putExtra("productId", productId);
		// The coupon travels as a serializable extra and is read back when the user taps invest.
		intent.putExtra("couponEntity", couponEntity);
		context.startActivity(intent);
	}
	/**
	 * Shows the panel of the checked tab, hides the others and loads that tab's data only when
	 * none is loaded yet.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if (checkedId == R.id.rb_activity_manage_money_scattered_details_new_1)
		{
			sv_new_manage_details1.setVisibility(View.VISIBLE);
			sv_activity_manage_money_risk_control.setVisibility(View.GONE);
			sllv_activity_manage_money_scattered_details_invest_record.setVisibility(View.GONE);
			ll_activity_manage_money_scattered_details_repayment_schedule.setVisibility(View.GONE);
			tv_fragment_my_coupon_no_data.setText("暂无数据");
			//物业详情
			if(assetDetailsEntity == null)
			{
				LoadingDialog.StartWaitingDialog(this);
				getPropertyDetails();
			}
		}
		else if (checkedId == R.id.rb_activity_manage_money_scattered_details_new_2)
		{
			sv_new_manage_details1.setVisibility(View.GONE);
			sv_activity_manage_money_risk_control.setVisibility(View.VISIBLE);
			sllv_activity_manage_money_scattered_details_invest_record.setVisibility(View.GONE);
			ll_activity_manage_money_scattered_details_repayment_schedule.setVisibility(View.GONE);
			tv_fragment_my_coupon_no_data.setText("暂无数据");
			//物业详情
			if(assetDetailsEntity == null)
			{
				LoadingDialog.StartWaitingDialog(this);
				getPropertyDetails();
			}
		}
		else if (checkedId == R.id.rb_activity_manage_money_scattered_details_new_3)
		{
			sv_new_manage_details1.setVisibility(View.GONE);
			sv_activity_manage_money_risk_control.setVisibility(View.GONE);
			sllv_activity_manage_money_scattered_details_invest_record.setVisibility(View.VISIBLE);
			ll_activity_manage_money_scattered_details_repayment_schedule.setVisibility(View.GONE);
			tv_fragment_my_coupon_no_data.setText("暂无数据");
			// Records are fetched only while the list is empty; later pages come from pull-up.
			if (Utils.isEmpty(tbjlEntities))
			{
				LoadingDialog.StartWaitingDialog(this);
				getTBJL();
			}
		}else if (checkedId == R.id.rb_activity_manage_money_scattered_details_new_4)
		{
			sv_new_manage_details1.setVisibility(View.GONE);
			sv_activity_manage_money_risk_control.setVisibility(View.GONE);
			sllv_activity_manage_money_scattered_details_invest_record.setVisibility(View.GONE);
			ll_activity_manage_money_scattered_details_repayment_schedule.setVisibility(View.VISIBLE);
			// The repayment tab uses a different empty text, and its title row stays hidden until
			// plans arrive.
			tv_fragment_my_coupon_no_data.setText("满标放款后显示");
			if (Utils.isEmpty(scheduleEntities))
			{
				ll_activity_manage_money_scattered_details_repayment_schedule_title.setVisibility(View.GONE);
				LoadingDialog.StartWaitingDialog(this);
				getSchedule();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the full-size viewer for the tapped proof picture, using the "path" entry of the
		// picture at that grid position.
		PhotoViewActivity.launchActivity(this,assetDetailsEntity.pics.get(position).get("path"));
	}

	/**
	 * A new intent naming a product shows that product; one that names none (as after logging in)
	 * reloads the product shown.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!Utils.isEmpty(intent.getStringExtra("productId"))) {
			setIntent(intent);
		}
		// This reruns the whole detail chain, so fillData and the asset request run again for the
		// current intent.
		getManageMoney();  //获取标的的信息
	}

	@Override
	public void onPullUpRefresh(View view) {
		// Only the records list pages; its cursor tbjlMaxId decides which page is asked for.
		if(sllv_activity_manage_money_scattered_details_invest_record == view){
			getTBJL();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the tick receiver and clears the field so it is not unregistered twice.
		if(timeTickReceiver!=null){
			unregisterReceiver(timeTickReceiver);
			timeTickReceiver = null;
		}
	}

	/**
	 * Receives the system time tick, sent once a minute to registered receivers, and refreshes the
	 * countdown with it.
	 */
	class TimeTickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.TIME_TICK".equals(intent.getAction())) {
				updateIndate();
			}

		}

	}

	/**
	 * Set in init and cleared in onDestroy; the null check in init depends on it.
	 */
	private TimeTickReceiver timeTickReceiver;

	/**
	 * Refreshes the remaining raising time; indate must be a millisecond timestamp string.
	 */
	private void updateIndate(){
		if(moneyDetailEntity!=null){
			if("2".equals(moneyDetailEntity.status)){
				// While raising and before the deadline, the remaining time is formatted by
				// Utils.getTimeRemaining.
				if(System.currentTimeMillis()<Long.parseLong(moneyDetailEntity.indate)){
					tv_activity_manage_money_scattered_details_indate.setText(Utils.getTimeRemaining(moneyDetailEntity.indate,""));
				}else{
					// Once the deadline passes, the countdown shows zero, the button becomes a
					// disabled failed-bid label, and a type-5 log stamped now is added so setState
					// marks the stop step as failed.
					tv_activity_manage_money_scattered_details_indate.setText("00天00小时00分");
					setStatus("已流标", false);
					Map<String, String> log = new HashMap<String, String>();
					log.put("createTime", System.currentTimeMillis()+"");
					log.put("type", "5");
					moneyDetailEntity.logsArrays.add(log);
					// The status is not changed here, so while it stays "2" every later tick takes
					// this branch again.
					setState();
				}
			}else {
				// Products not in raising status always show a zero countdown.
				tv_activity_manage_money_scattered_details_indate.setText("00天00小时00分");
			}
		}
	}


	/**
	 * Gives the progress view full width and the height the view reports from getProgressHeight.
	 */
	private void upProgressView(){
		LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)ptv_activity_manage_money_scattered_details_new_progress.getProgressHeight());
		ptv_activity_manage_money_scattered_details_new_progress.setLayoutParams(layoutParams);

	}

	/**
	 * Requests one page of investment records for the product, using Constants.MAX_COUNT as page
	 * size and tbjlMaxId as the cursor.
	 */
	private void getTBJL()
	{
		if (moneyDetailEntity != null && !Utils.isEmpty(moneyDetailEntity.id) )
		{
			RequestParams params = new RequestParams(getUrl("product/investRecordList"));
			params.addBodyParameter("productId", moneyDetailEntity.id);
			params.addBodyParameter("pageSize", Constants.MAX_COUNT);
			params.addBodyParameter("maxId", tbjlMaxId);
			onRequestPost(TagFinal.API_PRODUNT_INVEST_RECORD_LIST, params, new TBJLListEntity());
		}
	}

	//物业详情请求的接口
	private void getPropertyDetails()
	{
		// Needs a loaded product with a bidId; without one no request is sent and no loading
		// dialog appears.
		if (moneyDetailEntity != null && !Utils.isEmpty(moneyDetailEntity.bidId) )
		{
			LoadingDialog.StartWaitingDialog(this);
		RequestParams params = new RequestParams(getUrl("asset/getAssetDetails"));
			params.addBodyParameter("bidId", moneyDetailEntity.bidId);
			onRequestPost(TagFinal.API_ASSET_GETASSETDETAILS, params, new AssetDetailsEntity());

		}
	}

	/**
	 * Requests up to 40 repayment plan rows in a single call; the response replaces the list in
	 * onSuccess.
	 */
	private void getSchedule(){
		if (moneyDetailEntity != null && !Utils.isEmpty(moneyDetailEntity.id) )
		{
			RequestParams params = new RequestParams(getUrl("product/repayPlanList"));
			params.addBodyParameter("productId", moneyDetailEntity.id);
			params.addBodyParameter("pageSize", "40");
			params.addBodyParameter("maxId", moneyDetailEntity.bidId);
			onRequestPost(TagFinal.API_PRODUNT_REPAY_PLAN_LIST, params, new RepaymentScheduleListEntity());
		}
	}


	private void getManageMoney()
	{
		// An empty productId extra leaves nothing to load, so the loading dialog is stopped and
		// the screen closes.
		if (!Utils.isEmpty(getIntent().getStringExtra("productId")))
		{
			RequestParams params = new RequestParams(getUrl("product/detail"));
			params.addBodyParameter("productId", getIntent().getStringExtra("productId"));
			onRequestPost(TagFinal.API_PRODUCT_FETAIL, params, new ManageMoneyDetailEntity());
		} else
		{
			LoadingDialog.stop_WaitingDialog();
			finish();
		}
	}
	private void getActivateBankDepository()
	{
		// Sends the stored user id; init calls this only after checking that the stored user and
		// its id exist.
		RequestParams rendParams2 = new RequestParams(getUrl("/user/getActivateInfo"));
		rendParams2.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
		onRequestPost(TagFinal.API_USER_GETACTIVATEINFO, rendParams2, new ActivateBankDepositoryEntity());
	}

	private void getActivityAwardInfo(){
		// Uses the productId from the launch intent, not the loaded entity, so it follows the
		// intent that onNewIntent last kept.
		if (!Utils.isEmpty(getIntent().getStringExtra("productId")))
		{
			RequestParams params = new RequestParams(getUrl("product/activityAwardInfo"));
			params.addBodyParameter("productId", getIntent().getStringExtra("productId"));
			onRequestPost(TagFinal.PRODUCT_ACTIVITYAWARDINFO, params, new ActivityAwardInfoEntity());
		}
	}

}
