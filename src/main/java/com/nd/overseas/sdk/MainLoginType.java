/*
 * NdAppInfo defaults to ACCOUNT; the order of the constants matters because configs pick one by
 * index into values().
 */
package com.nd.overseas.sdk;

/**
 * The first screen of the login flow; config files give it as an index into values().
 */
public enum MainLoginType {
	ACCOUNT, THIRD_LOGIN, REGISTER
}
