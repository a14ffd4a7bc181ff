/*
 * Nested interfaces that group the string and int constants used by the analytics component.
 * NdAnalyticsComponent reads Code.REGISTER and Name.REGISTER for the channel register event, and
 * ErrorType.EXCEPTION as the type of every exception it reports.
 */
package com.nd.union.component.ndanalytics;

public interface Event {

    // 事件代码
    public interface Code {

        /**
         * Sent together with Name.REGISTER as a custom event after each register call, next to the
         * SDK's own register event.
         */
        public static final String REGISTER = "channel_register";
        public static final String LOGOUT = "sdk_logout";
        /**
         * These three code strings equal the literals onStandardEvent compares against to cache
         * role data; editing one here does not change that comparison.
         */
        public static final String ENTER_GAME = "sdk_enter_game";
        public static final String UPGRADE_LEVEL = "sdk_upgrade_role";
        public static final String CREATE_ROLE = "sdk_create_role";

    }

    public interface Category {

    }
    
    // 事件名称
    public interface Name {

        public static final String REGISTER = "渠道注册";
    }

    public interface PurchaseType {

        public static final String PAY = "PAY";
        public static final String FAIL = "FAIL";
        public static final String RECHARGE = "RECHARGE";
    }

    public interface ErrorType {

        public static final int CRASH = 1;
        public static final int EXCEPTION = 2;
        public static final int STUCK = 3;
        public static final int ANR = 4;
    }

    public interface RunEnv {

        public static final int INLAND_PRODUCT = 0;
        public static final int OVERSEAS_PRODUCT = 0;
        public static final int SANDBOX = 0;
    }
}
