/*
 * Plugin type 1007 with one share call taking ShareParams.
 */
package com.u8.sdk;

public interface INDOverseasShare extends IPlugin {

    public static final int PLUGIN_TYPE = 1007;

    void share(ShareParams shareParams);
}
