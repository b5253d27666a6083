// Stand-in for trinea android-common TimeUtils (not served by any registry).
package cn.trinea.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private TimeUtils() {
    }

    /** Formats milliseconds as "yyyy-MM-dd HH:mm:ss" in the default time zone. */
    public static String getTime(long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timeInMillis));
    }
}
