/*
 * Turns a millisecond timestamp into a localized relative label by comparing it with the current
 * time.
 */
package com.nd.overseas.util;

import android.content.Context;

import com.nd.overseas.r.Res;
import com.nd.paysdk.core.utils.LanguageUtils;

public class TimestampFormatter {
    public static String formatTimeAgo(Context context, long timestamp) {
        // Zero and negative timestamps give the unknown label. A timestamp in the future makes the
        // difference negative, so it falls into the just-now label.
        if (timestamp <= 0){
            return LanguageUtils.getString(context, Res.string.nd_login_timestamp_unknown);
        }
        // 计算当前时间与给定时间的秒数差值
        long currentTimeMillis = System.currentTimeMillis();
        // Buckets use floor division on whole seconds: under 60 s is just now, then minutes,
        // hours, and days up to 30 days (2592000 s), then the month-ago label; e.g. 7199 s gives 1
        // hour and 119 s gives 1 minute.
        long timeDiffSeconds = (currentTimeMillis - timestamp) / 1000;

        if (timeDiffSeconds < 60) {
            return LanguageUtils.getString(context, Res.string.nd_login_timestamp_just_now);
        } else if (timeDiffSeconds < 3600) {
            long minutes = timeDiffSeconds / 60;
            return LanguageUtils.getString(context, Res.string.nd_login_timestamp_format_minuter, minutes);
        } else if (timeDiffSeconds < 86400) {
            long hours = timeDiffSeconds / 3600;
            return LanguageUtils.getString(context, Res.string.nd_login_timestamp_format_hour, hours);
        } else if (timeDiffSeconds < 2592000) {
            long days = timeDiffSeconds / 86400;
            return LanguageUtils.getString(context, Res.string.nd_login_timestamp_format_day, days);
        } else {
            return LanguageUtils.getString(context, Res.string.nd_login_timestamp_month_ago);
        }
    }
}
