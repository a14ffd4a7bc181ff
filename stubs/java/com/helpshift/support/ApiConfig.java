// Stand-in for HelpShift 4.x com.helpshift.support.ApiConfig (not on Maven Central).
package com.helpshift.support;

import com.helpshift.support.flows.Flow;

import java.util.List;

public class ApiConfig {

    private final boolean showSearchOnNewConversation;
    private final List<Flow> customContactUsFlows;
    private final Metadata customMetadata;

    private ApiConfig(Builder builder) {
        showSearchOnNewConversation = builder.showSearchOnNewConversation;
        customContactUsFlows = builder.customContactUsFlows;
        customMetadata = builder.customMetadata;
    }

    public boolean isShowSearchOnNewConversation() {
        return showSearchOnNewConversation;
    }

    public List<Flow> getCustomContactUsFlows() {
        return customContactUsFlows;
    }

    public Metadata getCustomMetadata() {
        return customMetadata;
    }

    public static class Builder {
        private boolean showSearchOnNewConversation;
        private List<Flow> customContactUsFlows;
        private Metadata customMetadata;

        public Builder setShowSearchOnNewConversation(boolean show) {
            showSearchOnNewConversation = show;
            return this;
        }

        public Builder setCustomContactUsFlows(List<Flow> flows) {
            customContactUsFlows = flows;
            return this;
        }

        public Builder setCustomMetadata(Metadata metadata) {
            customMetadata = metadata;
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(this);
        }
    }
}
