/*
 * Pairs a block name and a method name, both fixed when the object is built, with an action that a
 * subclass supplies in onCallMethod. A caller matches the two names against a page's request to
 * pick which bundle to run.
 */
package com.tencent.tmgp.cosmobile.tvsdk;

/**
 * A handler that NormalWebView calls when a page prompts with its block and method name.
 */
public abstract class SecurityJsBridgeBundle {

    private final String jsBlockName;

    private final String methodName;

    public SecurityJsBridgeBundle(String jsBlockName, String methodName) {
        this.jsBlockName = jsBlockName;
        this.methodName = methodName;
    }

    public String getJsBlockName() {
        return jsBlockName;
    }

    public String getMethodName() {
        return methodName;
    }

    public abstract void onCallMethod();
}
