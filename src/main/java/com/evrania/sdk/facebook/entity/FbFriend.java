/*
 * Id and name of one friends Graph entry, set once in the constructor. Only the id has a getter,
 * while the name appears only in toString.
 */
package com.evrania.sdk.facebook.entity;

/**
 * A Facebook friend who also plays the game.
 */
public class FbFriend {

	private String id;
	private String name;

	public FbFriend(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return "FbFriend [id=" + id + ", name=" + name + "]";
	}
}
