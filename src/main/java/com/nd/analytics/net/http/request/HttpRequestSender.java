/*
 * Sends POST requests described by a BaseResponse over HttpURLConnection and hands the reply bytes
 * back to that object. sendSync does the whole exchange on the calling thread: it draws an id,
 * openConnection builds the URL and headers, the body is written, and readResponse checks the
 * status, unwraps gzip and calls handleResponse. Failures reach the request's notifyError as
 * negative codes and are never thrown. sendAsync only queues a SendTask that calls sendSync.
 * Static maps keyed by request id are shared by all instances.
 */
package com.nd.analytics.net.http.request;

import android.content.Context;

import com.nd.analytics.common.utils.ThreadUtils;
import com.nd.analytics.common.utils.io.IoUtils;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.net.config.TimeoutConfig;
import com.nd.analytics.network.response.BaseResponse;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class HttpRequestSender extends RequestSender {

    /**
     * Live connections by request id. Each is put just before the response is read and removed in
     * disconnect, and generateRequestId skips ids found here.
     */
    private static Map<Integer, HttpURLConnection> connections = new HashMap<Integer, HttpURLConnection>();

    private static Map<Integer, Long> startTimes = new HashMap<Integer, Long>();

    /**
     * Header map of each request, stored at the end of openConnection and dropped once the body is
     * copied or the response read.
     */
    private static Map<Integer, HashMap<String, Object>> requestParams = new HashMap<Integer, HashMap<String, Object>>();

    /**
     * Response headers by request id, kept only while recordHeaders is true.
     */
    private static Map<Integer, Map<String, List<String>>> responseHeaders = new HashMap<Integer, Map<String, List<String>>>();

    private static boolean recordHeaders = false;

    private static int pendingLimit = 100;

    public HttpRequestSender() {

    }

    @Override
    public int send(Context context, boolean isSyncRequest,
                    BaseResponse request) {
        // A true flag takes the background path and returns at once; false blocks the caller until
        // the response is handled or an error is notified.
        if (isSyncRequest) {
            return this.sendAsync(context, request);
        } else {
            return this.sendSync(context, request);
        }
    }

    /**
     * Returns the id it drew whether or not the request succeeds. Codes: -1 timeout, -2 protocol,
     * socket or other I/O failure, -3 anything else including out of memory, -5 from
     * openConnection, -6 from readResponse.
     */
    public int sendSync(Context context, BaseResponse request) {

        int requestId = this.generateRequestId();

        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;

        try {
            connection = this.openConnection(context, requestId, request);

            if (connection == null)
                return requestId;

            if ("1".equals(ConstantParam.xmdShadow)) {
                connection.addRequestProperty("x-md-shadow", "1");
            }

            // Set after openConnection applied its header map, so caching is off whatever that map
            // held.
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);

            byte[] data = request.buildRequestBody();
            // A null or empty body skips the output stream and Content-Length entirely.
            if (data != null && data.length > 0) {

                input = new ByteArrayInputStream(data);

                connection.setRequestProperty("CONTENT-LENGTH",
                        String.valueOf(data.length));
                connection.setDoOutput(true);

                output = new BufferedOutputStream(connection.getOutputStream());

                this.copyStream(output, input, requestId);
            }

            /* 获取回应结果 */
            this.connections.put(requestId, connection);

            // The argument is evaluated even when headers aren't kept, and getHeaderFields sends
            // the request and waits for the reply headers.
            this.storeHeaders(requestId, connection.getHeaderFields());

            this.readResponse(connection, requestId, request);

            return requestId;

        } catch (java.net.SocketTimeoutException timeoutException) {
            notifyError(timeoutException, -1, request);
        } catch (java.net.ProtocolException pe) {
            notifyError(pe, -2, request);
        } catch (java.net.SocketException socketException) {
            notifyError(socketException, -2, request);
        } catch (IOException e) {
            notifyError(e, -2, request);
        } catch (OutOfMemoryError outOfMemory) {
            // OutOfMemoryError is not an Exception, so it is caught on its own and wrapped to fit
            // notifyError.
            notifyError(new RuntimeException(outOfMemory), -3, request);
            outOfMemory.printStackTrace();
        } catch (Exception die) {
            notifyError(die, -3, request);
        } finally {
            // Runs on every path, so the id leaves connections and both streams close even after
            // an error or the early return.
            this.disconnect(connection, requestId);
            IoUtils.close(output);
            IoUtils.close(input);
        }

        return requestId;
    }

    @Override
    public int sendAsync(Context context, BaseResponse request) {
        final int requestId = this.generateRequestId();

        // The id returned below is not the one sendSync draws inside the task, so it cannot be
        // matched to that task's connection.
        ThreadUtils.runOnSubThread(new SendTask(this, context, request));
        return requestId;
    }

    /**
     * 进行请求发送操作
     *
     * @param os      输出流
     * @param is      输入流
     * @param connKey 连接标识
     * @throws IOException
     */
    private void copyStream(OutputStream os, InputStream is, int connKey)
            throws IOException {
        // Drops the header map that openConnection stored; readResponse removes it again, and
        // removing a missing key does nothing.
        this.requestParams.remove(connKey);

        if (os != null) {
            // 读取请求体内容
            byte[] buff = new byte[1024];
            int rs;
            while ((rs = is.read(buff)) != -1) {
                os.write(buff, 0, rs);
            }

            os.flush();
        }
    }

    /**
     * @param connection 长连接
     * @param connKey    连接标识
     * @throws IOException
     */
    private void readResponse(HttpURLConnection connection, int connKey,
                              BaseResponse request) throws IOException {
        this.requestParams.remove(connKey);

        int responseCode = connection.getResponseCode();
        // Only 200, 206, 301 and 302 go on to read the body. Any other status, e.g. 404, is
        // reported as -6 with "404#server internal error". If getResponseCode throws, sendSync
        // reports it as -2.
        if (responseCode != HttpURLConnection.HTTP_OK
                && responseCode != HttpURLConnection.HTTP_PARTIAL
                && responseCode != HttpURLConnection.HTTP_MOVED_PERM
                && responseCode != HttpURLConnection.HTTP_MOVED_TEMP) {
            request.notifyError(-6, new RuntimeException(responseCode
                    + "#server internal error"));
            return;
        }

        InputStream is = null;
        ByteArrayOutputStream output = null;
        try {
            is = connection.getInputStream();
            String encoding = connection.getContentEncoding();
            // gzip解析
            if (encoding != null && encoding.toLowerCase().contains("gzip")) {
                is = new GZIPInputStream(is);
            }
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = is.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }

            byte[] bs = output.toByteArray();
            output.flush();
            // handleResponse receives the whole body, which may be empty.
            request.handleResponse(bs);
        } catch (Exception e) {
            // Rethrown so that sendSync maps it to an error code, while finally still closes both
            // streams.
            throw e;
        } finally {
            IoUtils.close(output);
            IoUtils.close(is);
        }
    }

    /**
     * @param context 应用上下文
     * @param connKey 连接标识
     * @param request 请求操作
     * @return HttpURLConnection 数据服务端可读的链接
     * @throws ProtocolException
     * @throws IOException
     */
    private HttpURLConnection openConnection(Context context, int connKey,
                                             BaseResponse request) throws ProtocolException, IOException {
        HashMap<String, Object> extraParams = request.getExtraParams();

        /* 使用编码URL地址的方式改善中文字符无法传输的问题 */
        String fixedUri = request.getUrl().replace(" ", "%20");
        // Spaces become %20, then encodeUrl percent-encodes each non-ASCII character as UTF-8,
        // e.g. "é" becomes "%C3%A9". ASCII characters such as "?" and "&" pass through unchanged.
        String reqUrl = this.encodeUrl(fixedUri);

        URL url = new URL(reqUrl);
        String hostStr = url.getHost();
        if (null != hostStr && hostStr.contains(":")) {
            String[] splitHost = hostStr.split(":");
            url = new URL(url.getProtocol(), splitHost[0],
                    Integer.parseInt(splitHost[1]), url.getFile());
        }

        HttpURLConnection connection = ConnectionFactory.openConnection(context,
                url);
        // 连接获取失败
        if (connection == null) {
            request.notifyError(-5, new RuntimeException("connect failed"));
            return null;
        }

        // Timeouts are read from TimeoutConfig on each request, so changes there affect only later
        // connections.
        connection.setConnectTimeout(TimeoutConfig.connectTimeout);
        connection.setReadTimeout(TimeoutConfig.readTimeout);

        // The caller's extra params are replaced, not merged: buildHeaders ignores its argument
        // and returns its fixed set.
        extraParams = this.buildHeaders(extraParams);
        String conKey = "";
        // Keys are uppercased, and Boolean values set the matching connection flag, with unknown
        // Boolean keys ignored. Any other value is cast to String and sent as a header, so a value
        // of another type would throw ClassCastException.
        for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
            Object value = entry.getValue();
            conKey = entry.getKey().toUpperCase();
            if (value instanceof java.lang.Boolean) {
                switch (conKey) {
                    case "USECACHES":
                        connection.setUseCaches(Boolean.valueOf(value.toString()));
                        break;
                    case "DOINPUT":
                        connection.setDoInput(Boolean.valueOf(value.toString()));
                        break;
                    case "DOOUTPUT":
                        connection.setDoOutput(Boolean.valueOf(value.toString()));
                        break;
                    case "ALLOWUSERINTERACTION":
                        connection.setAllowUserInteraction(Boolean.valueOf(value.toString()));
                        break;
                    default:
                        break;
                }
            } else {
                connection.setRequestProperty(conKey, (String) value);
            }
        }

        this.requestParams.put(connKey, extraParams);

        return connection;
    }

    /**
     * 进行连接的唯一标识的生成
     *
     * @return 连接标识
     */
    private int generateRequestId() {
        // Draws 0..999 and counts upward past 0 and any ids in connections, e.g. a draw of 5 with
        // 5 and 6 live gives 7. The result is never 0 and can pass 999.
        int random = (int) (Math.random() * 1000);

        while (this.connections.containsKey(random) || random == 0) {
            random++;
        }

        return random;
    }

    /**
     * @param connection 长连接
     * @param connKey    连接标识
     */
    private void disconnect(HttpURLConnection connection, int connKey) {
        if (connection == null)
            return;

        synchronized (connection) {
            try {
                if (connection != null)
                    connection.disconnect();

                this.connections.remove(connKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 对请求URL地址中的非ASCII字符进行编码
     *
     * @param reqUrl
     * @return
     */
    private String encodeUrl(String reqUrl) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < reqUrl.length(); i++) {
            char c = reqUrl.charAt(i);
            if (c <= 127) {
                buf.append(c);
            } else {
                byte[] b = {};
                try {
                    b = Character.toString(c).getBytes(Charset.forName("UTF-8"));
                } catch (Exception e) {
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    if (k < 0)
                        k += 256;
                    b[j] = (byte) k;
                }
                String str = new String(b);
                buf.append(URLEncoder.encode(str));
            }
        }

        return buf.toString();
    }

    private HashMap<String, Object> buildHeaders(HashMap<String, Object> params) {
        HashMap<String, Object> headers = new HashMap<String, Object>();
        headers.put("ACCEPT", "*/*");
        headers.put("CONNECTION", "Keep-Alive");
        headers.put("CONTENT-TYPE", "application/x-www-form-urlencoded");
        headers.put("ACCEPT-LANGUAGE", "zh-cn");
        headers.put("ACCEPT-CHARSET", "UTF-8");
        // A fresh random UUID is made for each request, so no two requests share a TRACKING_ID.
        headers.put("TRACKING_ID", UUID.randomUUID().toString());

        return headers;
    }

    private void storeHeaders(int connKey, Map<String, List<String>> headers) {
        if (this.recordHeaders) {
            this.responseHeaders.put(connKey, headers);
        }
    }

    private void notifyError(Exception exc, int errCode, BaseResponse request) {
        if (exc != null)
            exc.printStackTrace();

        // 此异常不抛出，不影响主流程
        // 直接通知请求对象错误信息
        request.notifyError(errCode, exc);
    }
}
