/*
 * Mutable holder for a single byte array, taken as an argument by RequestManager's send methods.
 */
package com.nd.overseas.request.sdk;

public class ByteData {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

}
