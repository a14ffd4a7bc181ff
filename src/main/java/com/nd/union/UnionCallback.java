/*
 * Carries a result's extra details beside the abstract callback. Setters store the message, the
 * two codes and the channel flag in plain fields, which the subclass reads back through the
 * getters inside callback.
 */
package com.nd.union;

/**
 * Result callback of every union call: the code and data arrive through callback, the message,
 * server result code and union error code are set on the callback before it is called.
 */
public abstract class UnionCallback<T> {
    /**
     * Until set, message is null, both codes are 0 and channelCallback is false.
     */
    private String message;
    private int resultCode;
    private int unionErrorCode;
    private boolean channelCallback;

    /**
     * The only abstract member, so an anonymous subclass that implements just this is enough.
     */
    public abstract void callback(int code, T data);

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getUnionErrorCode() {
        return unionErrorCode;
    }

    public void setUnionErrorCode(int unionErrorCode) {
        this.unionErrorCode = unionErrorCode;
    }

    /**
     * Sets both codes together and leaves the message as it was.
     */
    public void setErrorCode(int resultCode, int unionErrorCode) {
        this.resultCode = resultCode;
        this.unionErrorCode = unionErrorCode;
    }

    /**
     * True when the channel itself has already reported the result (a failed login is then not
     * logged again).
     */
    public boolean isChannelCallback() {
        return channelCallback;
    }

    public void setChannelCallback(boolean channelCallback) {
        this.channelCallback = channelCallback;
    }
}
