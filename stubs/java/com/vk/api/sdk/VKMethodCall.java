// Stand-in for the VK Android SDK (com.vk.api.sdk.VKMethodCall; AAR, not on Maven Central).
package com.vk.api.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class VKMethodCall {
    private final String method;
    private final Map<String, String> args;

    private VKMethodCall(Builder builder) {
        method = builder.method;
        args = builder.args;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public static class Builder {
        private String method;
        private final Map<String, String> args = new LinkedHashMap<>();

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /**
         * The version is dropped in this stub, while the SDK's call sends it as the API version.
         */
        public Builder version(String version) {
            return this;
        }

        public Builder args(String key, Object value) {
            args.put(key, String.valueOf(value));
            return this;
        }

        public VKMethodCall build() {
            return new VKMethodCall(this);
        }
    }
}
