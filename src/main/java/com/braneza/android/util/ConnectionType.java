/*
 * Holds the web-service endpoint addresses as string constants, each built by appending a path to
 * the single base address URL, plus one code string that is not a URL. Every field is static final
 * and initialised from constant expressions, so they are compile-time constants that Java copies
 * into the classes using them. A changed value therefore only takes effect in classes that are
 * recompiled.
 */
package com.braneza.android.util;

public class ConnectionType {
	/**
	 * Ends in a slash, so every path below is appended without a leading one; changing the host
	 * here moves every endpoint at once.
	 */
	public final static String URL = "https://appservice.example/app-webservice/webservice/";

	/**
	 * Some paths end with '/' and some do not, for example this one versus SHARE_URL below. The
	 * concatenation keeps each exactly as written, so a slash must not be added or removed
	 * casually.
	 */
	public final static String LOGIN_URL = URL + "login/login/";// 登录
	
	public final static String REGISTER_URL = URL + "register/register/";// 注册

	public final static String VALIDATE_PHONE_CARD_CODE = URL + "register/validateParam/";// 短信验证码

	/**
	 * SHARE_URL and SHARE_SKIPPING both sit under client/ and neither has a trailing slash.
	 */
	public final static String SHARE_URL = URL + "client/shareUrl";// 获取分享URL

	public final static String PHONE_VERIFICATION_CODE = URL + "register/getMobileCode/";// 获取短信验证码

	public final static String FORGET_URL = URL + "register/resetLoginPassword/";// 忘记登陆密码

	public final static String INDEX_PRODUCT_LIST = URL + "product/index";// 首页查询是否有抢购和待开启和转让产品

	public final static String FINANCING_MONEY = URL + "client/financingMoney";// 快速入股金额免审接口

	public final static String CLIENT_INFO = URL + "client/clientInfo";// 查询用户信息

	public final static String MY_ACCOUNT = URL + "client/myAccount";// 我的账户

	/**
	 * This fee formula endpoint lives under poundage/, separate from the trade/ fee-parameter
	 * endpoints further down.
	 */
	public final static String CALCULATE_POUNDAGE = URL + "poundage/calculatePoundage/";// 提现手续费计算公式

	public final static String FINISH_CLIENT_INFO = URL + "client/finishClientInfo/";// 完善信息

	public final static String INDEX_TO_AWESOME = URL + "product/indexProduct/";// 获取抢购产品信息

	public final static String INDEX_TO_FOLLOW = URL + "product/indexT0Product/";// 获取跟投产品信息

	public final static String LOAD_TO_AWESOME_DETAIL = URL + "product/loadProduct/";// 抢购股份详情

	public final static String LOAD_TO_FOLLOW_DETAIL = URL + "product/loadT0Product/";// 跟投公司详情

	public final static String PURCHASE = URL + "product/purchaseT0/";// 【抢购】某个持仓股的时候去显示股信息

	public final static String PURCHASE_RECORD = URL + "client/purchaseRecord/";// 抢购记录

	public final static String T0_PURCHASE_RECORD = URL + "client/t0PurchaseRecord/";// 跟投记录

	public final static String TRANSACTION_RECORD = URL + "trade/tradeRecord/";// 充值或提现记录

	/**
	 * Three balance queries sit side by side under client/. QUERY_BALANCE_AMOUNT hits a separate
	 * path from QUERY_BALANCE even though both names start the same.
	 */
	public final static String QUERY_BALANCE = URL + "client/queryBalance/";// 查询用户余额
	public final static String QUERY_T0_BALANCE = URL + "client/queryT0Balance/";// 可提现金额

	public final static String QUERY_BALANCE_AMOUNT = URL + "client/queryBalanceAndInTheVote/";// 可抢购金额

	/**
	 * The three fast-pay entries have no trailing slash, unlike most trade/ paths in this class.
	 */
	public final static String FASTPAY_CONFIRM = URL + "trade/fastPayConfirm";// 独立账户 充值快速确认
	public final static String FASTPAY_MESSAGE_CODE = URL + "trade/fastPayRequest";// 独立账户 充值请求/重新发送
	public final static String TRADE_MESSAGE_CODE = URL + "trade/getTradeCode";// 独立账户 获取验证码

	public final static String INVEST_RECORD_DC = URL + "product/dcInvestRecord";// 定期理财抢购记录

	public final static String PURCHASE_DC = URL + "product/purchaseDc/";// 【抢购】定期股份的时候去显示股信息

	public final static String DC_PRODUCT_INFO = URL + "product/dcProductInfo/";// 定期产品信息

	public final static String DC_EXPECT_INCOME = URL + "product/dcExpectIncome/";// 定期预期收益

	/**
	 * WITHDRAWAL and RECHARE are the response endpoints; the matching request endpoints are
	 * WITHDRAWAL_REQUEST and RECHARGE_REQUEST further down.
	 */
	public final static String WITHDRAWAL = URL + "trade/withdrawResponse/";// 独立账户转到银行卡【提现】

