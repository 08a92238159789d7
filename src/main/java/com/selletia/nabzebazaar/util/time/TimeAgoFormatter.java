/*
 * Turns an elapsed time, taken in seconds, into a localised phrase: "now", then minutes, hours,
 * days or weeks.
 */
package com.selletia.nabzebazaar.util.time;

import android.content.res.Resources;

import com.selletia.nabzebazaar.R;

public final class TimeAgoFormatter {

    public static String timeAgo(Resources resources, final long time) {
        String timeAgo;
        // Anything under 60, zero and negatives included, gives "now".
        if (time > 0 && time/60 > 0) {
            long min = time / 60;
            if (min < 60) {
                timeAgo = resources.getString(R.string.min_ago, min);
            } else {
                long hour = min / 60;
                if (hour < 24) {
                    // Rounds up from 45 minutes: 104 gives 1 and 105 gives 2, while 1439 shows 24.
                    timeAgo = resources.getString(R.string.hour_ago, (min + 15) / 60);
                } else {
                    long day = hour / 24;
                    if (day < 7) {
                        // Rounds up from 18 hours: 41 gives 1 and 42 gives 2.
                        timeAgo = resources.getString(R.string.day_ago, (hour + 6) / 24);
                    } else {
                        // Rounds up from 6 days: 12 gives 1 and 13 gives 2.
                        timeAgo = resources.getString(R.string.week_ago, (day + 1) / 7);
                    }
                }
            }
        } else {
            timeAgo = resources.getString(R.string.now);
        }

        return timeAgo;
    }
}
