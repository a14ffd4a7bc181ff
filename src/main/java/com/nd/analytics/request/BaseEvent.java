/*
 * Base for upload tasks. The constructor builds the entity from the subclass's generic argument
 * and stamps it with app, session and clock values. Callers then either store it (submit,
 * saveEntity) or upload it (send). An upload wraps the task in a request whose body comes from
 * buildRequestBody, which signs a nonce and timestamp, adds the entity JSON and encrypts the map.
 * The task is its own response listener: success and the server's -8 code delete the stored record
 * through persistEntity, while other errors only log, so the record stays stored.
 */
package com.nd.analytics.request;

import android.content.Context;

import com.nd.analytics.net.http.request.RequestSender;
import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.paysdk.core.utils.Md5Util;
import com.nd.analytics.common.utils.ServerClock;
import com.nd.device.sp.AESCoder;
import com.nd.netecho.nativelib.utils.GZipUtil;
import com.nd.analytics.constant.Constant;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.entity.AnalyticsEvent;
import com.nd.analytics.model.entity.BaseSingleEntity;
import com.nd.analytics.network.response.BaseResponse;
import com.nd.analytics.network.response.ResponseListener;
import com.nd.analytics.sdk.core.SdkFacade;
import com.nd.analytics.storage.CipherDataHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Event事件上报基类，用于处理共有操作:持久化，请求构建，回调处理
 * <p>
 * 注意：提交任务将本身作为回调参数，需要处理返回结果
 * </p>
 */
public abstract class BaseEvent<T extends AnalyticsEvent> implements ResponseListener {

    /**
     * Filled by createEntity inside the base constructor, so subclass constructors can use it
     * right after super().
     */
    protected T entity;

    protected Context context;

    protected BaseEvent(Context context, String externalSdkSessionId, String extra) {

        this.context = context;

        // Must come first, because every later step here and in subclass constructors writes to
        // entity.
        createEntity();

        if (entity instanceof BaseSingleEntity) {
            BaseSingleEntity baseEntity = (BaseSingleEntity) entity;
            baseEntity.setAppId(ConstantParam.app_id);
            // getEventType() runs during base construction, before subclass fields exist, so
            // overrides return constants; the batch tasks return null.
            baseEntity.setEventId(getEventType());
            baseEntity.setSessionId(ConstantParam.sessionId);
            baseEntity.setIdentityCode(ConstantParam.identityCode);
            baseEntity.setSequenceNumber(ServerClock.now());
            baseEntity.setExternalSdkSessionId(externalSdkSessionId);
            baseEntity.setExtra(extra);
            // A shared static, so each newly built single-entity task overwrites the value left by
            // the previous one.
            ConstantParam.externalSdkSessionId = externalSdkSessionId;
        }

        if (entity instanceof AnalyticsEvent.ContextAware) {
            ((AnalyticsEvent.ContextAware) entity).setContext(context);
        }
    }

    /**
     * 获取事件类型
     */
    protected abstract String getEventType();

    /**
     * 返回当前事件所隶属的禁止上报key
     * <p>
     * 服务端禁止上报时，以此key记录禁止状态
     * </p>
     *
     * @return 事件的禁止上报key
     * @see ConstantParam#forbidMap
     */
    public abstract String getForbidKey();

