/*
 * Holds one process-wide set of device ids that chained callbacks fill in. init sets androidId at
 * once and then asks for the OAID. Whether that succeeds or fails, init starts the union-id step
 * with a DeviceIdCallback that carries this helper, the context and the listener. The listener is
 * given to that chain rather than called here.
 */
package com.nd.analytics.common.utils.device;

import android.content.Context;

import com.nd.device.NdDeviceUtils;
import com.nd.union.util.OAIDProxyInvoke;

/**
 * 依次获取 androidId、OAID、统一设备ID、AAID 与热云ID，全部取得后一次回调。
 */
public class DeviceHelper {

    private static DeviceHelper instance;

    /**
     * The fields are package-private so the callback classes in this package can write them
     * directly. They start empty, so a step that fails leaves an empty string.
     */
    String unionDeviceId = "";
    String oaid = "";
    String androidId = "";
    String aaid = "";

    public static synchronized DeviceHelper getInstance() {
        if (instance == null) {
            instance = new DeviceHelper();
        }
        return instance;
    }

    public void init(final Context context, final DeviceIdsListener listener) {
        androidId = NdDeviceUtils.getAndroidId(context);
        NdDeviceUtils.getOaid(context, new OAIDProxyInvoke.InvokeCallback() {
            @Override
            public void onSuccess(String oaId) {
                oaid = oaId;
                NdDeviceUtils.getUnionDeviceId(context, new DeviceIdCallback(DeviceHelper.this, context, listener));
            }

            @Override
            public void onFailed(String errMsg) {
                // On failure, oaid keeps its previous value (empty on a first run) and the chain
                // still goes on.
                NdDeviceUtils.getUnionDeviceId(context, new DeviceIdCallback(DeviceHelper.this, context, listener));
            }
        });
    }

    public String getUnionDeviceId() {
        return unionDeviceId;
    }

    public String getOaid() {
        return oaid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public interface DeviceIdsListener {
        void onDeviceIds(String unionDeviceId, String oaid, String androidId, String aaid, String reyunId);
    }
}
