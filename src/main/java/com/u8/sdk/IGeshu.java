/*
 * Event-reporting plugin, type 15, whose upload tuning is a set of setter and getter pairs.
 */
package com.u8.sdk;

import java.util.Properties;

public interface IGeshu extends IPlugin {

    int PLUGIN_TYPE = 15;

    void onEvent(String eventId, Properties eventProperties);

    void onBeginEvent(String eventId,  Properties eventProperties);

    void onEndEvent(String eventId,  Properties eventProperties);

    /**
     * The setter takes a String while the getter returns an int, so a caller cannot pass the
     * getter's result straight back to the setter.
     */
    void setUploadStrategyType(String uploadStrategyType);

    int getUploadStrategyType();

    void setEnableSmartReporting(boolean enableSmartReporting);

    boolean getEnableSmartReporting();

    void setMaxBatchReportCount(int maxBatchReportCount);

    int getMaxBatchReportCount();

    void setSessionTimoutMillis(long sessionTimoutMillis);

    long getSessionTimoutMillis();

    void setUploadPeriodMinutes(int uploadPeriodMinutes);

    int getUploadPeriodMinutes();


}
