/*
 * Initialization event that reports app, package, device, network, locale and install details.
 * Every context-based lookup needs setContext to have been called first. It overrides the base
 * appId with a global constant and removes the identity, event and session keys. MAC and client IP
 * are added only when their global switches equal 1.
 */
package com.nd.analytics.model.entity;

import android.content.Context;
import android.os.Build;

import com.nd.analytics.common.utils.NetUtils;
import com.nd.analytics.common.utils.device.AppInfoUtils;
import com.nd.analytics.common.utils.device.DeviceHelper;
import com.nd.analytics.common.utils.device.DeviceUtils;
import com.nd.analytics.common.utils.device.NetworkAddressUtils;
import com.nd.analytics.constant.ConstantParam;
import com.nd.device.NdDeviceUtils;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 初始化事件
 *
 */
public class InitEntity extends BaseSingleEntity implements AnalyticsEvent.ContextAware {

    private Context context;
    private String deviceType;
    private String externalSdkVersion;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void fillParams( Map<String, Object> map) {
        // Overwrites the appId set by the base class with the global value.
        map.put("appId", ConstantParam.app_id);
        map.put("appVersion", AppInfoUtils.getAppVersion(context));
        map.put("appVersionCode", AppInfoUtils.getAppVersionCode(context));
        map.put("appPackageName", AppInfoUtils.getPackageName(context));
        map.put("appPackageSign", AppInfoUtils.getPackageSign(context));
        map.put("sdkVersion", "2.4.2.25051201");
        map.put("channel", ConstantParam.channel);
        map.put("adChannel",ConstantParam.adChannel);
        map.put("deviceType", deviceType);
        // idfa, imsi and appList are always sent as empty strings.
        map.put("idfa", "");
        map.put("imei", DeviceUtils.getUniqueDeviceId(context));
        map.put("originalImei", NdDeviceUtils.getImei(context));
        // Only the value 1 adds the key. Any other value leaves "mac" out.
        if(ConstantParam.uploadMac == 1){
            map.put("mac", NetworkAddressUtils.getMacAddress(context));
        }
        map.put("imsi", "");
        map.put("resolution", DeviceUtils.getScreenResolution(context));
        map.put("cpu", DeviceUtils.getCpuAbis());
        map.put("cpuType", Build.HARDWARE + " " + Build.BOARD);
        map.put("appList", "");
        map.put("deviceBrand", DeviceUtils.getBrand());
        map.put("deviceModel", DeviceUtils.getDeviceMode());
        map.put("deviceName", DeviceUtils.getDeviceName());
        map.put("deviceBoard", DeviceUtils.deviceBoard());
        map.put("deviceManufacturer", DeviceUtils.getManufacturer());
        map.put("firmwareVersion", DeviceUtils.getFirmwareVersion());
        map.put("systemName", "Android");
        map.put("systemVersion", DeviceUtils.getSystemVersion());
        map.put("openGLVersion", DeviceUtils.getOpenGLVersion(context));
        if(ConstantParam.uploadClientIp == 1){
            map.put("clientIp", NetworkAddressUtils.getIpAddress(context));
        }
        map.put("country", Locale.getDefault().getCountry());
        map.put("carrier", NetUtils.getOperatorName(context));
        String[] networkModes = NetUtils.getNetworkState(context);
        // Index 0 is the mode and index 1 its code. Each is added only if present, with no empty
        // fallback as in ExceptionEntity.
        if (networkModes != null && networkModes.length > 0) {
            map.put("networkMode", networkModes[0]);
        }
        if (networkModes != null && networkModes.length > 1) {
            map.put("networkModeCode", networkModes[1]);
        }
        // AssertionError is caught too, so a failing lookup just omits "timezone" instead of
        // aborting the build.
        try {
            map.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        } catch (AssertionError | Exception exception){

        }
        map.put("language", Locale.getDefault().getLanguage());
        map.put("unionDeviceId", DeviceHelper.getInstance().getUnionDeviceId());
        map.put("oaid",DeviceHelper.getInstance().getOaid());
        map.put("androidId",DeviceHelper.getInstance().getAndroidId());
        map.put("externalSdkVersion",externalSdkVersion);
        long[] installTime = DeviceUtils.getInstallTime(context);
        // Both times are needed, and each is divided by 1000 with integer division. For example,
        // 1700000000123 becomes 1700000000.
        if(installTime != null && installTime.length > 1){
            map.put("firstInstallTime",installTime[0]/1000);
            map.put("overwriteInstallTime",installTime[1]/1000);
        }

        map.put("installSource", DeviceUtils.getInstallSource(context));
        // Boolean checks are sent as 1 or 0. The Play login status is passed on as returned.
        map.put("isHarmony", DeviceUtils.isHarmonyOs()?1:0);
        map.put("harmonySystemVersion", DeviceUtils.getHarmonyVersion());

        map.put("googleServiceEnable",DeviceUtils.isGooglePlayEnable(context)?1:0);
        map.put("googleStoreUserLoginStatus", DeviceUtils.isLoginGooglePlay(context));
        map.put("aaid",DeviceUtils.getAaid());
        map.put("reyunDeviceId",DeviceUtils.getReyunId());

        // These keys are removed after the base map is filled, so this event never carries them.
        map.remove("identityCode");
        map.remove("eventId");
        map.remove("sessionId");
    }
    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public void setExternalSdkVersion(String externalSdkVersion) {
        this.externalSdkVersion = externalSdkVersion;
    }
}
