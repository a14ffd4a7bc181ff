package com.nd.analytics.network.response;

import com.nd.analytics.net.http.request.JsonResponse;

import java.util.HashMap;

/**
 * Subclasses supply the URL and body, and handleResponse maps the server status to listener calls.
 * With no listener set, every outcome is dropped silently.
 */
public abstract class BaseResponse {

    protected String status;
    protected String statusMsg;

    private ResponseListener listener;

    /**
     * request url
     */
    public abstract String getUrl();

    /**
     * build request body
     * @return byte[]
     */
    public abstract byte[] buildRequestBody();

    /**
     * get extra params
     * @return HashMap<String, Object>
     */
    public HashMap<String, Object> getExtraParams() {
        // Returns null by default, so callers must handle a null map.
        return null;
    }

    protected JsonResponse json;

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * check http response and notify the listener
     * @param response http response body
     */
    public void handleResponse(byte[] response) {

        // Kept in a field so that subclasses can read the parsed body in onResponseValid and
        // checkMd5.
        json = new JsonResponse(response);
        status = json.getString("status");
        statusMsg = json.getString("statusMsg");

        if ("SUCCESS".equals(status)) {
            // This runs before the MD5 check, so a subclass acts on the data even when the check
            // then fails with -4.
            onResponseValid();
            if (checkMd5()) {
                if (listener != null) {
                    listener.onSuccess(status, statusMsg);
                }
            } else {
                if (listener != null) {
                    listener.onError(-4, new Exception("MD5 Invalid"));
                }
            }
        } else if ("FORBID".equals(status)) {
            if (listener != null) {
                listener.onError(-8, new Exception("SERVER FORBID"));
            }
        } else {
            // Any other status, including a missing one, gives -7 with "status#statusMsg", e.g.
            // "ERROR#bad sign".
            if (listener != null) {
                listener.onError(-7, new Exception(status + "#" + statusMsg));
            }
        }
    }

    /**
     * MD5 check of the response, returns true by default
     */
    protected boolean checkMd5() {
        return true;
    }

    protected void onResponseValid() {

    }

    /**
     * notify request fail
     * @param code error code
     * @param e Exception
     */
    public void notifyError(int code, Exception e) {
        if (listener != null) {
            listener.onError(code, e);
        }
    }
}
