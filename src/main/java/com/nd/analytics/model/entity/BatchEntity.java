/*
 * Reports several single events together as one JSON array, in list order. The signature hashes,
 * with MD5, the concatenation of each member's own unkeyed signature into "allchecksum", merged
 * with any server parameters. initEntities must set a non-null list before clear2, toJson or sign
 * are called, because those read entities.size() without a null check. The context is passed only
 * to members that accept one.
 */
package com.nd.analytics.model.entity;

import android.content.Context;

import com.nd.paysdk.core.utils.Md5Util;
import com.nd.analytics.common.utils.params.ParamUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 批量实体，以数组（ JSONArray ）的形式进行上报（ JSONArray 所有元素的数据结构都是前面已列出的里的某个事件对象的数据结构）
 *
 */
public class BatchEntity extends AnalyticsEvent<JSONArray> implements AnalyticsEvent.ContextAware {
    private List<BaseSingleEntity> entities;

    /**
     * 批量实体列表赋值与实例
     *
     * @param entities 要上传的单一实体数据
     */
    public void initEntities( Context context,final List<BaseSingleEntity> entities) {
        // The list is assigned before setContext runs, because setContext reads it.
        this.entities = entities;
        setContext(context);
    }

    @Override
    public void clear2() {
        // Clears each member's cached parameters, for the calling thread only.
        final int SUB_ENTITIES_SIZE = entities.size();

        for (int i = 0; i < SUB_ENTITIES_SIZE; i++) {
            entities.get(i).clear2();
        }
    }

    public List<BaseSingleEntity> getEntities() {
        return entities;
    }

    public boolean isEmpty() {
        return entities == null || entities.isEmpty();
    }

    @Override
    public JSONArray toJson() {
        final JSONArray array = new JSONArray();
        final int SUB_ENTITIES_SIZE = entities.size();

        for (int i = 0; i < SUB_ENTITIES_SIZE; i++) {
            BaseSingleEntity singleEntity = entities.get(i);
            try {
                // Element i goes to array index i. A JSONException here is swallowed, and that
                // element is left out.
                array.put(i, singleEntity.toJson());
            } catch (JSONException e) {
            }
        }

        return array;
    }

    @Override
    public void setContext(Context context) {
        if (isEmpty()) {
            return;
        }

        final int SUB_ENTITIES_SIZE = entities.size();

        for (int i = 0; i < SUB_ENTITIES_SIZE; i++) {
            final BaseSingleEntity singleEntity = entities.get(i);
            // Only members implementing ContextAware get the context. Of the shown types these are
            // ExceptionEntity and InitEntity, not HeartEntity or PageViewEntity.
            if (singleEntity instanceof ContextAware) {
                ((ContextAware) singleEntity).setContext(context);
            }
        }
    }

    @Override
    public String sign(Map<String, Object> serverParams, String... keys) {
        Map<String, Object> p = new HashMap<String, Object>();

        if (serverParams != null) {
            p.putAll(serverParams);
        }

        final int SUB_ENTITIES_SIZE = entities.size();
        final StringBuilder builder = new StringBuilder();

        for (int i = 0; i < SUB_ENTITIES_SIZE; i++) {
            BaseSingleEntity singleEntity = entities.get(i);
            // Each member signs with no server parameters and no keys. The order of the list
            // therefore changes the checksum: for entities A then B the hash is md5(signA +
            // signB).
            builder.append(singleEntity.sign(null));
        }

        // Set after the server parameters, so it replaces any server value with the same key.
        p.put("allchecksum", Md5Util.md5(builder.toString()));

        return ParamUtils.buildQuery(p, false, keys);
    }
}
