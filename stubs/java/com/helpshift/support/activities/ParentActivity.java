// Stand-in for HelpShift 4.x com.helpshift.support.activities.ParentActivity (not on Maven Central):
// the FAQ screen, built in code.
package com.helpshift.support.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.helpshift.support.ApiConfig;
import com.helpshift.support.Support;
import com.helpshift.support.flows.Flow;

/**
 * A title and one line per contact-us flow of the config that Support.showFAQs was given.
 */
public class ParentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        list.setPadding(32, 32, 32, 32);
        TextView title = new TextView(this);
        title.setText("FAQ");
        title.setTextSize(24);
        title.setTextColor(Color.BLACK);
        list.addView(title);
        ApiConfig config = Support.getShownConfig();
        if (config != null && config.getCustomContactUsFlows() != null) {
            for (Flow flow : config.getCustomContactUsFlows()) {
                if (flow == null) {
                    continue;
                }
                TextView item = new TextView(this);
                item.setText(flow.getLabel(this));
                item.setTextSize(18);
                item.setTextColor(Color.DKGRAY);
                item.setPadding(0, 24, 0, 0);
                list.addView(item);
            }
        }
        // Only these lines are shown here, whereas HelpShift's screen loads FAQ sections from its
        // server.
        setContentView(list);
    }
}
