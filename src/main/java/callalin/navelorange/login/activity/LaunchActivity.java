/*
 * Shows a splash screen, prepares startup state on a worker thread, and after a fixed delay moves
 * on to either a guide screen or an ad screen. init inflates the layout and calls initViews, which
 * bounds the image size and starts openAnimation. That thread seeds default init data when no
 * version is stored, calls the ad, skin and update-dialog helpers, sleeps two seconds and posts
 * message 1 to the handler. The handler calls closeAnimation on the main thread unless onDestroy
 * has already set isTG, so a destroyed splash never navigates. launchActivity starts the screen
 * with an optional action string, which is later passed on to the ad screen.
 */
package callalin.navelorange.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.tools.DialogManageUtils;
import callalin.navelorange.tools.InitDataUtils;
import callalin.navelorange.tools.LaunchADUtils;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.SkinUtils;
import callalin.navelorange.tools.Utils;

public class LaunchActivity extends BaseActivity {

	private ImageView iv_activity_launch; // apk加载后，第一个启动界面
	/**
	 * Background image view, looked up in initViews alongside the main launch image.
	 */
	private ImageView iv_activity_launch_bg;
	/**
	 * Written on the main thread in onDestroy and read in the handler, which also runs on the main
	 * thread, so the check needs no locking.
	 */
	private boolean isTG = false; // 界面已销毁则不再跳转

