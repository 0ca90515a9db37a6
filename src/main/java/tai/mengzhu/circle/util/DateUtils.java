/*
 * Formats the current moment to the minute, using the device's default locale and time zone, with
 * a new formatter on every call.
 */
package tai.mengzhu.circle.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }
}
