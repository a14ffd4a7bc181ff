/*
 * A mutable record of one third-platform entry whose setters store values as given.
 */
package com.nd.overseas.sdk;

/**
 * A third platform as the server lists it for the user: type, id, nickname, whether bound and when.
 */
public class PlatformBindInfo {
	/**
	 * thirdType holds the number that Platform.getPlatform(int) maps back to a constant; 2 gives
	 * FACEBOOK, for example, and an unknown number gives null.
	 */
	private int thirdType;
	private String thirdId;
	private String thirdNick;
	/**
	 * isBind is an int with only a setter; activityReceipt has no getter in this class either.
	 */
	private int isBind;
	private String addTime;
	private String activityReceipt;

	public int getThirdType() {
		return thirdType;
	}

	public void setThirdType(int thirdType) {
		this.thirdType = thirdType;
	}

	public String getThirdId() {
		return thirdId;
	}

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}

	public String getThirdNick() {
		return thirdNick;
	}

	public void setThirdNick(String thirdNick) {
		this.thirdNick = thirdNick;
	}

	public void setIsBind(int isBind) {
		this.isBind = isBind;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setActivityReceipt(String activityReceipt) {
		this.activityReceipt = activityReceipt;
	}
}
