package com.nd.tool.share;

/**
 * Reports how a share ended: success, terminated, error with a code, or cancelled.
 */
public interface ShareCallback
{
    void onSuccess();

    void onTerminate();

    void onError(int errorCode);

    /**
     * Error with a message from the platform; the message is not passed on.
     */
    default void onError(int errorCode, String msg) {
        onError(errorCode);
    }

    void onCancel();
}
