/*
 * Top-level Gson wrapper whose only content is the object under the Data key, read back through
 * getData.
 */
package com.tencent.tmgp.cosmobile.jsondata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionJsonData implements Serializable
{	
	@SerializedName("Data")
	private VersionListInfo mData;
	
	public VersionJsonData()
	{	
	}
	
	public VersionListInfo getData() 
	{
		return mData;
	}
	
	private static final long serialVersionUID = -1399736874210934000L;
}
