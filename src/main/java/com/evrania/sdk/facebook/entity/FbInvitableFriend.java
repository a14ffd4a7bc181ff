/*
 * Plain holder filled field by field through setters rather than a constructor.
 */
package com.evrania.sdk.facebook.entity;

/**
 * A friend who does not play yet; the invite token stands for the friend in a game request.
 */
public class FbInvitableFriend {

	private String inviteToken;
	private String name;
	private boolean silhouette;
	private String profileImageUrl;

	/**
	 * The token is the only field with a getter. The name, the silhouette flag and the image URL
	 * are only written and printed.
	 */
	public String getInviteToken() {
		return inviteToken;
	}

	public void setInviteToken(String inviteToken) {
		this.inviteToken = inviteToken;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSilhouette(boolean silhouette) {
		this.silhouette = silhouette;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	@Override
	public String toString() {
		// Leaves the invite token out of the printed form.
		return "FbInvitableFriend [name=" + name + ", silhouette=" + silhouette + ", profileImageUrl=" + profileImageUrl + "]";
	}
}
