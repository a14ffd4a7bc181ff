// Stand-in for HelpShift 4.x com.helpshift.support.Metadata (not on Maven Central).
package com.helpshift.support;

import java.util.Map;

/**
 * Data and tags sent along with a conversation.
 */
public class Metadata {

    private final Map<String, Object> data;
    private final String[] tags;

    public Metadata(Map<String, Object> data, String[] tags) {
        this.data = data;
        this.tags = tags;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public String[] getTags() {
        return tags;
    }
}
