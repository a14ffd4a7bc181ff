/*
 * Gson target for the Data object, holding a count, a title, and the Activitys array mapped to a
 * list of Version entries.
 */
package com.tencent.tmgp.cosmobile.jsondata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VersionListInfo implements Serializable
{
	/**
	 * Taken as sent; nothing here ties it to the list, so it can differ from getData().size().
	 */
	@SerializedName("DataCount")
	private int mDataCount;
	@SerializedName("Title")
	private String mTitle;
	@SerializedName("Activitys")
	private List<Version> mActivityListData;
	
	public VersionListInfo()
	{	
	}
	
	/**
	 * Returns the held list itself, or null if Activitys was absent.
	 */
	public final List<Version> getData() 
	{
		return mActivityListData;
	}

	public void setData(List<Version> mData) 
	{
		this.mActivityListData = mData;
	}
	
	public int getDataCount() 
	{
		return mDataCount;
	}

	public String getTitle() 
	{
		return mTitle;
	}

	public void setTitle(String strTitle) 
	{
		this.mTitle = strTitle;
	}

	private static final long serialVersionUID = 1338990211724475530L;
}
