// Stand-in for com.appsflyer.AFInAppEventParameterName (AppsFlyer SDK): the event parameter names used.
package com.appsflyer;

public interface AFInAppEventParameterName {
    String CONTENT_ID = "af_content_id";
    String REVENUE = "af_revenue";
    String CURRENCY = "af_currency";
}