	/**
	 * Created in a field initializer while the activity is built on the main thread, so the
	 * handler is bound to the main looper. The worker thread's message is therefore dispatched on
	 * the UI thread, where starting activities and calling finish are allowed.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (!isTG) {
				// Only what == 1 triggers navigation; any other message is ignored.
				if (1 == msg.what)
					closeAnimation();
			}
		};
	};

	@Override
	protected void init(Bundle savedInstanceState) {
		// The layout must be inflated before initViews calls findViewById, or both lookups return
		// null.
		inflateLaout(R.layout.activity_launch);
		InitDataUtils.getInstance().getStandby(); // 预加载部分网络数据

		hideTitle();
		translucenceBody(); // 沉浸式状态栏
		initViews();
		// Set at the end of init, after initViews has already started the worker thread.
		CustomApplication.getInstance().isLaunchActivity = true;// 标识进入闪屏页
	}

	@Override
	protected void initViews() {
		iv_activity_launch = (ImageView) findViewById(R.id.iv_activity_launch);
		iv_activity_launch_bg = (ImageView) findViewById(R.id.iv_activity_launch_bg);
		// Reads the real display size so the image can be bounded by the screen width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Both the max width and the max height come from widthPixels, which bounds the image to a
		// square as wide as the screen. For example, a 1080 px wide display allows at most
		// 1080×1080. These limits only take effect when the ImageView adjusts its bounds.
		iv_activity_launch.setMaxWidth(dm.widthPixels);
		iv_activity_launch.setMaxHeight(dm.widthPixels);

		// Started last, so all views are bound before the delayed navigation can fire.
		openAnimation();
	}

	/**
	 * 开启动画
	 */
	private void openAnimation() {
		// The helper calls and the two-second sleep run off the main thread so the splash keeps
		// drawing. Their results reach the UI only through the handler message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					/** 预加载初始化数据 */
					if(Utils.isEmpty(PreferenceUtils.getInitDataVersion(LaunchActivity.this))){
						// The version is saved before the data, both under this activity's
						// context.
						PreferenceUtils.saveInitDataVersion(LaunchActivity.this,"");
						PreferenceUtils.saveInitData(LaunchActivity.this,"{\"code\":\"200\",\"data\":{\"awardRuleInfo\":[{\"amount\":\"492元红包\",\"award_type\":1},{\"amount\":\"796元红包\",\"award_type\":3},{\"amount\":\"10000元体验金\",\"award_type\":4},{\"amount\":\"新用户领取1288红包\",\"award_type\":\"110\"}],\"server_json\":\"http:\\/\\/203.0.113.10:8080\\/server\\/server.json\",\"productActionTitleStart\":{\"subtitle\":\"当可投金额≤标的总额的<font color=\\\"#ff4800\\\">100%<\\/font>时，活动自动开启<font color=\\\"#f3f3f3\\\"> ><\\/font>\",\"title\":\"活动尚未开启，请耐心等待...\"},\"productActionLimit\":\"100%\",\"openAccountInfo\":{\"max_age\":\"75\",\"min_age\":\"18\"},\"dataVesion\":\"1526294848888\",\"information_display\":\"0\",\"awardInfo\":{\"awardResourceTypes\":\"{\\\"0\\\":\\\"小橙子福利\\\",\\\"1\\\":\\\"注册\\\",\\\"2\\\":\\\"实名认证\\\",\\\"3\\\":\\\"开户\\\",\\\"4\\\":\\\"首充\\\",\\\"5\\\":\\\"好友首投\\\",\\\"6\\\":\\\"首投\\\",\\\"7\\\":\\\"实名认证\\\",\\\"8\\\":\\\"活动奖励\\\",\\\"9\\\":\\\"合并\\\",\\\"10\\\":\\\"邀请好友奖励\\\",\\\"11\\\":\\\"投资奖励\\\",\\\"12\\\":\\\"签到\\\",\\\"13\\\":\\\"补签\\\",\\\"14\\\":\\\"分享链接 \\\",\\\"16\\\":\\\"积分兑换 \\\",\\\"16\\\":\\\"充值 \\\",\\\"17\\\":\\\"完美收官奖励\\\",\\\"18\\\":\\\"勋章奖励\\\",\\\"20\\\":\\\"投资奖励\\\",\\\"21\\\":\\\"风险评估\\\"}\"},\"risk_evaluation_first\":\"0\",\"h5URLInfo\":{\"product_category_instructioins_url\":\"https:\\/\\/www.platform.example\\/api\\/product\\/productCategroyInstructions\",\"protocol_paymentProtocol\":\"https:\\/\\/www.platform.example\\/api\\/protocol\\/paymentProtocol\",\"protocol_creditAssignmentProtocolTemplate\":\"https:\\/\\/www.platform.example\\/api\\/protocol\\/creditAssignmentProtocolTemplate\",\"protocol_template_url\":\"https:\\/\\/www.platform.example\\/api\\/bid\\/creditorProtocol\",\"protocol_auto_investor_authorization\":\"https:\\/\\/www.platform.example\\/api\\/protocol\\/autoInvestorAuthorizationProtocol\",\"investorOrderAward\":\"https:\\/\\/www.platform.example\\/api\\/order\\/getInvestorOrderAward\",\"protocol_couponUsageRule\":\"https:\\/\\/www.platform.example\\/api\\/view\\/award\\/award_rule.html\",\"investorOrderProtocol\":\"https:\\/\\/www.platform.example\\/api\\/order\\/getInvestorOrderProtocol\",\"coupon_merge_instructions_url\":\"https:\\/\\/www.platform.example\\/api\\/view\\/award\\/merge_rule.html\",\"protocol_riskAndForbidProtocol\":\"https:\\/\\/www.platform.example\\/api\\/protocol\\/riskAndForbidProtocol\",\"protocol_creditAssignmentProtocol\":\"https:\\/\\/www.platform.example\\/api\\/protocol\\/creditAssignmentProtocol\",\"automatic_repayment_instructions_url\":\"https:\\/\\/www.platform.example\\/api\\/user\\/automaticRepayment\",\"protocol_openAccountProtocol\":\"https:\\/\\/www.platform.example\\/api\\/protocol\\/openAccountProtocol\",\"product_integral_introduction\":\"https:\\/\\/www.platform.example\\/api\\/view\\/sign\\/sign_rule.html\",\"protocol_investmentProtocol\":\"https:\\/\\/www.platform.example\\/api\\/protocol\\/investmentProtocol\",\"bid_seckill_rule\":\"https:\\/\\/www.platform.example\\/h5\\/banner\\/seckillBid\\/index.html\",\"register_protocol_url\":\"https:\\/\\/www.platform.example\\/api\\/user\\/regiestProtocol\",\"protocol_creditAssignmentRule\":\"https:\\/\\/www.platform.example\\/api\\/protocol\\/creditAssignmentRule\",\"mortgage_instructions\":\"https:\\/\\/www.platform.example\\/api\\/classroom\\/doClassroomDetails?articleContentId=232\",\"invite_friend_url\":\"https:\\/\\/www.platform.example\\/api\\/user\\/invitefriends\"},\"creditAssignmentTitle\":\"债转专区\",\"productPeriod\":[{\"period\":\"7\",\"periodUnit\":\"0\"},{\"period\":\"1\",\"periodUnit\":\"1\"},{\"period\":\"2\",\"periodUnit\":\"1\"},{\"period\":\"3\",\"periodUnit\":\"1\"},{\"period\":\"6\",\"periodUnit\":\"1\"},{\"period\":\"12\",\"periodUnit\":\"1\"},{\"period\":\"24\",\"periodUnit\":\"1\"}],\"productCategory\":[{\"id\":929,\"name\":\"橙隆房贷\"},{\"id\":930,\"name\":\"橙隆车贷\"},{\"id\":921,\"name\":\"新手计划\"}],\"investorOrderInfo\":{\"investorOrderConfig\":[{\"minAmount\":1000,\"period\":3,\"repayRate\":10,\"id\":1,\"title\":\"3月期出借方案\",\"periodUnit\":1},{\"minAmount\":1000,\"period\":6,\"repayRate\":12,\"id\":2,\"title\":\"6月期出借方案\",\"periodUnit\":1},{\"minAmount\":1000,\"period\":12,\"repayRate\":13,\"id\":3,\"title\":\"12月期出借方案\",\"periodUnit\":1}],\"orderDialog\":{\"dataKey\":\"智能约标\",\"dataValue\":\"智能约标（又称“自动出借”）是示例平台推出的一款预约投资工具。出借人可提前设置自己的投资偏好，系统将根据出借人设置自动撮合投资，实现出借人资金不站岗，利息天天拿。\",\"groupKey\":\"orderDialog\",\"id\":94,\"status\":1},\"investorOrderEntrySwitch\":\"1\",\"investorOrderStartTime\":\"募集成功当日起息\",\"investorOrderLockTime\":\"3天，锁定期结束可申请退出\",\"investorOrderCategory\":\"橙隆车贷、橙隆房贷\",\"investorOrderDesc\":[{\"dataKey\":\"智能约标\",\"dataValue\":\"智能约标（又称“自动出借”）是示例平台推出的一款预约投资工具。出借人可提前设置自己的投资偏好，系统将根据出借人设置自动撮合投资，实现出借人资金不站岗，奖励天天拿。\",\"groupKey\":\"orderIntroduction\",\"id\":90,\"status\":1},{\"dataKey\":\"投标奖励\",\"dataValue\":\"可参与满标奖励活动\",\"groupKey\":\"orderIntroduction\",\"id\":91,\"status\":1},{\"dataKey\":\"优惠券使用\",\"dataValue\":\"填写预约金额选择使用优惠券,1次约标使用1张优惠券，匹配出借时优惠券自动拆分使用。\",\"groupKey\":\"orderIntroduction\",\"id\":92,\"status\":1},{\"dataKey\":\"出借人适当性管理公告\",\"dataValue\":\"参与网络的出借人，应当具备投资风险意识，风险识别能力，拥有非保本类金融产品投资的经历并熟悉互联网，请您出借前，确保了解融资项目信贷风险，确认具有相应的风险认知和承受能力，并自行承担借贷产品的本息损失。\",\"groupKey\":\"orderIntroduction\",\"id\":93,\"status\":1}],\"investorOrderShareInfo\":null},\"auto_selected\":\"1\",\"productActionTitleUnderway\":{\"subtitle\":\"该标的的最后一位投资者，可获得1%加息券，加息券最高限投≤该标的总额的10%\",\"title\":\"完美收官，抢加息券\"},\"productActionTitleEnd\":{\"subtitle\":\"来晚了，加息券已派送，请挑选其他标的\",\"title\":\"完美收官，抢加息券\"},\"manageMoneyTitle\":\"出借专区\",\"AccountFlowCategory\":[{\"id\":18,\"isShow\":0,\"typeName\":\"平台交易\",\"typeValue\":\"18\"},{\"id\":12,\"isShow\":0,\"typeName\":\"体验金利息\",\"typeValue\":\"8\"},{\"id\":13,\"isShow\":0,\"typeName\":\"提现手续费\",\"typeValue\":\"2\"},{\"id\":25,\"isShow\":0,\"typeName\":\"购买债权转让\",\"typeValue\":\"3\"},{\"id\":15,\"isShow\":0,\"typeName\":\"好友邀请（首月）\",\"typeValue\":\"8\"},{\"id\":16,\"isShow\":0,\"typeName\":\"活动奖励\",\"typeValue\":\"8\"},{\"id\":17,\"isShow\":0,\"typeName\":\"借贷手续费\",\"typeValue\":\"17\"},{\"id\":22,\"isShow\":0,\"typeName\":\"违约金\",\"typeValue\":\"22\"},{\"id\":19,\"isShow\":0,\"typeName\":\"约标补贴\",\"typeValue\":\"8\"},{\"id\":11,\"isShow\":0,\"typeName\":\"加息奖励\",\"typeValue\":\"8\"},{\"id\":10,\"isShow\":0,\"typeName\":\"红包奖励\",\"typeValue\":\"8\"},{\"id\":33,\"isShow\":0,\"typeName\":\"逾期扣款\",\"typeValue\":\"33\"},{\"id\":32,\"isShow\":0,\"typeName\":\"还款手续费\",\"typeValue\":\"32\"},{\"id\":30,\"isShow\":0,\"typeName\":\"平台补偿（债转提前还款）\",\"typeValue\":\"8\"},{\"id\":5,\"isShow\":0,\"typeName\":\"放款\",\"typeValue\":\"5\"},{\"id\":28,\"isShow\":0,\"typeName\":\"加息奖励（债权转让）\",\"typeValue\":\"8\"},{\"id\":27,\"isShow\":0,\"typeName\":\"返还本金（债权转让）\",\"typeValue\":\"7\"},{\"id\":26,\"isShow\":0,\"typeName\":\"利息（债权转让）\",\"typeValue\":\"6\"},{\"id\":9,\"isShow\":0,\"typeName\":\"好友邀请\",\"typeValue\":\"8\"},{\"id\":20,\"isShow\":0,\"typeName\":\"平台补偿\",\"typeValue\":\"8\"},{\"id\":36,\"isShow\":1,\"typeName\":\"全部\",\"typeValue\":\"0\"},{\"id\":1,\"isShow\":1,\"typeName\":\"充值\",\"typeValue\":\"1\"},{\"id\":2,\"isShow\":1,\"typeName\":\"提现\",\"typeValue\":\"2\"},{\"id\":3,\"isShow\":1,\"typeName\":\"出借\",\"typeValue\":\"3\"},{\"id\":4,\"isShow\":1,\"typeName\":\"流标退款\",\"typeValue\":\"4\"},{\"id\":8,\"isShow\":1,\"typeName\":\"用户奖励\",\"typeValue\":\"8\"},{\"id\":6,\"isShow\":1,\"typeName\":\"出借利息\",\"typeValue\":\"6\"},{\"id\":7,\"isShow\":1,\"typeName\":\"返还本金\",\"typeValue\":\"7\"},{\"id\":14,\"isShow\":1,\"typeName\":\"还款\",\"typeValue\":\"14\"},{\"id\":23,\"isShow\":0,\"typeName\":\"放款（债权转让）\",\"typeValue\":\"23\"},{\"id\":24,\"isShow\":0,\"typeName\":\"债权转让手续费\",\"typeValue\":\"24\"},{\"id\":31,\"isShow\":0,\"typeName\":\"流标退款（债权转让）\",\"typeValue\":\"4\"},{\"id\":21,\"isShow\":0,\"typeName\":\"投资失败退款\",\"typeValue\":\"21\"},{\"id\":34,\"isShow\":1,\"typeName\":\"预约购买\",\"typeValue\":\"34\"},{\"id\":35,\"isShow\":1,\"typeName\":\"取消预约\",\"typeValue\":\"35\"}],\"indexShortcut\":[{\"cache\":\"\",\"endTime\":0,\"id\":1,\"imageURL\":\"http:\\/\\/image.platform.example\\/bannerpic\\/1502096317802.png\",\"intro\":\"\",\"objectType\":6,\"shareIco\":\"http:\\/\\/image.platform.example\\/bannerpic\\/1502096317802.png\",\"shareTitle\":\"\",\"sort\":1,\"startTime\":0,\"status\":1,\"subtitle\":\"\",\"title\":\"银行存管\",\"type\":2,\"url\":\"http:\\/\\/www.platform.example\\/h5\\/banner\\/hengfengBank\\/index.html\"},{\"cache\":\"\",\"endTime\":0,\"id\":2,\"imageURL\":\"http:\\/\\/image.platform.example\\/bannerpic\\/1502096253766.png\",\"intro\":\"\",\"objectType\":6,\"shareIco\":\"http:\\/\\/image.platform.example\\/bannerpic\\/1502096253766.png\",\"shareTitle\":\"\",\"sort\":2,\"startTime\":0,\"status\":1,\"subtitle\":\"\",\"title\":\"风控信息\",\"type\":2,\"url\":\"http:\\/\\/www.platform.example\\/h5\\/banner\\/safe\\/index.html\"},{\"cache\":\"\",\"endTime\":0,\"id\":4,\"imageURL\":\"http:\\/\\/image.platform.example\\/bannerpic\\/1502096281423.png\",\"intro\":\"\",\"objectType\":7,\"shareIco\":\"http:\\/\\/image.platform.example\",\"shareTitle\":\"\",\"sort\":3,\"startTime\":0,\"status\":1,\"subtitle\":\"\",\"title\":\"任务奖励\",\"type\":2,\"url\":\"\"},{\"cache\":\"\",\"endTime\":0,\"id\":3,\"imageURL\":\"http:\\/\\/image.platform.example\\/bannerpic\\/1502096294449.png\",\"intro\":\"\",\"objectType\":6,\"shareIco\":\"http:\\/\\/image.platform.example\\/bannerpic\\/1506581109287.jpg\",\"shareTitle\":\"分享标题\",\"sort\":4,\"startTime\":0,\"status\":1,\"subtitle\":\"\",\"title\":\"邀请有礼\",\"type\":2,\"url\":\"https:\\/\\/www.platform.example\\/api\\/user\\/invitefriends\"}],\"isOpenCreditAssignment\":0},\"msg\":\"请求成功\"}");
					}
					// The returned instance is not kept, so only the work done by getInstance
					// itself is used here.
					LaunchADUtils.getInstance(LaunchActivity.this);
					SkinUtils.getInstance(LaunchActivity.this).onRequestPost(); // 获取启动皮肤
					// cancel is called on the same singleton before getDialog, so the update check
					// begins only after the manager has been told to cancel.
					DialogManageUtils.getInstance().cancel();
					DialogManageUtils.getInstance().getDialog(); // 检测更新
					// The 2000 ms delay counts from when the helper calls return. Total splash
					// time is therefore their run time plus two seconds.
					Thread.sleep(2 * 1000);
					// Message 1 is the only path that reaches closeAnimation.
					handler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 关闭动画
	 */
	private void closeAnimation() {
		// Called before the navigation choice; its return value is not used.
		PreferenceUtils.isTimeEqual(this);
		// Enter animations used only on the ad-screen path below.
		int enterAnimId = R.anim.activity_enter;
		int enterAnimId2 = R.anim.activity_enter_subjoin;
		// The result of isFirst for the key "launch_activity" decides the route: when true the
		// guide screen opens, otherwise the ad screen does.
		if (PreferenceUtils.isFirst(this, "launch_activity")) { // 新版本加载完程序后执行引导页
			GuideActivity.launchActivity(LaunchActivity.this);
			// finish comes before overridePendingTransition because Android applies the override
			// only when it is called right after startActivity or finish. This order keeps the
			// custom exit animations instead of the default ones.
			finish();
			LaunchActivity.this.overridePendingTransition(
					R.anim.launch_activity_exit, R.anim.launch_activity_subjoin);
		} else {
			// Forwards the "action" extra stored by launchActivity. getStringExtra returns null
			// when the screen was started without one.
			LaunchADActivity.launchActivity(LaunchActivity.this, getIntent().getStringExtra("action"));
			finish();
			LaunchActivity.this.overridePendingTransition(enterAnimId,
					enterAnimId2);
		}
	}

	/**
	 * Static entry point for starting the splash. The action is stored under the "action" key and
	 * read back in closeAnimation.
	 */
	public static void launchActivity(Context context, String action) {
		Intent intent = new Intent(context, LaunchActivity.class);
		intent.putExtra("action", action); // 外部传入的action
		// NEW_TASK lets callers pass a non-Activity context such as the application, because
		// Android requires that flag when starting an activity from outside an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The worker thread is not stopped here, but when its message arrives the handler sees
		// isTG and skips closeAnimation.
		isTG = true;
	}
}
