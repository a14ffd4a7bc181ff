/*
 * Holds the key names for tracking-event parameters and the scope values that pick which analytics
 * services receive an event.
 */
package com.nd.union.model;

public interface UnionConstant {
    interface Param {
        //-------------Track事件通用参数---------------
        String EventCode = "eventCode";
        String EventName = "eventName";
        String EventParams = "eventParams";
        String EventExtra = "extra";
        /**
         * The value stored under this key is one of the TrackEventScope strings below.
         */
        String TrackEventScope = "trackEventScope";
        //通用参数eventCategory
        String EventCategory = "category";

        String EventType ="eventType";
    }

    /**
     * All targets every listed service, while NdAnalytics sends to that service alone.
     */
    interface TrackEventScope {
        //Firebase
        String Firebase = "Firebase";
        //Airbridge
        String Airbridge = "Airbridge";
        //只发送到NdAnalytics
        String NdAnalytics = "NdAnalytics";
        //Adjust
        String Adjust = "Adjust";
        //AppsFlyer
        String AppsFlyer = "AppsFlyer";

        //发送到NdAnalytics和Firebase、Airbridge、Adjust、AppsFlyer
        String All = "All";
    }
}
