/*
 * Confirm action for the config-load retry dialog. It starts a new config load with the context
 * and downstream callback of the failed one.
 */
package com.nd.union.request;

import com.nd.union.view.RetryDialog;

class RetryLoadConfigCallback implements RetryDialog.RetryCallback {

    final LoadConfigCallback outer;

    RetryLoadConfigCallback(LoadConfigCallback loadConfigCallback) {
        outer = loadConfigCallback;
    }

    @Override
    public void confirm() {
        UnionRequestV3.loadConfig(outer.context, true, outer.callback);
    }
}
