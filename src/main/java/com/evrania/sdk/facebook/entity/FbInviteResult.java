package com.evrania.sdk.facebook.entity;

/**
 * An app invite that was sent; Facebook gives no data back for it.
 */
public class FbInviteResult {
}
