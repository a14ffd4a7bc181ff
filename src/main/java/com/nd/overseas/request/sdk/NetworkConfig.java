/*
 * Package-private, non-final static connect and read timeouts, in milliseconds.
 */
package com.nd.overseas.request.sdk;

public class NetworkConfig
{
	/** 连接超时，设置此参数为8秒 */
	static int connectTimeout = 8000;

	/** 读数据超时，设置此参数为8秒 */
	static int readTimeout = 8000;

}
