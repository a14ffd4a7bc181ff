// Stand-in for the VK Android SDK (com.vk.api.sdk.VKHttpPostCall; AAR, not on Maven Central).
package com.vk.api.sdk;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multipart upload: each part is a file Uri under a field name.
 */
public class VKHttpPostCall {
    private final String url;
    private final Map<String, Uri> files;

    private VKHttpPostCall(Builder builder) {
        url = builder.url;
        files = builder.files;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Uri> getFiles() {
        return files;
    }

    public static class Builder {
        private String url;
        private final Map<String, Uri> files = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder args(String name, Uri fileUri, String fileName) {
            files.put(name, fileUri);
            return this;
        }

        /**
         * timeout and retryCount are ignored here, as is the fileName given to args, while the
         * SDK's call applies them.
         */
        public Builder timeout(long timeout) {
            return this;
        }

        public Builder retryCount(int retryCount) {
            return this;
        }

        public VKHttpPostCall build() {
            return new VKHttpPostCall(this);
        }
    }
}
