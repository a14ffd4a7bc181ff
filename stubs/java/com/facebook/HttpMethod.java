// Stand-in for the Facebook SDK's com.facebook.HttpMethod (AAR, not on Maven Central).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
