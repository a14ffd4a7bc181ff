package com.tencent.tmgp.cosmobile.widget;

/**
 * Share content that a web page hands over through the JS object "Cos" (getShareParams); the
 * last one given is kept in the static shareParams.
 */
public class ShareParams {
	public static ShareParams shareParams;

	private String content;
	private int flag;
	private String imgurl;
	private String path;
	private String titlePath;
	private String titlename;

	public void setContent(String content) {
		this.content = content;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setTitlePath(String titlePath) {
		this.titlePath = titlePath;
	}

	public void setTitlename(String titlename) {
		this.titlename = titlename;
	}
}
