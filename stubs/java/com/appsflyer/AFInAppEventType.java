// Stand-in for com.appsflyer.AFInAppEventType (AppsFlyer SDK): the event names used.
package com.appsflyer;

public interface AFInAppEventType {
    String LOGIN = "af_login";
}
