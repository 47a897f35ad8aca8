/*
 * Holds fixed values that other code reads directly: a channel label, a changeable ID, two delay
 * values, two count limits kept as strings, an int code, and many string keys for guidance pages,
 * investment-record screens and statistics events. Nothing here computes anything, so editing a
 * value changes it everywhere that field is read. Most key values match their field names, but
 * several do not. Code that stores or compares these keys therefore depends on the string value,
 * not on the field name.
 */
package callalin.navelorange.finals;

public class Constants {

	/**
	 * The value is non-ASCII text, so anything that stores or compares it has to use the same
	 * character encoding to get a match.
	 */
	public static final String CHANNELSOURCE = "官网下载";
	/**
	 * Unlike its neighbours this field is not final, so any code can reassign it at runtime and
	 * every later reader in the process sees the new value. It is held as text, not as a number.
	 */
	public static String NOVICE_ID = "921";
	
    /**
     * Together with the next field this gives a normal value of 400 and a lower value of 150. The
     * unit is set by whatever code reads them.
     */
    public static final int guidance_delayed = 400;
    public static final int guidance_delayed_min = 150;

	/**
	 * Both limits are strings, so arithmetic needs parsing first: Integer.parseInt(MAX_COUNT)
	 * gives 20 and Integer.parseInt(MAX_COUNT_MIN) gives 10. A non-numeric value here would make
	 * parseInt throw NumberFormatException.
	 */
	public static final String MAX_COUNT = "20";
	public static final String MAX_COUNT_MIN = "10";
	public static final int PERMISSION_GRANTED_CODE = 168;


	
	/**
	 * 引导页的键
	 */

	//home_fragment中键
	public static final String guidance_home_fragment = "home_appointment_bid";
	/**
	 * The value is my_fragment_invite_friends, not the field name, so any stored guidance flag is
	 * found under that string.
	 */
	public static final String guidance_my_fragment = "my_fragment_invite_friends";
	public static final String guidance_appointmentBidAffirm_actyivity = "guidance_appointmentBidAffirm_actyivity";
	
	/**
	 * 投资记录界面的键
	 */
	//已投的投资记录对应的标
    public static final String Has_invested_list = "Has_invested_list";
    //我的投资记录对应的标
	public static final String my_invest_investor_order = "my_invest_investor_order";
	
	/**
	 * 统计中 主页的键
	 */
	//主页
	public static final String home_sign = "home_sign";//签到(未签到)
	/**
	 * Not-signed-in and signed-in states have separate keys, so the caller chooses one or the
	 * other from the current sign-in state.
	 */
	public static final String home_sign_successful = "home_sign_successful";//签到(已签到)
	public static final String home_activation_account = "home_activation_account";//激活账户
	public static final String home_red_packet = "home_red_packet";//领红包
	public static final String home_task = "home_task";//金币任务
	public static final String home_investor_order = "home_investor_order";//投资须知
	/**
	 * These two keys share the same label but have different string values, so events logged under
	 * one are never counted with the other.
	 */
	public static final String home_bidCategoryId = "home_bidCategoryId";//点击标产品
	public static final String home_bidCategoryId_maxid = "home_bidCategoryId_maxid";//点击标产品
	public static final String home_browse = "home_browse";//浏览主页
	public static final String home_notification_list = "home_notification_list";//公告
	public static final String home_browse_type = "home_browse_type";
	//签到详情
	public static final String sign_in_details = "sign_in_details";//勋章全部
	//签到弹窗
	public static final String sign_in_popup = "sign_in_popup";//签到弹窗
	public static final String sign_in_medal = "sign_in_medal";//我的勋章
	public static final String action_list = "action_list";//活动
	public static final String share_entrance_sign_in  = "share_entrance_sign_in";//签到弹窗分享入口
	public static final String share_entrance_medal  = "share_entrance_medal";//签到详情首部分享入口
	public static final String share_go = "share_go";//分享入口
	//新人活动
	public static final String ECalendar = "ecalendar";//线下活动
	public static final String run_message = "run_message";//走图消息
	/**
	 * coupon_list_investor and coupon_list_investor_order are different strings, so the red-packet
	 * entry and the repurchase entry are logged as separate events.
	 */
	public static final String coupon_list_investor = "coupon_list_investor";//红包
	public static final String investor_order_my_invest = "investor_order_my_invest";//我的投资
	public static final String contact_serive = "contact_serive";//热线电话
	public static final String common_question = "common_question";//常见问题
	public static final String admin_message_centre = "admin_message_centre";//十元红包之消息
	public static final String activate_bank_deposit = "activate_bank_deposit";//银行存管解锁
	//底部栏
	public static final String investor_order_my_account = "investor_order_my_account";//我的账户
	//注册
	public static final String user_register = "user_register";
	//登录
	public static final String user_login = "user_login";
	//支付密码
	public static final String user_pay_password = "user_pay_password";
	//充值
	public static final String user_recharge = "user_recharge";
	/**
	 * Recharge has a base key plus separate success and failure keys, giving three events for one
	 * flow. Withdrawal and account downgrade follow the same pattern.
	 */
	public static final String user_recharge_successful = "user_recharge_successful";
	public static final String user_recharge_failure = "user_recharge_failure";
	//提现
	public static final String user_withdraw = "user_withdraw";
	public static final String user_withdraw_successful = "user_withdraw_successful";
	public static final String user_withdraw_failure ="user_withdraw_failure";
	//帐户降级提示
	public static final String user_account_successful = "user_account_successful";
	public static final String user_account_failure ="user_account_failure";

