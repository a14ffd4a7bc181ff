/*
 * Integer codes used to identify plugin types, pay channels and channel plugins. The three groups
 * are numbered separately, so the same value can mean different things. For example, 1 is both
 * PLUGIN_TYPE_USER and GOOGLEPLAY_PAY, and 2 is both PLUGIN_TYPE_PAY and CODA_PAY. Compare a code
 * only against constants from the group it belongs to.
 */
package com.u8.sdk;

public class Constants {

	/**
	 * 插件类型
	 */
	public final static int PLUGIN_TYPE_USER			= 1;//用户插件
	public final static int PLUGIN_TYPE_PAY				= 2;//支付插件
	public final static int PLUGIN_TYPE_PUSH			= 3;//推送插件
	public final static int PLUGIN_TYPE_SHARE			= 4;//分享插件
	public final static int PLUGIN_TYPE_ANALYTICS		= 5;//分析插件
	public final static int PLUGIN_TYPE_DOWNLOAD		= 6;//下载插件
	public final static int PLUGIN_TYPE_R2_BIND_AND_QUREY_ACCOUNT_ID	= 7;//R2数据同步插件(绑定用户的UID和用户自己的账户UID)
	public final static int PLUGIN_TYPE_UMENG			= 8;//统计插件
	public final static int PLUGIN_TYPE_HELPSHIFT			= 9;
	public final static int PLUGIN_TYPE_REYUN			= 10;
	public final static int PLUGIN_TYPE_DXLL				= 11;//多酷登陆锁
	public final static int PLUGIN_TYPE_QGSK				= 12;//应用宝闪屏
	public final static int PLUGIN_TYPE_GESHU		= 15;//个数SDK
	public final static int PLUGIN_TYPE_MAGICWINDOW	= 16;//巫师窗(次留和KPI)
	public final static int PLUGIN_TYPE_GAODE		= 17;//高德定位
	public final static int PLUGIN_TYPE_GETUI		= 18;//个推推送1.0
	public final static int PLUGIN_TYPE_GETUI_R2	= 19;//个推推送
	public final static int PLUGIN_TYPE_GSDK		= 20;//个推SDK
	public final static int PLUGIN_TYPE_LINKEDME	= 21;//linkedme 设置渠道号，预留接口提供给联运sdk使用
	public final static int PLUGIN_TYPE_HUYA	= 31;//虎牙SDK
    /**
     * Values are not declared in ascending order, and there are gaps (13, 14, 24, 26 to 29 are
     * unused). Look codes up by value, not by position.
     */
    public final static int PLUGIN_TYPE_XF	= 30;//XF
    public final static int PLUGIN_TYPE_IJPUSH	= 22;//Jpush
    public final static int PLUGIN_TYPE_NETWORKKIT	= 25;//SDK网络请求

	public final static int PLUGIN_TYPE_OIFACE = 23;

	public final static int PLUGIN_TYPE_QRCODE			= 1001;//二维码识别插件
	public final static int PLUGIN_TYPE_PERMISSION		= 1002;//权限适配插件
	public final static int PLUGIN_TYPE_OBB				= 1003;//OBB插件
	public final static int PLUGIN_TYPE_LEBIAN			= 1004;
	public final static int PLUGIN_TYPE_NDOVERSEASSHARE	= 1007;//分享和邀请插件
	public final static int PLUGIN_TYPE_DECOMPRESS7Z	= 1008;//7Zip 解压插件

	public final static int PLUGIN_TYPE_CS = 210;//客服插件
	public final static int PLUGIN_TYPE_SIMPLE_CS = 220;//客服插件
	public final static int PLUGIN_TYPE_UMENGPUSH = 2001;//友盟推送SDK
	/**
	 * 34 falls between the numbers above, but it is declared apart from them.
	 */
	public final static int PLUGIN_TYPE_ANTISPAM		= 34;//防沉迷


	public final static int PLUGIN_TYPE_APPFLYER = 1005;//AppFlyer SDK

    public final static int PLUGIN_TYPE_TOUTIAO = 40;//字节跳动上报

	/**
	 * 新增支付渠道需要在此处添加,请认真填写相关备注,方便其他人使用
	 */
	public final static int GOOGLEPLAY_PAY			= 1;			//谷歌支付
	/**
	 * Pay-channel code. It has the same value as PLUGIN_TYPE_PAY, but it belongs to the separate
	 * pay-channel numbering.
	 */
	public final static int CODA_PAY = 2;

	/**
	 * 渠道插件id
	 */
	public final static int PLUGIN_QGAME = 201;//Q游
	/**
	 * Although it has the PLUGIN_TYPE prefix, 10001 is declared in the channel plugin group next
	 * to PLUGIN_QGAME.
	 */
	public final static int PLUGIN_TYPE_GDT = 10001;//广点通SDK

	
}
