/*
 * Logs in as a guest with an id stored on the device. getTempLoginId reuses the id saved through
 * R2NewTempLoginUtil, generates a UUID only when none is stored, saves it, and passes it to
 * onThirdPartyLoginFinished. As a result, the same id is sent on every launch for as long as the
 * stored value lasts.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.entity.response.ResponseLoginData;

public class R2LoginWithGuestId extends R2LoginWithThirdPartyUidBindedHelper
{

    public R2LoginWithGuestId(Activity act, R2Callback<ResponseLoginData> callback)
    {
        super(act, "5", callback);
    }

    @Override
    public void doThirdPartyLogin()
    {
    	onThirdPartyLoginFinished(getTempLoginId());
    }
    
    private String getTempLoginId()
    {
        String deviceUUID = R2NewTempLoginUtil.getTempLoginId(mainActivity.getApplicationContext());
        if (TextUtils.isEmpty(deviceUUID))
        {
            // 首次安装使用生产的UUID
            deviceUUID = generateTempLoginId();
        }

        // Saved on every call, even when the value just read back is unchanged.
        R2NewTempLoginUtil.saveTempLoginId(mainActivity.getApplicationContext(), deviceUUID);
        R2Logger.e("tempLoginId is ready");
        return deviceUUID;
    }
    
    private String generateTempLoginId()
    {
        return UUIDFactory.generateUUID();
    }
}
