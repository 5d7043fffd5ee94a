package Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class UTCTime {
    
    public static long getUTCTime() {
        // Integer division drops the milliseconds. The epoch count does not depend on the local
        // time zone.
        return new GregorianCalendar().getTimeInMillis() / 1000;

    }
    
    public static String getUTCDate() {
        return getUTCDateFromTimestamp(getUTCTime());
    }

    // timestamps are whole seconds since 1970, as getUTCTime() returns them
    public static String getUTCDateFromTimestamp(long timestamp) {
        return format("EEE MM-dd-yyyy HH:mm:ss z", timestamp);
    }

    // no ':' or '/', so that it can stand in a file name on Windows, Mac and Linux
    public static String getUTCFileNameDateFromTimestamp(long timestamp) {
        return format("yyyy-MM-dd HH-mm-ss z", timestamp);
    }

    public static String getUTCFileNameDate() {
        return getUTCFileNameDateFromTimestamp(getUTCTime());
    }

    private static String format(String pattern, long timestamp) {
        // SimpleDateFormat is not thread-safe, so a new one is made per call.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        // Fixing the zone to UTC makes "z" print UTC, whatever the host's zone is.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date(timestamp * 1000));

    }
    
    
}
