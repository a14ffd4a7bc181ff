/*
 * Calls the advertising-id service over a raw Binder transaction instead of generated AIDL stubs.
 * It writes the interface token, sends the call, and reads the id string from the reply.
 */
package com.nd.union.util.advert;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 广告标识服务的 Binder 调用：getId
 */
class AdvertisingInterface {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private final IBinder binder;

    AdvertisingInterface(IBinder binder) {
        this.binder = binder;
    }

    String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(1, data, reply, 0);
            // Rethrows a failure the remote side reported, before the reply string is read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }
}
