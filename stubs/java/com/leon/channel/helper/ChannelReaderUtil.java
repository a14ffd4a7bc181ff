// Stand-in for the channel reader library (reads a channel id written into the APK signing block): the build
// writes no channel block, so there is no channel.
package com.leon.channel.helper;

import android.content.Context;

public class ChannelReaderUtil {
    /**
     * The channel written into the APK; the build writes none, so there is none.
     */
    public static String getChannel(Context context) {
        return null;
    }
}
