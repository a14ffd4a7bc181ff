package com.nd.paysdk.web;

/**
 * 提供给网页调用的JavaScript接口对象
 */
public interface IJavaScript {
}
