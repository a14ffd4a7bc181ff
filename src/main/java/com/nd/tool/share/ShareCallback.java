package com.nd.tool.share;

/**
 * Reports how a share ended: success, terminated, error with a code, or cancelled.
 */
public interface ShareCallback
{
    void onSuccess();

    void onTerminate();

    void onError(int errorCode);

    void onCancel();
}