    /**
     * With api_version v3 in any letter case, the JSON text is encrypted directly; otherwise it is
     * gzip-compressed and the bytes are encrypted. The key is Constant.A_E_S_PWD_ARRAY joined by
     * joinStrings. A null params, a null compression result or any exception leaves the empty
     * string, so the body becomes just "Info=".
     */
    private String encryptPayload(Map<String, Object> params) {
        String post_param = "";

        if (params != null) {
            try {
                if ("v3".equalsIgnoreCase(ConstantParam.api_version)) {
                    post_param = AESCoder.encrypt(joinStrings(Constant.A_E_S_PWD_ARRAY),
                            new JSONObject(params).toString());
                } else {
                    byte[] bytes = GZipUtil.compressToBytes(new JSONObject(params).toString());
                    if (bytes != null) {
                        post_param = AESCoder.encrypt(joinStrings(Constant.A_E_S_PWD_ARRAY), bytes);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return post_param;
    }

    @SuppressWarnings("unchecked")
    private void createEntity() {
        try {
            Class clazz = getClass();
            while (clazz != null) {
                Type type = clazz.getGenericSuperclass();
                if (type instanceof ParameterizedType) {
                    entity = (T) ((Class) ((ParameterizedType) type)
                            .getActualTypeArguments()[0]).newInstance();
                    return;
                }
                clazz = clazz.getSuperclass();
            }
            throw new RuntimeException("BaseEvent子类必须指定泛型类型");
        } catch (Exception e) {
            throw new RuntimeException(
                    "BaseEvent子类必须制定泛型类型，且第一个泛型参数为BaseEntity子类", e);
        }
    }

    /**
     * 创建上传任务
     * <p>启动任务请使用<code>{@link com.nd.analytics.net.http.request.RequestSender}</code></p>
     *
     * @return 返回{@link BaseResponse}请求;
     * 如果为空事件，则返回null;
     * 需将request.setListener(this)返回值;
     */
    protected BaseResponse createUploadTask() {
        // Default request for single events. The batch tasks override this to use their own URL,
        // or to return null when there is nothing to send.
        BaseResponse request = new EventRequest(this);
        request.setListener(this);
        return request;
    }


    /**
     * 构建上传参数
     * <p>
     * 包含nonce、timestamp、checksum及事件数据，加密后返回
     * </p>
     */
    String buildRequestBody() {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("nonce", UUID.randomUUID().toString());
        params.put("timestamp", ServerClock.now());

        String md5;
        // Signed while params hold only nonce and timestamp; the payload and checksum are added
        // afterwards, so the checksum does not cover the event data. The app key is appended
        // before hashing.
        md5 = Md5Util.md5(entity.sign(params, new String[0]) + ConstantParam.app_key);

        params.put(getPayloadKey(), entity.toJson());
        params.put("checksum", md5);

        // Runs only after the payload JSON has been taken from the entity.
        entity.clear2();

        // The field name Info is prefixed to the encrypted text with no URL encoding.
        return "Info=" + encryptPayload(params);
    }

    /**
     * 获取API参数中的data属性名称
     *
     * @return data属性名称
     */
    protected abstract String getPayloadKey();


    /**
     * Joins the strings in order with no separator; an empty array gives the empty string.
     */
    public static String joinStrings(String[] strings) {
        String result = "";
        for (int i = 0; i < strings.length; i++) {
            result += strings[i];
        }
        return result;
    }

    /**
     * 异步上传事件数据
     * <ul>
     * <li>创建上传任务</li>
     * <li>启动上传任务</li>
     * </ul>
     *
     * @see #resend()
     */
    public void send(boolean fromTimer) {

        BaseResponse request = createUploadTask();
        // Batch tasks return null when they hold no records, which ends the call before beforeSend
        // or any network work.
        if (null == request) {
            // 返回值为空时将忽略
            return;
        }

        beforeSend();

        // 事件上传
        RequestSender.getInstance().send(getContext(), fromTimer, request);
    }
    public Context getContext() {
        return context;
    }

    public T getEntity() {
        return entity;
    }

    /* 上传成功 */
    @Override
    public void onSuccess(String response, String tag) {
        // Deletes the stored record whatever the response text is; the batch tasks override this
        // to require SUCCESS.
        AnalyticsLog.logDebug(context, "NdAnalytics",
                "上传成功：删除数据");
        persistEntity();
    }

    /* 上传失败 */
    @Override
    public void onError(int type, Exception e) {
        // -8 means the server refuses this kind of report: the forbid key is flagged in the shared
        // ConstantParam.forbidMap and the record is deleted. Any other code only logs, so the
        // record stays stored.
        if (type == -8) {
            AnalyticsLog.logWarn(context, "NdAnalytics",
                    "上传失败：服务端禁止上报，删除数据");
            ConstantParam.forbidMap.put(getForbidKey(), true);
            persistEntity();
        } else {
            AnalyticsLog.logDebug(context, "NdAnalytics",
                    "event:" + getEventType() + "::errorCode=" + type + ";Exception=" + e);
        }
    }

    /**
     * 重新上报
     * <p>
     * 用于{@link #submit()}提交后的失败回调
     * </p>
     */
    public void resend() {
        send(true);
    }

    /**
     * 设置失败回调后保存事件
     */
    public void submit() {
        // The RetryCallback reporter calls resend() when it gets an error; a null entity skips
        // this but still reaches saveEntity.
        if (entity != null) {
            entity.setEnabled(true);
            entity.setReporter(new RetryCallback(this));
        }

        saveEntity();
    }

    /**
     * 保存事件数据至数据库
     */
    public void saveEntity() {

        // The same hook that send uses, so a subclass prepares the entity identically before
        // storing and before uploading.
        beforeSend();

        // 持久化

        CipherDataHelper.getInstance(getContext()).insertEvent(entity);
    }

    /**
     * 删除已上报的数据
     */
    public void persistEntity() {
        // Requires a BaseSingleEntity, and other entity types throw ClassCastException, which is
        // why the batch tasks override this method. The getTimestamp value is used as the stored
        // record's id.
        long recordId = ((BaseSingleEntity) entity).getTimestamp();
        String value = "";
        try {
            value = ((BaseSingleEntity) entity).toJson().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsLog.logDebug(context, "NdAnalytics", "event:" + getEventType() + "::state=" + "recordId=" + recordId + ",data=" + value);
        // A value of zero or less deletes nothing; the state is only logged.
        if (recordId > 0L) {
            List<BaseSingleEntity> entities = new ArrayList<BaseSingleEntity>();
            entities.add((BaseSingleEntity) entity);

            CipherDataHelper.getInstance(getContext()).deleteRecords(entities);

        }
    }

    /**
     * 发送或保存前调用，子类可重写
     */
    protected void beforeSend() {
        //do nothing
    }


    /**
     * Request handed to RequestSender. Its body is produced by the owning task's buildRequestBody,
     * so each build gets a new nonce, timestamp and checksum.
     */
    static class EventRequest extends BaseResponse {
        private BaseEvent owner;

        EventRequest(BaseEvent owner) {
            this.owner = owner;
        }

        @Override
        public byte[] buildRequestBody() {
            // getBytes() encodes with the platform default charset.
            return owner.buildRequestBody().getBytes();
        }

        @Override
        public String getUrl() {
            // The path is appended to SdkFacade's base URL with no separator in between.
            return SdkFacade.getApiUrl()
                    + "event";
        }

    }

}
