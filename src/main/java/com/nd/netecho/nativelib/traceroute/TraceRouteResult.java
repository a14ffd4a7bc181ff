/*
 * Carries the outcome of one traceroute run. It holds the code returned by the native call, a
 * failure message, the accumulated output in data, and a separate pingData string. copy builds a
 * new object from only the code and message it is given. toString prints all four fields.
 */
package com.nd.netecho.nativelib.traceroute;

public class TraceRouteResult {
    private int code;
    private String message;
    private String data;
    private String pingData;

    public TraceRouteResult() {

    };

    public final int getCode() {
        return code;
    };

    public final void setCode(int code) {
        this.code = code;
    };

    public final String getMessage() {
        return message;
    };

    public final void setMessage(String message) {
        this.message = message;
    };

    public TraceRouteResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Ignores this instance's fields; the new object has data and pingData null.
     */
    public final TraceRouteResult copy(int code, String message) {
        return new TraceRouteResult(code, message);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TraceRouteResult{");
        // Null fields print as the text null inside the quotes, for example message='null' after a
        // successful run.
        sb.append("code=").append(code);
        sb.append(", pingData='").append(pingData).append('\'');
        sb.append(", data='").append(data).append('\'');
        sb.append(", message='").append(message).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String getPingData() {
        return pingData;
    }

    public void setPingData(String pingData) {
        this.pingData = pingData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
