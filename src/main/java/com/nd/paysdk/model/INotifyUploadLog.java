package com.nd.paysdk.model;

/**
 * 支付日志上报通知
 */
public interface INotifyUploadLog {

	/**
	 * @param event 事件名
	 * @param tag   标签
	 * @param msg   日志内容
	 * @param level 级别：Error 或 Info
	 */
	void upload(String event, String tag, String msg, String level);
}
