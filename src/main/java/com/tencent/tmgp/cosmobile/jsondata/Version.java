/*
 * Gson-mapped record for a single entry: the JSON keys Id, Desc, Src and IsUrl fill the four
 * private fields, which the accessors read and write. It is Serializable with a fixed
 * serialVersionUID, so serialized copies stay compatible across builds.
 */
package com.tencent.tmgp.cosmobile.jsondata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Version implements Serializable
{
	@SerializedName("Id")
	private String mId;
	@SerializedName("Desc")
	private String mDesc;
	@SerializedName("Src")
	private String mSrcPath;
	/**
	 * Held as an int rather than a boolean, so any integer in the JSON passes through unchanged;
	 * it stays 0 when the key is absent.
	 */
	@SerializedName("IsUrl")
	private int mIsUrl;
	
	public Version()
	{	
	}

	public String getId() 
	{
		return mId;
	}

	public void setId(String mId) 
	{
		this.mId = mId;
	}

	public String getDesc() 
	{
		return mDesc;
	}

	public void setDesc(String mDesc) 
	{
		this.mDesc = mDesc;
	}

	public String getSrcPath() 
	{
		return mSrcPath;
	}

	public void setSrcPath(String mSrcPath) 
	{
		this.mSrcPath = mSrcPath;
	}
	
	public int getIsUrl()
	{
		return mIsUrl;
	}
	
	public void setIsUrl(int isUrl)
	{
		mIsUrl = isUrl;
	}
	
	private static final long serialVersionUID = -562682773265091852L;
}
