/*
 * Builds the common parameter set shared by single events (app, event, session and identity
 * fields, category and extra) and lets each subclass add or remove keys in fillParams. The built
 * map is cached per thread, so toJson and sign on the same thread reuse one map instead of reading
 * the fields again. Setters called after a build are not seen on that thread until clear2 drops
 * the cache.
 */
package com.nd.analytics.model.entity;

import android.text.TextUtils;

import com.nd.analytics.common.utils.params.ParamUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 单一模型的实体，是{@link com.nd.analytics.model.entity.AnalyticsEvent} 的一般实现类
 *
 */
public abstract class BaseSingleEntity extends AnalyticsEvent<JSONObject> {
    private String appId;
    private long timestamp;
    private String eventId;
    private String sessionId;
    private String identityCode;

    // 空数据容错采用“”空字符串代替
    /**
     * 业务模块
     */
    private String category;

    private String extra;

    private long sequenceNumber;
    private String externalSdkSessionId;

    /**
     * Per-thread cache of the built parameters. An empty or absent map counts as not built, so
     * buildParams rebuilds it. This cache covers only the calling thread, and clear2 resets only
     * that thread's entry.
     */
    private ThreadLocal<HashMap<String, Object>> contextParams = new ThreadLocal<>();

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public void setEventId(final String eventId) {
        this.eventId = eventId;
    }

    public String getCategory() {
        return category;
    }

    public String getEventId() {
        return eventId;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Null or empty extra becomes "{}", so the "extra" entry always holds JSON object text.
     */
    public String getExtra() {
        if (TextUtils.isEmpty(extra)) {
            return "{}";
        }
        return extra;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    protected abstract void fillParams(Map<String, Object> map);

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * 拼装参数数据
     *
     * @return
     */
    private Map<String, Object> buildParams() {
        HashMap<String, Object> map = contextParams.get();
        // The new map is stored in the ThreadLocal before it is filled. If fillParams removes
        // every key, the map is empty and the next call builds it again.
        if (map == null || map.isEmpty()) {
            map = new HashMap<>();
            contextParams.set(map);

            map.put("appId", appId);
            map.put("eventId", eventId);
            map.put("sessionId", sessionId);
            map.put("identityCode", identityCode);
            // A null category is sent as an empty string. The other base fields go in as they are,
            // null included.
            map.put("category", category == null ? "" : category);
            map.put("extra", getExtra());
            // Exception events leave out the externalSdkSessionId key entirely, rather than
            // sending it as null.
            if (!(this instanceof ExceptionEntity)) {
                map.put("externalSdkSessionId", externalSdkSessionId);
            }

            // fillParams runs last, so subclasses can overwrite or delete base keys. InitEntity
            // does this to replace appId and remove identityCode, eventId and sessionId.
            fillParams(map);
        }
        return map;
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject(buildParams());
    }

    @Override
    public String sign(Map<String, Object> serverParams, String... keys) {
        // Server parameters go in first and the entity's own parameters second, so on a shared key
        // the entity's value wins. A null or empty serverParams signs only the built map.
        if (serverParams != null && !serverParams.isEmpty()) {
            HashMap<String, Object> p = new HashMap<String, Object>();
            p.putAll(serverParams);
            p.putAll(buildParams());
            return ParamUtils.buildQuery(p, false, keys);
        }
        return ParamUtils.buildQuery(buildParams(), false, keys);
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public void clear2() {
        // Empties the cached map object and then removes this thread's entry, so the next build
        // reads the fields afresh.
        if (contextParams.get() != null) {
            contextParams.get().clear();
        }
        contextParams.remove();
    }

    public void setExternalSdkSessionId(String externalSdkSessionId) {
        this.externalSdkSessionId = externalSdkSessionId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public String getExternalSdkSessionId() {
        return externalSdkSessionId;
    }
}
