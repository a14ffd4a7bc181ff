/*
 * Produces random UUID strings in the 36-character hyphenated form.
 */
package com.evrania.sdk.common.utils;

import java.util.UUID;

public class UUIDFactory {

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }
}
