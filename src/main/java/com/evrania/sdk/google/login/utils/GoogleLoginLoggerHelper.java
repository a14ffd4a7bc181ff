/*
 * Lazily created singleton holding the debug flag that GoogleLoginLogger checks before each write.
 */
package com.evrania.sdk.google.login.utils;

public class GoogleLoginLoggerHelper {

    /**
     * Volatile so the double-checked locking below publishes a fully constructed instance to other
     * threads.
     */
    private static volatile GoogleLoginLoggerHelper instance = null;

    private boolean debugOn = true;

    private GoogleLoginLoggerHelper() {
    }

    public static GoogleLoginLoggerHelper getInstance() {
        if (instance == null) {
            synchronized (GoogleLoginLoggerHelper.class) {
                // Rechecked under the lock so two threads passing the first check create only one
                // instance.
                if (instance == null) {
                    instance = new GoogleLoginLoggerHelper();
                }
            }
        }

        return instance;
    }

    public boolean isDebugOn() {
        return debugOn;
    }
}
