package callalin.navelorange.finals;

/**
 * 请求地址类(引用 Final.类名 . URl  )
 */
public class UrlFinal {

    /**
     * API接口版本号
     */
    public static final String VERSION = "v3.42/";

    /**
     * 正式地址
     */
    public static final String BASE_URL = "https://www.p2p-platform.example/api/" + VERSION;

    /**
     * API 备用正式地址
     */
    public static final String STANDBY_URL = "http://203.0.113.10:8080/server/server.json";


    //图片访问路径
    /**
     * 汽车图片地址
     */
    public static final String ASSET_CARADDR = "asset/carAddr";
    //    公共信息接口
    /**
     * 获取微信AppID地址
     */
    public static final String API_INIT = "init";
    /**
     * 获取验证码
     */
    public static final String API_USER_MESSAGE_CODE = "messageCode";
    /**
     * 检查验证码是否正确
     */
    public static final String API_USER_CHECK_MESSAGE_CODE = "checkMessageCode";
    /**
     * 开户账号获取验证码
     */
    public static final String MESSAGE_CODE_ACCOUNT = "messageCodeAccount";
    /**
     * 根据类型获取验证码
     */
    public static final String API_GETDIALOG = "getDialog";
    /**
     * 获取APP是否正在审核
     */
    public static final String API_CHECK = "check";
    /**
     * 获取首页滚屏消息
     */
    public static final String API_ADVERT_LIST = "advertList";
    /**
     *     启动页广告
     */
    public static final String API_LAUNCH_AD="launchAD";
    /**
     * 获取皮肤
     */
    public static final String API_SKIN = "skinPo";
    //首页
    /**
     * 获取首页内容
     */
    public static final String API_INDEX = "index";
    /**
     * 获取投资列表
     */
    public static final String API_PRODUCT_LIST = "product/list";
    /**
     * 获取产品详情
     */
    public static final String API_PRODUCT_FETAIL = "product/detail";
    /**
     * 购买理财产品
     */
    public static final String API_PRODUCT_BUY = "product/buy";
    /**
     * 产品活动奖励信息
     */
    public static final String PRODUCT_ACTIVITYAWARDINFO = "product/activityAwardInfo";


    /**
     * app推送接口：获取标的协议
     */
    public static final String API_BID_CREDITOR_PROTOCOL = "bid/creditorProtocol";

    /**
     * 投资记录
     */
    public static final String API_USER_INCOME_FLOW = "user/incomeFlow";
    /**
     * 新版收益详情--查询一级会员投资详情
     */
    public static final String API_USER_ONCEFRIENDFLOW = "user/onceFriendFlow";
    /**
     * 新版收益详情--查询二级会员投资详情
     */
    public static final String API_USER_SECONDFRIENDFLOW = "user/secondFriendFlow";
    /**
     * 新版收益详情--查询被邀请会员首月奖励投资详情
     */
    public static final String USER_FIRSTMONTHAWARDFLOW = "user/firstMonthAwardFlow";

    /**
     *     记录操作日志
     */
    public static final String API_TRACE_LOG = "traceLog";
    /**
     * 实时收益详情
     */
    public static final String API_USER_ACCOUT_FLOW = "user/accoutFlow";

    /**
     * 抽奖页面
     */
    public static final String API_AWARD_GETAWARD = "award/getAward";
    /**
     * 任务列表
     */
    public static final String API_AWARD_GETTASKLIST = "award/getTaskList";
    /**
     * 勋章详情
     */
    public static final String API_AWARD_GETMEDALINFO = "award/getMedalInfo";
    /**
     * 我的奖励页面
     */
    public static final String API_AWARD_GET_MY_AWARD = "award/getMyAward";
    /**
     * 礼品列表
     */
    public static final String API_AWARD_GETPRODUCTLIST = "award/getProductList";
    /**
     * 最新奖励页面
     */
    public static final String API_AWARD_GETOPTIMALAWARD = "award/getOptimalAward";
    /**
     *     体验金接口升级，合并体验金
     */
    public static final String API_AWARD_MERGE_AWARD = "award/mergeAward";

