/*
 * Base for every request act. send packs buildParams into a packet tagged with getProtocolVersion
 * and getActCode, posts it through RequestManager to the SDK base URL, and keeps the returned
 * requestId. A ResponseHandler on the main looper routes RequestManager events back, and only
 * events carrying the current requestId are handled. The bytes collected in requestBody are parsed
 * in handleResponse, which dispatches on the server result code to parseResponse or callbackError.
 * An optional CountDownTimer marks the request cancelled on timeout, after which late results are
 * dropped. callbackWithCode reports transport failures; callbackError reports server results,
 * including subclasses' successes with code 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.internal.SdkCallbacks;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.request.http.RequestPacker;
import com.nd.overseas.request.sdk.ByteData;
import com.nd.overseas.request.sdk.RequestManager;
import com.nd.overseas.request.sdk.ResponseHandler;
import com.nd.overseas.request.util.CryptoUtil;
import com.nd.overseas.request.util.ErrorCodeMapper;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONObject;

public abstract class BaseRequest<T> {
    private boolean                 enabled = true;
    /**
     * Built during construction through the subclass's getActCode, so that method must not read
     * subclass fields, which are still unset then.
     */
    private final String            tag        = getClass().getSimpleName() + "->Act=" + getActCode();
    /**
     * Id returned by RequestManager for the latest send; handler callbacks with any other id are
     * ignored. A resend after a key refresh replaces it.
     */
    private int requestId;
    private ResponseHandler     handler;
    /**
     * Passed to sendRequestWithBody and read back in handleResponse as the raw response bytes.
     */
    private ByteData            requestBody = new ByteData();
    /**
     * Null until handleResponse parses a body, so transport-failure callbacks that fire before any
     * parse pass null.
     */
    private HttpResponse        response;

    /**
     * Allows exactly one resend after a 1002 result for UnionDeviceIdRequest.
     */
    private   boolean           pubKeyRetry       = true;
    private   boolean           sessionRequired   = true;
    private   boolean           cancelled  = false;        //是否中止reqData
    protected Context           context;
    protected NdCallbackListener<T> listener;
    /**
     * Session id captured at construction. handleSessionExpired compares it with the current one
     * to skip expiry handling once another login has replaced the session.
     */
    private   String            sessionId;
    private CountDownTimer timeoutTimer;
    /**
     * Holds the last x-md-ec header entry, or the raw code string set in callbackWithCode. It is
     * appended to user messages and passed as the common error code.
     */
    protected String errorCode;

    BaseRequest(Context context, NdCallbackListener<T> listener) {
        this.context = context;
        this.listener = listener;
        this.sessionId = NdSdkCore.getInstance().getSessionId();
        setupHandler();
    }

    private void setupHandler() {
        handler = new ResponseHandler(Looper.getMainLooper());
        handler.setObjectCallback(new ResponseHandler.ObjectCallback() {
            @Override
            public void onObject(int requestId, int actCode, Object headers) {
                // Headers are read before the body is handled, so parseErrorCode can set errorCode
                // for the messages built later.
                if (requestId == BaseRequest.this.requestId) {
                    parseErrorCode(headers);
                    handleResponse();
                }
            }
        });
        handler.setSuccessCallback(new ResponseHandler.SuccessCallback() {
            @Override
            public void onSuccess(int requestId, int actCode) {
                // A success event with a non-zero actCode is still reported as network error
                // 6310000.
                if (0 != actCode && requestId == BaseRequest.this.requestId) {
                    callbackWithCode(response, 6310000, null);
                }
            }
        });
        handler.setExceptionCallback(new ResponseHandler.ExceptionCallback() {
            @Override
            public void onException(int requestId, int actCode, Exception th) {
                if (requestId == BaseRequest.this.requestId && actCode != 0) {
                    if (actCode == -408) {
                        callbackWithCode(response, 6310001, null);//6310001--连接超时
                    } else {
                        callbackWithCode(response, 6310000, null);//6310000--网络异常
                    }
                }
            }
        });
        handler.setFailureCallback(new ResponseHandler.FailureCallback() {
            @Override
            public void onFailure(int requestId, int actCode) {
                // Only statuses outside 200..399 count as failures, and the status is added to the
                // base code, e.g. 404 becomes 6310404.
                if (requestId == BaseRequest.this.requestId && (actCode < 200 || actCode >= 400)) {
                    callbackWithCode(response, 6310000 + actCode, null);//6310000--网络异常,+ actCode是详细的异常信息
                }
            }
        });
    }

    private void handleInvalidPubKey() {
        LogDebug.e(tag, "Public key is invalid!", context);

        // Stores the key sent with the 1002 result and sends again. send issues a new requestId,
        // so the handler follows the retried request.
        String keyData = response.getString("PubKey");
        CryptoUtil.storePublicKey(context, keyData);
        send();
    }

    private void handleResponse() {
        // Releases the request in RequestManager before any outcome is chosen, so this runs even
        // when the result is then dropped.
        cancelRequest();

        if (cancelled) {
            LogDebug.d(tag, "act:" + getActCode() + " callBack onCancel by countDownTimer", context);
            return;//response已经返回，就忽略掉，不做处理了。
        } else if (requestBody.getData() == null || requestBody.getData().length == 0) {
            LogDebug.e(tag, "Empty response!", context);
            callbackError(response, -3, null);
            return;
        }

        response = new HttpResponse(context, requestBody.getData());
        LogDebug.d(tag, "act:" + getActCode() + ";response:" + response.getBodyText(context), context);
        if (!response.isValid()) {
            LogDebug.e(tag, "Invalid data!", context);
            callbackError(response, -3, null);
            return;
        }

        int resultCode = response.getResultCode();
        switch (resultCode) {
            case 1002:
                if (this instanceof UnionDeviceIdRequest) {
                    // For UnionDeviceIdRequest, the first 1002 resends with the new public key and
                    // a second one reports an error. pubKeyRetry is cleared after the resend
                    // starts.
                    if (pubKeyRetry) {
                        handleInvalidPubKey();
                        pubKeyRetry = false;
                        return;
                    }
                    callbackError(response, resultCode, null);
                    return;
                }
                // other request types fall through to the generic error handling

            case 1005:
                // 1005 counts as success only for UnionDeviceIdRequest. Every other request, and a
                // 1002 that reaches here from above, falls through to default.
                if (this instanceof UnionDeviceIdRequest) {
                    if (!parseResponse(response)) {
                        LogDebug.e(tag, "parse response failed", context);
                        callbackError(response, -1, null);
                    }
                    return;
                }

            default:
                LogDebug.e(tag, "this error code is " + resultCode, context);

                // Result code 2 clears the user info for UnionDeviceIdRequest, SessionCheckRequest
                // and AuthorizationRequest, while any other request goes through
                // handleSessionExpired. Both paths still report the code below.
                if (resultCode == 2) {
                    if (this instanceof UnionDeviceIdRequest
                            || this instanceof SessionCheckRequest
                            || this instanceof AuthorizationRequest) {
                        LogDebug.e(tag, "NdInternalSDK.getInstance().setUserInfo1", context);
                        NdSdkCore.getInstance().setUserInfo(null);
                        NdSdkCore.getInstance().setUserExtraInfo(null);
                    } else {
                        handleSessionExpired();
                    }
                }

                callbackError(response, resultCode, null);
                return;

            // Matched by value even though it follows default. A parseResponse that returns false
            // becomes -1.
            case 0:
                if (!parseResponse(response)) {
                    LogDebug.d(tag, "parse response failed", context);
                    callbackError(response, -1, null);
                }
                return;
        }
    }

    synchronized void handleSessionExpired() {
        LogDebug.d("","Act=" + getActCode() + "&curSessionId" + sessionId + "&getSessionId" + NdSdkCore.getInstance().getSessionId(), null);
        // A non-empty captured session that differs from the current one means a newer login
        // exists, so nothing is done. An empty captured session always goes on to logout.
        if (!TextUtils.isEmpty(sessionId) && !sessionId.equals(NdSdkCore.getInstance().getSessionId())) {
            return;
        }

        NdSdkCore.getInstance().logout(context, false, true);
        // Plain requests clear open dialogs and announce the invalid session. Login acts instead
        // start ensureLogin again with a callback that does nothing.
        if (!(this instanceof BaseActRequest)) {
            DialogManager.clear();
            SdkCallbacks.dispatchSessionInvalid(context);
        } else {
            RequestDispatcher.ensureLogin(context, new NdCallbackListener<Void>() {
                @Override
                public void callback(int statusCode, Void data) {
                }
            });
        }
    }

    public int send() {
        LogDebug.d(tag, "reqData:" + toString(), context);
        if (this.getTimeoutSeconds() > 0) {
            //请求超时定时器
            LogDebug.d(tag, "act:" + (int) getActCode() + " reqData CountDownTimer create", context);
            // The duration is in milliseconds with one-second ticks that do nothing, e.g. 15
            // seconds gives 15000. onFinish sets cancelled, so later responses and callbacks are
            // dropped, and it reports -60005 with the network-error text.
            timeoutTimer = new CountDownTimer((long) (this.getTimeoutSeconds() * 1000), 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    LogDebug.d(tag, "act:" + (int) getActCode() + " CountDownTimer onFinish", context);
                    cancelled = true;
                    String errorMessage = LanguageUtils.getString(context, Res.string.nd_net_error);
                    if (listener != null && !listener.isDestroy()) {
                        listener.setResult(errorMessage);
                        listener.callback(-60005, null);
                    }
                }
            }.start();
        }

        // Without a session the packet is built only inside the ensureLogin callback, whatever its
        // status code. send then returns 0, since requestId is not yet known.
        if (needsLoginFirst() && TextUtils.isEmpty(NdSdkCore.getInstance().getSessionId())) {
            RequestDispatcher.ensureLogin(context, new NdCallbackListener<Void>() {
                @Override
                public void callback(int statusCode, Void data) {
                    byte[] packet = new RequestPacker((byte) getProtocolVersion(), getActCode(), context).buildPacket(buildParams());
                    requestId = RequestManager.getInstance().sendRequestWithBody(SdkUtil.getBaseUrl(),
                            getActCode(), packet, requestBody, null, handler, context);
                }
            });
            return 0;
        }

        byte[] packet = new RequestPacker((byte) getProtocolVersion(), getActCode(), context).buildPacket(buildParams());
        requestId = RequestManager.getInstance().sendRequestWithBody(SdkUtil.getBaseUrl(),
                getActCode(), packet, requestBody, null, handler, context);
        return requestId;
    }

    protected boolean needsLoginFirst() {
        return false;
    }

    protected abstract HashMap<String, String> buildParams();

    protected abstract boolean parseResponse(HttpResponse response);

    protected abstract short getActCode();

    protected abstract int getProtocolVersion();

    /**
     * A value of 0 or less creates no timer, so the request has no local time limit.
     */
    protected double getTimeoutSeconds(){
        return 0;
    }

    /**
     * The detailed code is kept as errorCode and shown in the message, while the listener receives
     * ErrorCodeMapper.mapErrorCode(-2). For example, 6310001 yields the timeout text plus the code
     * tip.
     */
    void callbackWithCode(HttpResponse response, int code, T data) {
        if (cancelled) {
            return;
        }
        // The timer is stopped before the listener check, so it cannot fire after a result has
        // been reached.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (listener == null || listener.isDestroy()) {
            return;
        }

        errorCode = String.valueOf(code);

        String msg = buildErrorMessage(context, code);
        code = ErrorCodeMapper.mapErrorCode(-2);

        listener.setResult(msg);
        listener.setCommonErrorCode(errorCode);
        listener.callback(code, data);
    }

    /**
     * Exceptions are printed and swallowed so response handling continues.
     */
    private void cancelRequest() {
        try {
            RequestManager.getInstance().cancelRequest(requestId, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * tips is the localized error-code line. 6310000 is prefixed with the network-error text,
     * 6310001 with the timeout text, and any other code, e.g. 6310404, with the server-busy text.
     */
    private String buildErrorMessage(Context context, int code) {
        String tips = LanguageUtils.getString(context, Res.string.nd_error_code, String.valueOf(code));

        switch (code) {
            case 6310000:
                return LanguageUtils.getString(context, Res.string.nd_net_error) + tips;

            case 6310001:
                return LanguageUtils.getString(context, Res.string.nd_net_time_out) + tips;

            default:
                // 服务器繁忙
                return LanguageUtils.getString(context, Res.string.nd_sdk_error_server_busy) + tips;
        }
    }

    /**
     * Reports server results, including subclasses' successes with code 0. The listener gets the
     * mapped code and a message built from the response's Result field.
     */
    void callbackError(HttpResponse response, int code, T data) {
        if (cancelled) {
            LogDebug.d(tag, "act:" + getActCode() + " callBack onCancel by countDownTimer", context);
            return;//response已经返回，就忽略掉，不做处理了。
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        String msg = "";
        if (response != null) {
            JSONObject json = response.parseJson(context);
            if (json != null) {
                msg = json.optString("Result", "");
            } else if (code == -3) {
                code = -2;
            }
        }

        // -408 and -2 always use the local timeout or network text, even over a server Result.
        if (code == -408) {
            msg = LanguageUtils.getString(context, Res.string.nd_net_time_out);
        } else if (code == -2) {
            msg = LanguageUtils.getString(context, Res.string.nd_net_error);
        }

        // A missing Result, or the literal "null", falls back to a message naming the code, e.g.
        // "response error code:-1".
        if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
            msg = "response error code:" + code;
        }
        Log.d(tag, "responseHttp->code=" + code + ",msg=" + msg);

        // errorCode, set from the x-md-ec header or by callbackWithCode, adds the code tip to the
        // message.
        if (!TextUtils.isEmpty(errorCode)) {
            msg += LanguageUtils.getString(context, Res.string.nd_error_code, errorCode);
        }

        if (listener == null || listener.isDestroy()) {
            return;
        }

        listener.setResult(msg);
        listener.setCommonErrorCode(errorCode);
        code = ErrorCodeMapper.mapErrorCode(code);
        listener.callback(code, data);
    }

    /**
     * Looks for the x-md-ec header in either a map of value lists, using its first value, or in
     * OkHttp Headers. The comma-separated value keeps its last entry, e.g. "100,205" sets
     * errorCode to "205". Keys are matched with exact equals, and without the header errorCode
     * keeps its previous value.
     */
    protected void parseErrorCode(Object headers) {
        if (headers == null) return;

        if (headers instanceof Map) {
            Map<String, List<String>> map = (Map<String, List<String>>) headers;
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                if (entry != null && "x-md-ec".equals(entry.getKey())) {
                    List<String> list = entry.getValue();
                    if (list != null && !list.isEmpty()) {
                        String collErrCodes = list.get(0);
                        if (!TextUtils.isEmpty(collErrCodes)) {
                            String[] codeArray = collErrCodes.split(",");
                            if (codeArray != null && codeArray.length > 0) {
                                errorCode = codeArray[codeArray.length - 1];
                            }
                            break;
                        }
                    }
                }
            }

        } else if (headers instanceof Headers) {
            Headers okhttpHeaders = (Headers) headers;
            if (okhttpHeaders.names() != null && !okhttpHeaders.names().isEmpty()) {
                for (String key : okhttpHeaders.names()) {
                    if ("x-md-ec".equals(key)) {
                        String collErrCodes = okhttpHeaders.get(key);
                        if (!TextUtils.isEmpty(collErrCodes)) {
                            String[] codeArray = collErrCodes.split(",");
                            if (codeArray != null && codeArray.length > 0) {
                                errorCode = codeArray[codeArray.length - 1];
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
}
