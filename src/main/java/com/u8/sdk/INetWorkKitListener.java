/*
 * Single callback reporting an acceleration result as a boolean.
 */
package com.u8.sdk;

public interface INetWorkKitListener {
     void onAccelerationReulst(boolean ret);
}