    /**
     * 红包列表
     */
    public static final String API_BIDTRANSFER_GEYTRANSFERLIST = "/bidTransfer/getTransferList";
    /**
     * 红包购买记录
     */
    public static final String API_BIDTRANSFER_GEYTRANSFERBBUYRECORY = "bidTransfer/getTransferBuyRecord";
    /**
     * /红包详情
     */
    public static final String API_BIDTRANSFER_GEYMAYTRANSFERDETAILS = "bidTransfer/getMaytTransferDetails";
    /**
     * 申请转让
     */
    public static final String API_BIDTRANSFER_APPLYFORTRANSFER = "bidTransfer/applyForTransfer";
    /**
     * 购买红包
     */
    public static final String API_BIDTRANSFER_BUY = "bidTransfer/buy";

    /**
     * 融资进度
     */
    public static final String API_BID_PRODUCT_BIDS = "bid/productBids";
    /**
     * 产品债权协议
     */
    public static final String API_BID_INVESTOR_BID_LIST = "bid/investorBidList";
    /**
     * 融资详情
     */
    public static final String API_BID_DETAIL = "bid/detail";


    /**
     * 积分
     */
    public static final String API_INTEGRAL_GETINTEGRALINFO = "integral/getIntegralInfo";
    /**
     * 积分信息
     */
    public static final String API_INTERGRAL_GETINTEGRALINFO = "integral/getIntegralInfo";
    /**
     * 签到日历
     */
    public static final String API_INTEGRAL_GETCHECKINS = "integral/getCheckIns";
    /**
     * 签到
     */
    public static final String API_INTEGRAL_ANDCHECKIN = "integral/andCheckIn";
    /**
     * 分享签到
     */
    public static final String API_INTEGRAL_SHARECHECKIN = "integral/shareCheckIn";
    /**
     * 分享签到回调
     */
    public static final String API_INTEGRAL_SHARECHECKINCALLBACK = "integral/shareCheckInCallBack";
    /**
     * 获取填写签到日历页面信息(除填写地址)
     */
    public static final String API_INTEGRAL_GETFILLCHECKINFO = "integral/getFillCheckInfo";
    /**
     * 填写签到日历
     */
    public static final String API_INTEGRAL_FILLCHECK = "integral/fillCheck";
    /**
     * 签到日历页面信息
     */
    public static final String API_INTEGRAL_GETUSERSIGNLNINFO = "integral/getUserSignInInfo";
    /**
     * 根据模块查询积分兑换记录
     */
    public static final String API_INTEGRAL_GETINTEGRALRECORD = "integral/getIntegralRecord";

    /**
     * 根据会员查询用户推荐
     */
    public static final String USER_INVITEFRIENDSAWARD = "user/inviteFriendsAward";

    /**
     * FindIndex页面
     */
    public static final String API_FINDINDEX = "findIndex";
    /**
     * 活动列表
     */
    public static final String API_ACTIVITY_LIST = "activity/list";
    /**
     * 活动详情
     */
    public static final String API_ACTIVITY_DETAIL = "activity/detail";
    /**
     * 资产列表
     */
    public static final String API_ASSET_GETASSETDETAILS = "asset/getAssetDetails";
    /**
     * 公告列表
     */
    public static final String API_ARTICLE_NOTIC_LIST = "article/noticList";
    /**
     * 文章查询问题列表
     */
    public static final String API_ARTICLE_QUESTION_LIST = "article/questionList";
    /**
     * 问题分类
     */
    public static final String API_ARTICLE_QUESTIONINDEX = "/article/questionIndex";
    /**
     * 根据所填写的问题获取相关的问题列表
     */
    public static final String API_ARTICLE_QUESTIONSEARCH = "article/questionSearch";
    /**
     * 文章详情
     */
    public static final String API_ARTICLE_DETAIL = "article/detail";
    /**
     * 添加评论
     */
    public static final String API_ADD_COMMENT = "addComment";
    /**
     * 分享注册好友页面
     */
    public static final String API_USER_REGISTER = "user/register";
    /**
     * 正在投资的列表  改为  数据中心-我的充值2.0
     */
    public static final String API_USER_INCOMEINFO = "user/incomeInfo";


    /**
     * 所有的商品列表 改为  数据中心-商城兑换2.0
     */
    public static final String API_INTERGRALGOODS_GETINTEGRALGOODS = "integralgoods/getIntegralGoods";
    /**
     * 商品详情 改为  数据中心-商城兑换2.0
     */
    public static final String API_INTERGRALGOODS_GETINTEGRALGOODSDETAILS = "integralgoods/getIntegralGoodsDetails";
    /**
     * 商城兑换每个项目页面的首页 改为  数据中心-商城兑换2.0
     */
    public static final String API_INTERGRALGOODS_INDEX = "integralgoods/index";

