/*
 * isSupportMethod takes a method name and answers whether this plugin implements that method.
 */
package com.u8.sdk;

/**
 * Base of every plugin interface: a plugin says which of its methods it supports.
 */
public interface IPlugin {

	boolean isSupportMethod(String methodName);
}
