/*
 * Holds one share request as plain data. The game fills it through setters, and the share code
 * reads it back through getters. No setter checks or converts its argument, so each value comes
 * back exactly as it was stored, null included.
 */
package com.u8.sdk;

/**
 * What the game shares: title, text, links, image and the target platform.
 */
public class ShareParams {

	/**
	 * Every string field stays null until its setter runs, so readers must allow for null.
	 */
	private String title;
	private String titleUrl;
	private String sourceName;
	private String sourceUrl;
	private String content;
	private String url;
	private String imgPath;
	private String comment;
	/**
	 * Numeric target platform code, which is 0 until set. This class gives the value no meaning
	 * and accepts any int.
	 */
	private int platform;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setImgUrl(String imgUrl) {
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}
}