    /**
     * 商品兑换(积分兑换)：;
     */
    public static final String API_INTEGRALGOODS_CONVERSIONINTEGRALGOODS = "integralgoods/conversionIntegralGoods";
    /**
     * 获取转让协议--参加转让中的已转让红包和转让详情页面
     */
    public static final String API_TRANSFERRACCEPTANCE_GETTRANSFERRREPAYPLAN = "transferrAcceptance/getTransferrRepayPlan";

    /**
     * 投资人信息  个人中心-认证信息
     */
    public static final String API_USER_INFO = "user/info";

    /**
     * 注册认证  个人中心-认证信息
     */
    public static final String API_USER_IDENTITY = "user/identity";

    /**
     * 被邀请会员首月奖励详情
     */
    public static final String USER_FIRSTMONTHINVESTDETAIL = "user/firstMonthInvestDetail";
    /**
     * 提交信息推荐人  个人中心-推荐人列表页
     */
    public static final String USER_TEAMLOG = "user/teamLog";
    /**
     * 获取推荐人信息  个人中心-推荐人列表页
     */
    public static final String USER_TEAMPROMOTEINFO = "user/teamPromoteInfo";
    /**
     * 申请转让--环形进度条
     */
    public static final String API_TRANSFERRACCEPTANCE_GETTRANSFERRACCEPTANCEDETAILS = "transferrAcceptance/getTransferrAcceptanceDetails";
    /**
     * 查询会员投资详情
     */
    public static final String USER_FRIENDAWARDFLOW = "user/friendAwardFlow";
    /**
     * app取消自动投标
     */
    public static final String API_USER_CLOSE_AUTO_INVEST = "user/closeAutoInvest";
    /**
     * 获取上传消息
     */
    public static final String API_GETUPDATE_BACK_INFO = "user/getUpdateBackInfo";
    /**
     * 上传异常信息
     */
    public static final String API_UPLOAD_EXCEPTION_LOG = "uploadExceptionLog";
    /**
     * app上传设备Id
     */
    public static final String API_USER_ADDPUSHTOKE = "user/addPushToken";
    /**
     * app获取自动投标相关信息
     */
    public static final String API_USER_GET_AUTO_INVEST = "user/getAutoInvest";
    /**
     * 积分签到--更新签到日历填写地址
     */
    public static final String API_INTERGRAL_UPDATARECEIVINGADDRESS = "integral/updateReceivingAddress";
    /**
     * 获取用户信息
     */
    public static final String API_USER_GET_USER_INFO = "user/getUserInfo";
    /**
     * app申请开户
     */
    public static final String API_USER_OPEN_ACCOUNT = "user/openAccount";

    /**
     * 获取借款人等银行列表及地区数据字典
     */
    public static final String API_USER_AREA = "area";
    /**
     * 开户页面获取支持绑卡的银行
     */
    public static final String API_USER_BANK = "bank";

    /**
     * app绑卡
     */
    public static final String API_USER_BINDCARD = "user/bindCard";
    /**
     * 查询投资协议所需信息
     */
    public static final String API_PRODUNT_INVEST_RECORD_LIST = "product/investRecordList";
    /**
     * 查询标的下还款计划
     */
    public static final String API_PRODUNT_REPAY_PLAN_LIST = "product/repayPlanList";

