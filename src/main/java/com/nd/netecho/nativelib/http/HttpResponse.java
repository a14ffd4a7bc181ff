/*
 * Holds the outcome of one native HTTP probe: a curl result code, the HTTP status, the body, the
 * url, the client address, timing counters and a redirect count. NetEcho's probeHTTP returns it.
 * NetEcho.probe reads the codes, timings, redirect count and realIp into a JSON summary, but does
 * not read content or url. Every field is mutable through setters, and nothing is validated, so
 * values are exactly what the constructor or a setter received.
 */
package com.nd.netecho.nativelib.http;

public class HttpResponse {
    /**
     * NetEcho.probe treats only 0 as success; any other value makes the HTTP probe fail.
     */
    private int curlCode;
    private int httpCode;
    private String content;
    private String url;
    /**
     * Timing fields are integers that NetEcho.probe divides by 1000 and labels ms when reporting.
     */
    private int namelookupTime;
    private int connectTime;
    private int appconnectTime;
    private int redirectTime;
    /**
     * A count rather than a time, so it is reported without scaling.
     */
    private int redirectCount;
    private int pretransferTime;
    private int starttransferTime;
    private int totalTime;
    /**
     * Reported as clientIp only when non-empty.
     */
    private String realIp;

    /**
     * The argument order differs from the field order: realIp comes fifth, right after url and
     * before the timings, so positional callers must place it there.
     */
    public HttpResponse(int curlCode, int httpCode, String content, String url, String realIp, int namelookupTime, int connectTime, int appconnectTime, int redirectTime, int redirectCount, int pretransferTime, int starttransferTime, int totalTime) {
        this.curlCode = curlCode;
        this.httpCode = httpCode;
        this.content = content;
        this.url = url;
        this.namelookupTime = namelookupTime;
        this.connectTime = connectTime;
        this.appconnectTime = appconnectTime;
        this.redirectTime = redirectTime;
        this.redirectCount = redirectCount;
        this.pretransferTime = pretransferTime;
        this.starttransferTime = starttransferTime;
        this.totalTime = totalTime;
        this.realIp = realIp;
    }

    public int getCurlCode() {
        return curlCode;
    }

    public void setCurlCode(int curlCode) {
        this.curlCode = curlCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNamelookupTime() {
        return namelookupTime;
    }

    public void setNamelookupTime(int namelookupTime) {
        this.namelookupTime = namelookupTime;
    }

    public int getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }

    public int getAppconnectTime() {
        return appconnectTime;
    }

    public void setAppconnectTime(int appconnectTime) {
        this.appconnectTime = appconnectTime;
    }

    public int getRedirectTime() {
        return redirectTime;
    }

    public void setRedirectTime(int redirectTime) {
        this.redirectTime = redirectTime;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    public void setRedirectCount(int redirectCount) {
        this.redirectCount = redirectCount;
    }

    public int getPretransferTime() {
        return pretransferTime;
    }

    public void setPretransferTime(int pretransferTime) {
        this.pretransferTime = pretransferTime;
    }

    public int getStarttransferTime() {
        return starttransferTime;
    }

    public void setStarttransferTime(int starttransferTime) {
        this.starttransferTime = starttransferTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public String getRealIp() {
        return realIp;
    }

    public void setRealIp(String realIp) {
        this.realIp = realIp;
    }
}
