// Stand-in for HelpShift 4.x com.helpshift.support.ApiConfig (not on Maven Central).
package com.helpshift.support;

import com.helpshift.support.flows.Flow;

import java.util.List;

public class ApiConfig {

    private final List<Flow> customContactUsFlows;

    private ApiConfig(Builder builder) {
        customContactUsFlows = builder.customContactUsFlows;
    }

    public List<Flow> getCustomContactUsFlows() {
        return customContactUsFlows;
    }

    public static class Builder {
        private List<Flow> customContactUsFlows;

        /**
         * Ignored here, whereas HelpShift uses it to offer FAQ search when a new conversation
         * starts.
         */
        public Builder setShowSearchOnNewConversation(boolean show) {
            return this;
        }

        public Builder setCustomContactUsFlows(List<Flow> flows) {
            customContactUsFlows = flows;
            return this;
        }

        public Builder setCustomMetadata(Metadata metadata) {
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(this);
        }
    }
}
