/*
 * Overseas anti-spam plugin that does nothing when constructed and answers method-support queries
 * against a method list that is empty.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class AntiSpamOverseas implements IAntiSpam{

    private String[] supportedMethods = new String[]{

    };

    public AntiSpamOverseas(Activity activity){

    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods,method);
    }

}