	public final static String RECHARE = URL + "trade/rechargeResponse/";// 银行卡转到独立账户【充值】

	public final static String CHANGE_MESSAGE_STATE = URL + "message/readMessage/";// 设置消息已读

	public final static String QUERY_MESSAGE = URL + "message/myMessage/";// 获取所有消息

	public final static String QUERY_UNREAD_MESSAGE = URL + "message/queryUnreadMessage/";// 查询未读消息

	public final static String READ_ALL_MESSAGE = URL + "message/readAllMessage/";// 全部已读消息

	public final static String SETTING_INFORMATION = URL + "message/information/";// 公告列表

	public final static String QUERY_BULLETIN_NUM = URL + "message/queryNoticeNum/";// 未读公告数量

	public final static String SETTING_INFORMATION_DETAIL = URL + "message/loadInformation/";// 公告详情

	public final static String TO_AWESOME_PRODUCT_LIST = URL + "product/listProduct/";// 全部股份(无发补)

	public final static String AUTHORIZE_LOGIN = URL + "login/authorizeLogin/";// 快速登录

	public final static String POUNDAGEANNOUNCE = URL + "poundage/poundageAnnounce/";// 提现费率说明

	public final static String APPVERSION = URL + "message/appVersion/";// 更新版本

	public final static String BANNER_LIST = URL + "message/fileList";// 获取banner图片

	public final static String CLOSE_TRADE = URL + "trade/closeTrade/";// 修改交易密码

	public final static String WITHDRAWAL_POUNDAGE = URL + "trade/withdrawPoundage/";// 提现前获取银行卡信息

	/**
	 * Same address as WITHDRAW_POUNDAGE_PARAM except for the trailing slash, so the two strings
	 * are not equal.
	 */
	public final static String WITHDRAWAL_POUNDAGEPARAM = URL + "trade/withdrawPoundageParam/";// 计算提现手续费参数

	public final static String RECHARGE_POUNDAGE = URL + "trade/rechargePoundage/";// 充值前获取银行卡信息

	public final static String RECHARGE_POUNDAGE_PARAM = URL + "trade/rechargePoundageParam/";// 计算充值手续费参数

	public final static String FEEDBACK = URL + "message/feedback/";// 意见反馈

	public final static String WITHDRAW_POUNDAGE_PARAM = URL + "trade/withdrawPoundageParam";//  提现手续费参数

	public final static String BANKCARD = URL + "bankcard/getBankCard"; // 获取银行卡

	/**
	 * The bank-card paths sit under bankcard/ and have no trailing slash.
	 */
	public final static String BOUND_BANKCARD = URL + "bankcard/bingBankCard"; // 绑定银行卡

	public final static String UNBOUND_BANKCARD = URL + "bankcard/removeBankCard"; // 解除绑定银行卡

	public final static String WITHDRAWAL_REQUEST = URL + "trade/withdrawRequest/"; // 【抢购】申请交易码成功请求(股转账提现)

	public final static String RECHARGE_REQUEST = URL + "trade/rechargeRequest/"; // 【抢购】申请充值返回充值地址（余额转账充值）

	public final static String CONTINUE_RECHARGE_REQUEST = URL + "trade/continueRechargeRequest/"; // 继续申请充值返回充值地址（余额转账充值）

	public final static String CHENGE_MOBILE = URL + "client/changeMobile/"; // 修改手机号

	/**
	 * Goes to trade/, while RANSOM_T0 below goes to product/; these are distinct endpoints despite
	 * their similar names.
	 */
	public final static String RANSOM_T0_BANK = URL + "trade/randomT0AndWithdraw/"; // 跟头赎回

	public final static String SHARE_SKIPPING = URL + "client/shareSkipping"; // 文章跳转分享

	public final static String RANSOM_T0 = URL + "product/ransomT0/"; // 跟投赎回

	public final static String T0_RANSOM_AMOUNT = URL + "product/t0RansomAmount/"; // 跟投可赎回金额

	public final static String TO_RANSOM_INCOME = URL + "product/t0RansomIncome/"; // 跟投赎回收益

	public final static String CHANGE_LOGIN_PWD = URL + "client/changeLoginPassword/"; // 修改登录密码

	public final static String LOGIN_ERROR_TIME = URL + "login/getErrorLoginCount/"; // 获取登录锁定的时间

	/**
	 * MY_REWARD_LIST and MY_REFEREE use their own top-level paths, reward/ and referee/, with no
	 * trailing slash.
	 */
	public final static String MY_REWARD_LIST = URL + "reward/myRewardList"; // 获取我的红包

	public final static String LOGIN_OUT = URL + "login/logout/"; // 退出登录

	public final static String MY_REFEREE = URL + "referee/myReferee";		// 我的推荐人

	/**
	 * Not an endpoint and not built from URL, so changes to the base address do not affect it.
	 */
	public final static String TokenCode = "10010";	//登录成功
}
