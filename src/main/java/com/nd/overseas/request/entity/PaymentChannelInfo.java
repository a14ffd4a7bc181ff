package com.nd.overseas.request.entity;

import java.util.List;

public class PaymentChannelInfo {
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
