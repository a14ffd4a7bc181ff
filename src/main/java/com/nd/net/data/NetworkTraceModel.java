/*
 * Plain record of one request's phase timestamps in wall-clock milliseconds plus its URL and error
 * text, written by NetworkListener and turned into durations by NetWorkUtils.
 */
package com.nd.net.data;

/**
 * 一次网络请求各阶段的时间点(毫秒)，0 表示该阶段未发生
 */
public class NetworkTraceModel {
    public String url;
    public long callStart;
    public long dnsStart;
    public long dnsEnd;
    public long connectStart;
    public long secureConnectStart;
    public long secureConnectEnd;
    public long connectEnd;
    public long requestStart;
    public long requestEnd;
    public long responseStart;
    public long responseEnd;
    public long callEnd;
    public String error;
}