    /**
     * 获取债务转让列表
     */
    public static final String API_TRANSFERRACCEPTANCE_GETTRANSFERRACCEPTANCELIST = "transferrAcceptance/getTransferrAcceptanceList";
    /**
     * 用户中心体验资产界面
     */
    public static final String ORDER_MY_INVESTOR_ORDER = "order/myInvestorOrder";
    /**
     * 体验金列表
     */
    public static final String API_EXPERIENCE_INVESTRECORDLIST = "/experience/investRecordList";
    /**
     * 体验金详情
     */
    public static final String API_EXPERIENCE_MYINVESTRECORD = "/experience/myInvestRecord";
    /**
     * 体验金理财推荐
     */
    public static final String API_EXPERIENCE_INDEX = "/experience/index";
    /**
     * 会员投资的标的列表
     */
    public static final String API_INVESTOR_PRODUCT_LIST = "investorProduct/list";
    /**
     * app获取某一标的还款计划--整月投资详情页
     */
    public static final String API_INVESTOR_PRODUCT_REPAY_PLAN_LIST = "investorProduct/productRepayPlanList";
    /**
     * app获取某个标的与会员相关的还款计划统计信息--整月投资详情页头部数据
     */
    public static final String API_INVESTOR_PRODUCT_REPAY_PLAN_Stat = "investorProduct/productRepayPlanStat";
    /**
     * 查询会员持有的所有标的按还款月份分组-- 我的投资-历史资产 : app已转让的计划
     */
    public static final String API_INVESTOR_PRODUCT_REPAY_PLAN_BY_PRODUCT_LIST = "investorProduct/repayPlanByProduct";
    /**
     * 体验金金额转化
     */
    public static final String API_EXPERIENCE_MYINVESTRECORDEXPERIENCE = "/experience/mergeAwardExperience";
    /**
     * 体验金详情交互
     */
    public static final String API_EXPERIENCE_BUY = "/experience/buy";
    /**
     * 我的新奖励列表
     */
    public static final String API_EXPERIENCE_GETMYAWARD = "/experience/getMyAward";
    /**
     * 体验金详情界面
     */
    public static final String API_EXPERIENCE_PRODUCTDETAIL = "/experience/productDetail";

    /**
     * 插入信息披露
     */
    public static final String API_INFORMATION_DISCLOSURE = "information/disclosure";
    /**
     * app获取某一中心会员某个月的还款详情计划--间投详情页
     */
    public static final String API_INVESTORPRODUCT_AWARDDETAIL = "investorProduct/awardDetail";


    //官方汇付
    /**
     * app开通账户时的页面跳转获取参数(通用类型)
     */
    public static final String API_FUIOU_RECHATGEPARAMS = "fuiou/rechargeParams";
    /**
     * app开通账户时向富友发送请求(通用类型)
     */
    public static final String API_FUIOU_RECHATGEQUICK = "fuiou/rechargeQuick";
    /**
     * 2.0交互接口---app发送验证码
     */
    public static final String API_FUIOU_RECHATGEQUICKMESSAGE = "fuiou/rechargeQuickMessage";
    /**
     * 2.0交互接口---app绑定银行卡(提现)
     */
    public static final String API_FUIOU_WITHDRAW_PARAM = "fuiou/withdrawParam";
    /**
     * 2.0交互接口---app充值跳转页面参数
     */
    public static final String API_FUIOU_RECHARGE_PARAM = "fuiou/rechargeParam";

    /**
     * 2.0交互接口---app登录富有参数
     */
    public static final String API_FUIOU_LOGIN_PARAM = "fuiou/loginParam";
    /**
     * 2.0交互接口---app修改手机号
     */
    public static final String API_FUIOU_CHANGE_PHONE_PARAM = "fuiou/changePhoneParam";
    /**
     * 2.0交互接口---app修改银行卡接口
     */
    public static final String API_FUIOU_CHANGE_CARD_PARAM = "fuiou/changeCardParam";
    /**
     * 2.0交互接口---app修改交易密码
     */
    public static final String API_FUIOU_CHANGE_PAY_PWD_PARAM = "fuiou/changePayPwdParam";
    /**
     * 2.0交互接口---app上传图片同步到RIA(APP进度条条通用类型)
     */
    public static final String API_FUIOU_UPLOADIMG = "fuiou/uploadImg";
    /**
     * 2.0交互接口---修改银行卡
     */
    public static final String API_FUIOU_CHANGECARD = "fuiou/changeCard";
    /**
     * APP注册和绑定
     */
    public static final String API_USER_APP_BOUND = "user/app/bound";
    /**
     * 登录验证
     */
    public static final String API_USER_APP_LOGINWEIXIN = "user/app/loginWeixin";
    /**
     * 解除绑定
     */
    public static final String API_USER_APP_UNBOUNDINVESTOR = "user/app/unBoundInvestor";
    /**
     * app温馨提示
     */
    public static final String API_INFORMATIION_INSTATION = "/information/instation";
    /**
     * 温馨提示确认
     */
    public static final String API_INFORMATIION_CHANGESTATUS = "/information/changeStatus";
    /**
     * 获取消息阅读状态
     */
    public static final String API_USER_GETMESSAGEREADSTATUS = "user/getMessageReadStatus";
    /**
     * 风险测估部分接口
     * <p>
     * 调查问卷问题
     */
    public static final String API_RISKEVALUATION_GETISSUES = "riskEvaluation/getIssues";
    /**
     * 测估结果分析和保存
     */
    public static final String API_RISKEVALUATION_EVALUATION = "riskEvaluation/evaluation";
    /**
     * 调查问卷历史记录
     */
    public static final String API_RISKEVALUATION_GETEVALUATIONHISTORY = "riskEvaluation/getEvaluationHistory";
    /**
     * app开通自动投标功能
     */
    public static final String API_USER_OPEN_AUTO_INVEST = "user/openAutoInvest";
    /**
     * app设置账户的交易密码
     */
    public static final String API_USER_SETPAYPWS = "user/setPayPwd";