	//invest立即投资
	public static final String user_investment = "user_investment";
	//投资确认
	public static final String investor_order_confirm = "investor_order_confirm";
	//投资详情
	public static final String investor_order_detail = "investor_order_detail";
	//投资专属
	public static final String organization_message = "organization_message";
	//去认证
	public static final String user_certification = "user_certification";
	//实名认证
	public static final String real_name_certification = "real_name_certification";
	//线上风险评测
	public static final String risk_assessment = "risk_assessment";
	//激活存管户
	public static final String buy_activation_account = "buy_activation_account";//认购激活
	/**
	 * Activation is split by entry point: subscription, payment and the withdrawal card below each
	 * have their own key. The same action is therefore counted separately for each place it was
	 * started from.
	 */
	public static final String pay_activation_account = "pay_activation_account";//支付激活
	//开通自动投标
	public static final String open_auto_invest = "open_auto_invest";
	//修改自动投标
	public static final String alter_auto_invest = "alter_auto_invest";
	//关闭自动投标
	public static final String close_auto_invest = "close_auto_invest";
	//新增地址
	public static final String add_address = "add_address";
	//修改地址
	public static final String alter_address = "alter_address";
	//更换银行卡
	public static final String change_bank_card = "change_bank_card";
	//绑定银行卡
	public static final String user_binding_bank_card = "user_binding_bank_card";
	public static final String withdraw_activation_account = "withdraw_activation_account";//提现激活卡
	//更改手机号
	public static final String alter_phone_number = "alter_phone_number" ;
	//理财优惠券选择
	public static final String coupon_select = "coupon_select";
	public static final String coupon_select_investor_order = "coupon_select_investor_order";//理财
	//理财优惠券退出
	public static final String exit_coupon_select = "exit_coupon_select";
	//理财不使用优惠券
	public static final String skip_coupon_select = "skip_coupon_select";
	//再购买优惠券
	public static final String coupon_list_investor_order = "coupon_list_investor_order";////我的理财再购买
	//散标列表的项目
	public static final String manage_money_details = "manage_money_details";




	/**
	 *个人中心
	 */
	//消息中心
	public static final String message_network = "message_network";
	//转让大厅
	public static final String zhaizhuan_list = "zhaizhuan_list";
	//积分记录
	public static final String integtal_record = "integtal_record";
	//账户流水
	public static final String capital_record = "capital_record";
	//手势密码
	public static final String open_gesture = "open_gesture";//开启
	public static final String close_gesture = "close_gesture";//关闭
	//更改登录密码
	public static final String risk_login_password = "risk_login_password";
	//更改支付密码
	public static final String risk_pay_password = "risk_pay_password";
	//积分商城
	public static final String integtal_mall = "integtal_mall";//项目
	public static final String integtal_product_details = "integtal_product_details";//项目
	public static final String convertibility_good = "convertibility_good";//兑换商品列表页面
	public static final String convertibility_good_successful = "convertibility_good_successful";//兑换商品成功
	/**
	 * integtal_mall and integral_mall differ by one letter and are separate keys, so events under
	 * each are counted apart.
	 */
	public static final String integral_mall = "integral_mall";//积分商城
	//商品
	public static final String GOODS_DETAILS = "goods_details";//商品详情
	public static final String GOODS_BUY = "goods_buy";//购买商品
	public static final String GOODS_BUY_SUCCEED = "goods_buy_succeed";//购买商品成功
	//我要转让
	public static final String zhaizhuan_assign = "zhaizhuan_assign";
	public static final String zhaizhuan_assign_succeed = "zhaizhuan_assign_succeed";
	//邀请好友
	public static final String invite_friends = "invite_friends";
	public static final String invite_friends_successful = "invite_friends_successful";
	//手势密码
	public static final String risk_gesture_password = "risk_gesture_password";
	/**
	 * Gesture unlock and fingerprint unlock log under separate keys, so the two unlock methods can
	 * be told apart.
	 */
	public static final String user_unlock_gesture = "user_unlock_gesture";
	//指纹密码
	public static final String user_unlock_finger = "user_unlock_finger";


	//页面流程
   // 用户登录流程、会话开始、会话结束。
	public static final String SESSION_START = "session_start";
	/**
	 * Start and end have distinct lowercase values, so the two ends of a session can be told apart
	 * in any record that stores them.
	 */
	public static final String SESSION_OVER = "session_over";


}
