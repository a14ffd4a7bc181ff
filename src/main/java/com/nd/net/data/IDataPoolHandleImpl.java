/*
 * Process-wide registry of NetworkTraceModel records keyed by request id; NetworkListener fills
 * them and an entry stays until removeNetworkTraceModel is called with its id.
 */
package com.nd.net.data;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * 按请求ID保存网络请求的时间记录
 */
public class IDataPoolHandleImpl {

    private static final IDataPoolHandleImpl instance = new IDataPoolHandleImpl();

    private final Map<String, NetworkTraceModel> models = new ConcurrentHashMap<String, NetworkTraceModel>();

    public static IDataPoolHandleImpl getInstance() {
        return instance;
    }

    /**
     * 没有记录时新建一条
     */
    public NetworkTraceModel getNetworkTraceModel(String id) {
        // ConcurrentHashMap rejects null keys, so a null id throws NullPointerException.
        NetworkTraceModel model = models.get(id);
        if (model == null) {
            model = new NetworkTraceModel();
            models.put(id, model);
        }
        return model;
    }

    public void removeNetworkTraceModel(String id) {
        models.remove(id);
    }
}
