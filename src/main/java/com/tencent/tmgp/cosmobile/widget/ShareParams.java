/*
 * Holds one set of share fields. The static field shareParams is null until something assigns it,
 * and each new assignment replaces the earlier object.
 */
package com.tencent.tmgp.cosmobile.widget;

/**
 * Share content that a web page hands over through the JS object "Cos" (getShareParams); the
 * last one given is kept in the static shareParams.
 */
public class ShareParams {
	public static ShareParams shareParams;

	public void setContent(String content) {
	}

	public void setFlag(int flag) {
	}

	public void setImgurl(String imgurl) {
	}

	public void setPath(String path) {
	}

	public void setTitlePath(String titlePath) {
	}

	public void setTitlename(String titlename) {
	}
}
