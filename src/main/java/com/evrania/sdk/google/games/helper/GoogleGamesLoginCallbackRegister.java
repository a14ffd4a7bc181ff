/*
 * Process-wide single slot for the game's login callback. The game registers it before sign-in;
 * the sign-in activity reads it when the flow ends, calls one outcome method and unregisters it,
 * so a finished flow does not notify it again.
 */
package com.evrania.sdk.google.games.helper;

import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;

/**
 * This is a register for {@link R2GoogleGamesLoginCallback}
 */
public class GoogleGamesLoginCallbackRegister {
    private static GoogleGamesLoginCallbackRegister SINGLETON = null;
    private R2GoogleGamesLoginCallback registry;

    private GoogleGamesLoginCallbackRegister() {
    }

    /**
     * Creates the instance lazily, checking again under the class lock so concurrent first calls
     * get the same one.
     */
    public static GoogleGamesLoginCallbackRegister getInstance() {
        if (SINGLETON == null) {
            synchronized (GoogleGamesLoginCallbackRegister.class) {
                if (SINGLETON == null) {
                    SINGLETON = new GoogleGamesLoginCallbackRegister();
                }
            }
        }

        return SINGLETON;
    }

    /**
     * register a callback
     */
    public void register(R2GoogleGamesLoginCallback callback) {
        // Replaces any earlier callback, so only the latest one is notified.
        registry = callback;
    }

    /**
     * unregister
     */
    public void unregister() {
        registry = null;
    }

    /**
     * get the register callback
     */
    public R2GoogleGamesLoginCallback getCallback() {
        return registry;
    }
}