    /**
     * 2.0交互接口---个人中心接口(APP数据中心通用类型)
     */
    public static final String API_USER_GETCUSTOMER = "user/getCustomer";
    /**
     * app登录通过手势登录
     */
    public static final String API_GESTURE_LOGIN = "gestureLogin";

    /**
     * 2.0交互接口---回款日历接口
     */
    public static final String API_INVESTOR_PRODUCT_GETREPAYMONTH = "investorProduct/getRepayMonth";
    /**
     * 2.0交互接口---获取用户提现限额
     */
    public static final String API_USER_WITHDRAW_LIMIT = "user/withdrawLimit";
    /**
     * 2.0交互接口---获取用户转账限额
     */
    public static final String API_USER_RECHARGE_LIMIT = "user/rechargeLimit";
    /**
     * 通过客户ID获取邀请人信息
     */
    public static final String API_INVITE_INFO = "inviteInfo";
    /**
     * 2.0用户中心 客户确认设置交易密码
     */
    public static final String API_USER_ACTIVATEACCOUNT = "/user/activateAccount";
    /**
     * 2.0用户中心 查询用户激活状态
     */
    public static final String API_USER_GETACTIVATEINFO = "/user/getActivateInfo";
    /**
     * 检查是否已注册
     */
    public static final String API_USER_ISREGISTER = "user/isRegister";
    /**
     * 登录
     */
    public static final String API_USER_LOGIN="user/login";
    /**
     * 找回登录密码
     */
    public static final String API_USER_FINDLOGINPWD = "user/findLoginPwd";
    /**
     * 修改登录密码
     */
    public static final String API_USER_MODIFY_LOGIN_PWD = "user/modifyLoginPwd";
    /**
     * 会员推广--查询一级推荐人列表(老版接口)
     */
    public static final String API_USER_FRIEND_LIST="user/friendList";
    /**
     * 会员推广--查询二级推荐人列表(老版接口)
     */
    public static final String API_USER_SECONDFRIENDLIST="/user/secondFriendList";


    /**
     * 转让协议
     */
    public static final String API_TRANSFERRACCEPTANCE_GETTRANSFERRINVERTORLIST = "transferrAcceptance/getTransferrInvestorList";
    /**
     * 债权分摊列表
     */
    public static final String API_TRANSFERRACCEPTANCE_GETTRANSFERRINVESTORRECORD = "transferrAcceptance/getTransferrInvestorRecord";


    // 异常信息
    public static final String MSG_ERROR = "暂无网络，请稍候再试";


    /**
     * 查询訂  每个模块的詳情
     */
    public static final String ORDER_INVESTOR_ORDER_DETAIL = "order/investorOrderDetail";

    /**
     * 查询訂單所有模块的詳情
     */
    public static final String ORDER_INVESTOR_ORDER_PRODUCT = "order/investorOrderProduct";

    /**
     * 訂单授权
     */
    public static final String ORDER_INVESTOR_ORDER_AUTHORIZATION = "order/investorOrderAuthorization";


    /**
     * 取消訂单
     */
    public static final String ORDER_CLOSE_INVESTOR_ORDER = "order/closeInvestorOrder";

    /**
     * 用戶所有訂单列表
     */
    public static final String ORDER_INVESTOR_ORDERS = "order/investorOrders";

    /**
     * 问题列表
     */
    public static final String ORDER_INVESTOR_ORDERS_QUESTION = "order/getQuestionList";

}
