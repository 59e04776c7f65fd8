/*
 * Holds app-wide values: bundled asset page addresses, the share image name, a service phone
 * number, action codes and the mutable session cookie.
 */
package com.braneza.android.util;

/**
 * 存放一些静态的常量
 */
public class Constants {
    /**
     * 注册协议
     */
    public final static String REGISTER_PROTOCOL = "file:///android_asset/register_deal.html";
    /**
     * 充值协议
     */
    public final static String CHARGE_PROTOCOL = "file:///android_asset/recharge_agreement.html";
    /**
     * Mutable and public. MyVolleyRequest.getInstance copies it into the cookie header on each
     * call, so an update here applies from the next getInstance call.
     */
    public static String COOKIE = "";
    /**
     * These are not final, so they cannot serve as switch case labels; their three values are
     * distinct.
     */
    public static int LOGIN_ACTION = 101;
    public static int OPEN_ACTION = 102;
    public static int SET_ACTION = 103;
    /**
     * 充值手续费需知
     */
    public final static String CHARGE_CAPTION = "file:///android_asset/charge_caption.html";
    /**
     * 提现手续费需知
     */
    public final static String WITHDRAW_CAPTION = "file:///android_asset/withdraw_caption.html";
    /**
     * 分享图片地址
     */
    public final static String SHARE_IMAGE = "share.png";
    /**
     * 服务协议
     */
    public final static String SERVICE_PROTOCOL = "file:///android_asset/service_agreement.html";
    /**
     * 客服电话
     */
    public final static String SERVICE_PHONE = "4000000000";
    /**
     * 快速支付
     */
    public final static String FAST_PAY = "file:///android_asset/fastpay_service_agreement.html";
    /**
     * 常见问题
     */
    public final static String NORMAL_QUESTION = "file:///android_asset/help.html";
    /**
     * 赎回手续费
     */
    public final static String RANSOM_CAPTION = "file:///android_asset/ransom_caption.html";
    
    /**
     * The only page here loaded from a remote server rather than from the app's bundled assets.
     */
    public final static String ABOUT_US = "http://wap.example/wap/about.jsp";

}
