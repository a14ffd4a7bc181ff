// Stand-in for the VK Android SDK (com.vk.api.sdk.VKMethodCall; AAR, not on Maven Central).
package com.vk.api.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class VKMethodCall {
    private final String method;
    private final String version;
    private final Map<String, String> args;

    private VKMethodCall(Builder builder) {
        method = builder.method;
        version = builder.version;
        args = builder.args;
    }

    public String getMethod() {
        return method;
    }

    public String getVersion() {
        return version;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public static class Builder {
        private String method;
        private String version;
        private final Map<String, String> args = new LinkedHashMap<>();

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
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
