// Stand-in for HelpShift 4.x com.helpshift.support.Metadata (not on Maven Central).
package com.helpshift.support;

import java.util.Map;

/**
 * Data and tags sent along with a conversation.
 */
public class Metadata {

    public Metadata(Map<String, Object> data, String[] tags) {
    }
}
