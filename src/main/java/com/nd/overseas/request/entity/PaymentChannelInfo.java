/*
 * Mutable holder for one page of pay channels: a status, a page type, a page index and size, and
 * the channel list.
 */
package com.nd.overseas.request.entity;

import java.util.List;

/**
 * The pay channels of act 10007 with the server's switch (EnableStatus) and page type.
 */
public class PaymentChannelInfo {
	private int status;
	private int pageType;
	public int getStatus() {
		return status;
	}
	/**
	 * The setter is named after EnableStatus, but the value goes into status, which getStatus
	 * returns.
	 */
	public void setEnableStatus(int status) {
		this.status = status;
	}
	public int getPageType() {
		return pageType;
	}
	public void setPageType(int pageType) {
		this.pageType = pageType;
	}
	/**
	 * getChannels and getItems return the same list, and setChannelList and setItems overwrite the
	 * same field, so the last setter called wins.
	 */
	public List<PaymentChannel> getChannels() {
		return items;
	}
	public void setChannelList(List<PaymentChannel> items) {
		this.items = items;
	}
	private List<PaymentChannel> items;
	private int pageIndex;
	private int pageSize;
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public List<PaymentChannel> getItems() {
		return items;
	}
	public void setItems(List<PaymentChannel> items) {
		this.items = items;
	}
}
