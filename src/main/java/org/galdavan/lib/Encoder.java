package org.galdavan.lib;

import java.io.IOException;

/**
 * Errors during encoding reach the Callback; only prepare declares an IOException.
 */
interface Encoder {

    void setCallback(Callback callback);

    void prepare() throws IOException;

    void stop();

    void release();

    interface Callback {

        /**
         * Called when an error occurs while encoding.
         *
         * @param e       Exception object which occurred.
         * @param encoder Encoder which caused error.
         */
        void onError(Encoder encoder, Exception e);

    }

}
