// Stand-in for HelpShift 4.x com.helpshift.support.flows.ConversationFlow (not on Maven Central).
package com.helpshift.support.flows;

import android.content.Context;

import com.helpshift.support.ApiConfig;

/**
 * Opens a conversation with support, optionally with its own config (metadata, tags).
 */
public class ConversationFlow implements Flow {

    private final String label;
    private final int labelResId;

    public ConversationFlow(String label) {
        this.label = label;
        this.labelResId = 0;
    }

    public ConversationFlow(int labelResId) {
        this(labelResId, null);
    }

    /**
     * The config is ignored, unlike HelpShift, where the conversation this flow opens uses it.
     */
    public ConversationFlow(int labelResId, ApiConfig config) {
        this.label = null;
        this.labelResId = labelResId;
    }

    @Override
    public String getLabel(Context context) {
        return label != null ? label : context.getString(labelResId);
    }
}
