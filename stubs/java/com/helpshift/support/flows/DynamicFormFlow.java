// Stand-in for HelpShift 4.x com.helpshift.support.flows.DynamicFormFlow (not on Maven Central).
package com.helpshift.support.flows;

import android.content.Context;

import java.util.List;

/**
 * A sub-list of flows under one label.
 */
public class DynamicFormFlow implements Flow {

    private final int labelResId;

    /**
     * The flows are ignored, unlike HelpShift, which shows them as the sub-list.
     */
    public DynamicFormFlow(int labelResId, List<Flow> flows) {
        this.labelResId = labelResId;
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(labelResId);
    }
}
