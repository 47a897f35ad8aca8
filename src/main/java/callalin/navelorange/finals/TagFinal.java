/*
 * Gives each server request or process step a unique int tag, most of them named after the remote
 * call they stand for. The tags have no behaviour of their own; because they are plain ints,
 * switch statements and equality checks can branch on them to tell which call a reply belongs to.
 * The values run from 1 to 145 and each is used exactly once, but 57 sits out of order next to 14.
 * A new tag needs an unused number, and renumbering an existing tag breaks any code that matches
 * on the old value.
 */
package callalin.navelorange.finals;

/**
 * Only static constants are declared here, so no instance is needed; code reads fields directly,
 * such as TagFinal.API_USER_LOGIN.
 */
public class TagFinal {

    /**
     * 流程标记 User
     */
    public static final int API_USER_REGISTER = 1;   //注册
    public static final int API_USER_IDENTITY = 2;   //身份证验证
    public static final int API_USER_MESSAGE_CODE = 3;   //发送手机验证码
    public static final int API_USER_LOGIN = 4;   //登录
    public static final int API_USER_AREA = 5;   //获取所有省份
    /**
     * Provinces and cities use the consecutive tags 5 and 6, so a handler can tell the first-level
     * area reply from the second-level one by tag alone.
     */
    public static final int API_USER_AREA_1 = 6;   //获取所有市县
    public static final int API_USER_BANK = 7;   //获取银行列表(注册和绑定银行卡用)
    public static final int API_USER_BINDCARD = 8;   //绑卡
    public static final int API_USER_SETPAYPWS = 9;   //设置交易密码
    public static final int API_AWARD_GETAWARD = 10;//获取奖励
    public static final int API_FUYOU_RECHARGE = 11;   //充值
    public static final int API_CHECK = 12;   //检查绑定的银行卡是否可绑定
    public static final int API_INIT = 13;   //获取初始化信息
    public static final int API_ACTIVITY_LIST = 14;   //获取所有有效活动
    /**
     * This tag is out of numeric order: 57 sits between 14 and 15 in the file. The highest value
     * is still 145, so the next free number is 146, not 58.
     */
    public static final int API_ACTIVITY_DETAIL = 57;   //获取活动详情
    public static final int API_INDEX = 15;   //获取首页数据
    public static final int API_USER_REMCOMENDpRODUCTLIST_NAME = 16;   //获取推荐标名称
    public static final int API_PRODUCT_LIST = 17;   //获取理财产品列表（散标）
    public static final int API_PRODUCT_FETAIL = 18;   //获取理财产品详情（散标）
    /**
     * Recharge parameters (19) and withdrawal parameters (20) have separate tags even though both
     * only fetch parameters, so their replies can be routed apart.
     */
    public static final int API_FUIOU_RECHARGE_PARAM = 19;   //获取富友充值需要的参数
    public static final int API_FUIOU_WITHDRAW_PARAM = 20;   //获取富友提现需要的参数
    public static final int API_BID_PRODUCT_BIDS = 21;   //获取产品起投额等信息
    public static final int API_BID_DETAIL = 22;    //获取标的详情
    public static final int API_PRODUNT_INVEST_RECORD_LIST = 23;   //获取标对应的投资记录
    public static final int API_PRODUNT_REPAY_PLAN_LIST = 24;   //获取标对应的还款计划
    public static final int API_USER_ACCOUT_FLOW = 25;   // 获取个人账户流水
    public static final int API_USER_INFO = 26;   //获取个人资料(登陆后)
    /**
     * Unpaid-return data (27) and the return plan list (28) are separate requests, and a screen
     * that issues both can match each reply by its tag.
     */
    public static final int API_INVESTOR_PRODUCT_REPAY_PLAN_Stat = 27;   // 处理未回款数据
    public static final int API_INVESTOR_PRODUCT_REPAY_PLAN_LIST = 28;   // 获取回款计划
    public static final int API_AWARD_GET_MY_AWARD = 29;//我的积分
    public static final int API_PRODUCT_BUY = 30;   //投资理财产品
    public static final int API_ARTICLE_QUESTION_LIST = 31;   //获取热点问题列表
    public static final int API_ADD_COMMENT = 32;   //发表留言
    public static final int API_ARTICLE_DETAIL = 33;   //获取文章详情
    /**
     * Tag 34 fetches the whole investment list and tag 35 fetches the repayment plan of one loan
     * from it, so the two replies never share a tag.
     */
    public static final int API_INVESTOR_PRODUCT_LIST = 34;   //获取我的投资列表（散标）
    public static final int API_INVESTOR_PRODUCT_REPAY_PLAN_BY_PRODUCT_LIST = 35;   //获取我的投资的某一个散标的回款计划
    public static final int API_BID_INVESTOR_BID_LIST = 36;   //这个标哪些人投资了
    public static final int API_USER_INCOME_FLOW = 37;   //获取收益流水
    public static final int API_ARTICLE_NOTIC_LIST = 38;   //公告列表
    public static final int API_USER_FRIEND_LIST = 39;   //获取被邀请用户列表（我的好友）
    public static final int API_INVITE_INFO = 40;   //获取邀请信息
    public static final int API_USER_ONCEFRIENDFLOW = 41;   //获取一级好友注册信息
    public static final int API_USER_MODIFY_LOGIN_PWD = 42;  //修改会员登录密码
    public static final int API_USER_GET_AUTO_INVEST = 43;  //获取自动投标信息
    public static final int API_USER_OPEN_AUTO_INVEST = 44;  //设置自动投标信息
    public static final int API_USER_CLOSE_AUTO_INVEST = 45;  //停止自动投标
    public static final int API_FUIOU_LOGIN_PARAM = 46;  //富友登录
    /**
     * Second-level friend requests (47, 48) are kept apart from the first-level list and flow (39,
     * 41), so each level's replies arrive under their own tags.
     */
    public static final int API_USER_SECONDFRIENDLIST = 47;  //下拉的二级好友列表
    public static final int API_USER_SECONDFRIENDFLOW = 48;  //二级好友注册信息流水
    public static final int API_FUIOU_CHANGE_PAY_PWD_PARAM_1 = 49;  //富友修改支付密码
    public static final int API_FUIOU_CHANGE_PHONE_PARAM = 50;  //富友更换手机号
    public static final int API_ADVERT_LIST = 51;  //获取广告列表
    public static final int API_USER_WITHDRAW_LIMIT = 52;  //获取提现限额配置
    public static final int API_USER_RECHARGE_LIMIT = 53;  //获取充值限额配置
    public static final int API_USER_FINDLOGINPWD = 54;  //找回登录密码
    public static final int API_FUIOU_CHANGE_CARD_PARAM = 55;  //更换银行卡(同一个银行)
    /**
     * Opening the account (56) and activating it (104) are two distinct tags, so a handler keyed
     * on one never fires for the other.
     */
    public static final int API_USER_OPEN_ACCOUNT = 56;  //开通富友
    public static final int API_LAUNCH_AD = 58;  //启动广告页
    public static final int API_GESTURE_LOGIN = 59;  //手势密码登录
    public static final int API_SKIN = 60;  //获取皮肤
    public static final int API_AWARD_MERGE_AWARD = 61;  //合并积分
    public static final int API_USER_CHECK_MESSAGE_CODE = 62;  //检查手机验证码
    public static final int API_RISKEVALUATION_GETISSUES = 63;  //获取问题
    public static final int API_RISKEVALUATION_EVALUATION = 64;  //提交风险评估
    public static final int API_RISKEVALUATION_GETEVALUATIONHISTORY = 65;  //获取历史评估
    public static final int API_INTERGRALGOODS_INDEX = 66;  //积分商城首页
    public static final int API_INTERGRALGOODS_GETINTEGRALGOODS = 67;  //获取兑换商品
    public static final int API_INTERGRALGOODS_GETINTEGRALGOODSDETAILS = 68;  //获取商品详情
    public static final int API_INTERGRAL_GETINTEGRALINFO = 69;  //获取兑换商品下单确认信息
    public static final int API_INTERGRAL_UPDATARECEIVINGADDRESS = 70;  //更新收获地址
    public static final int API_INTEGRAL_ANDCHECKIN = 71;  //签到
    public static final int API_USER_GETCUSTOMER = 72;  //获取客户经理信息
    public static final int API_INTEGRAL_GETINTEGRALRECORD = 73;  //获取积分记录
    public static final int API_INTEGRALGOODS_CONVERSIONINTEGRALGOODS = 74;  //兑换积分商品
    public static final int API_INFORMATIION_INSTATION = 75;  //站内信
    public static final int API_INFORMATION_DISCLOSURE = 76;  //信息披露
    public static final int API_INTEGRAL_GETCHECKINS = 77;  //签到页面接口
    public static final int API_INTEGRAL_GETINTEGRALINFO = 78;  //积分页面接口信息
    public static final int API_INTEGRAL_FILLCHECK = 79;  //补签
    public static final int API_AWARD_GETTASKLIST = 80;//获取新手任务列表
    public static final int API_INFORMATIION_CHANGESTATUS = 81;  //修改信息状态
    public static final int API_EXPERIENCE_PRODUCTDETAIL = 82;  //体验散标详情
    public static final int API_EXPERIENCE_INVESTRECORDLIST = 83;  //投资记录列表
    public static final int API_EXPERIENCE_GETMYAWARD = 84;  //获取我的奖励流水
    public static final int API_EXPERIENCE_BUY = 85;  //提交购买体验标
    public static final int API_EXPERIENCE_INDEX = 86;  //体验标首页
    public static final int API_EXPERIENCE_MYINVESTRECORD = 87;  //我的投资记录
    public static final int API_EXPERIENCE_MYINVESTRECORDEXPERIENCE = 88;  //我的体验标投资记录
    public static final int API_ASSET_GETASSETDETAILS = 89;  //资产详情
    public static final int API_BIDTRANSFER_GEYTRANSFERLIST = 90;  //获取转让列表
    public static final int API_BIDTRANSFER_GEYMAYTRANSFERDETAILS = 91;  //获取可转让详情
    public static final int API_BIDTRANSFER_GEYTRANSFERBBUYRECORY = 92;  //转让购买记录
    public static final int API_BIDTRANSFER_APPLYFORTRANSFER = 93;  //转让人申请转让
    public static final int API_TRANSFERRACCEPTANCE_GETTRANSFERRACCEPTANCELIST = 94;  //我的投资获取转让(管理)列表
    public static final int API_TRANSFERRACCEPTANCE_GETTRANSFERRINVERTORLIST = 95;  //我的投资获取转让后投资明细
    public static final int API_TRANSFERRACCEPTANCE_GETTRANSFERRREPAYPLAN = 96;  //我的投资转让后的回款明细
    public static final int API_TRANSFERRACCEPTANCE_GETTRANSFERRACCEPTANCEDETAILS = 97;  //我的投资单个标转让详情
    public static final int API_BIDTRANSFER_BUY = 98;  //提交转让
    public static final int API_TRANSFERRACCEPTANCE_GETTRANSFERRINVESTORRECORD = 99;  //投资记录
    public static final int API_ARTICLE_QUESTIONINDEX = 100;  //非系统问吧（社区）
    public static final int API_ARTICLE_QUESTIONSEARCH = 101;  //搜索问吧
    public static final int API_GETUPDATE_BACK_INFO = 102;  //获取更新信息
    public static final int API_USER_GETACTIVATEINFO = 103;  //获取激活信息
    public static final int API_USER_ACTIVATEACCOUNT = 104;  //激活账户
    /**
     * One tag covers four flag modes, 0 to 3, so code that branches only on 105 cannot tell those
     * steps apart; the flag has to travel with the request.
     */
    public static final int API_FUIOU_RECHATGEQUICKMESSAGE = 105;  //获取验证码接口（flag 0 获取,1 重新获取,2 快捷充值,3 快捷充值确认)
    public static final int API_FUIOU_RECHATGEPARAMS = 106;  //非快捷充值参数 接口
    public static final int API_FUIOU_RECHATGEQUICK = 107;  //快捷充值接口
    /**
     * Six flag modes, 0 to 5, share tag 108, so the tag alone never says which card-change step a
     * reply belongs to.
     */
    public static final int API_FUIOU_CHANGECARD = 108;  //更换银行卡接口 flag 0获取配置银行卡,1 获取新银行卡配置,2 更换新银行卡(同行,跨行,本行无卡),3更换新银行卡(本行无卡验证码),4 重新更换新银行卡验证码 5 更换新银行(跨行)验证码接口
    public static final int API_FUIOU_UPLOADIMG = 109;  //上传图片接口
    public static final int API_USER_ISREGISTER = 110;  //检测手机号是否存在
    public static final int API_TRACE_LOG = 111;  //轨迹日志
    public static final int API_INTEGRAL_GETUSERSIGNLNINFO = 112;//获取连签信息
    public static final int API_AWARD_GETOPTIMALAWARD = 113;//获取最优奖励
    public static final int API_AWARD_GETPRODUCTLIST = 114;//获取奖励产品列表
    public static final int API_USER_APP_LOGINWEIXIN = 115;//通过微信登录
    public static final int API_USER_APP_BOUND = 116;//更换绑定手机号用到的接口
    public static final int API_USER_APP_UNBOUNDINVESTOR = 117;//用于解绑账号投资用到的接口
    public static final int API_USER_INCOMEINFO = 118;//用于查看自身收益列表
    public static final int API_INVESTORPRODUCT_AWARDDETAIL = 119;//用于获取红包详情
    public static final int API_GETDIALOG = 120;//获取弹窗
    public static final int API_AWARD_GETMEDALINFO = 121;//获取勋章信息
    public static final int API_INTEGRAL_GETFILLCHECKINFO = 122;//获取补签日期
    public static final int API_INTEGRAL_SHARECHECKIN = 123;//分享签到
    public static final int API_INTEGRAL_SHARECHECKINCALLBACK = 124;//分享签到回调
    /**
     * From 125 onward most names drop the API_ prefix, yet 134 to 137 use it again, so the prefix
     * cannot be used to pick out request tags.
     */
    public static final int STANDBY_URL = 125;//备用域名
    public static final int MESSAGE_CODE_ACCOUNT = 126;//短信验证码和图片验证码合并接口
    /**
     * Tags 127 to 133 form a consecutive ORDER_ group for product, order, detail, closing and
     * authorization requests.
     */
    public static final int ORDER_INVESTOR_ORDER_PRODUCT = 127;//全部新手产品
    public static final int ORDER_INVESTOR_ORDERS = 128;//理财页
    public static final int ORDER_INVESTOR_ORDERS_QUESTION = 129;//今日投资的咨询和问吧数量
    public static final int ORDER_MY_INVESTOR_ORDER = 130;//投资页
    public static final int ORDER_INVESTOR_ORDER_DETAIL = 131;//理财产品详情
    public static final int ORDER_CLOSE_INVESTOR_ORDER = 132;//关闭投资订单
    public static final int ORDER_INVESTOR_ORDER_AUTHORIZATION = 133;//授权JSP
    public static final int API_USER_GETMESSAGEREADSTATUS = 134;//信息状态检验
    /**
     * Tag 135 is separate from tag 26 even though both fetch user information, so replies to the
     * two requests are handled independently.
     */
    public static final int API_USER_GET_USER_INFO = 135;//获取用户信息
    public static final int API_FINDINDEX = 136;//发现页首页
    public static final int API_INVESTOR_PRODUCT_GETREPAYMONTH = 137;//获取回款月份
    public static final int USER_INVITEFRIENDSAWARD = 138;//邀请好友奖励
    public static final int USER_TEAMPROMOTEINFO = 139;//获取业绩详情
    public static final int USER_TEAMLOG = 140;//团队日志
    public static final int USER_FIRSTMONTHINVESTDETAIL = 141;//首月投资详情
    public static final int USER_FIRSTMONTHAWARDFLOW= 142;//首月奖励流水
    public static final int USER_FRIENDAWARDFLOW= 143;//好友奖励流水
    public static final int PRODUCT_ACTIVITYAWARDINFO= 144;//产品活动奖励信息
    /**
     * This is the highest tag, so the next new tag should take 146 to keep every value unique.
     */
    public static final int ASSET_CARADDR= 145;//获取车辆地址
}
