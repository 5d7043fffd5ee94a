package Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class UTCTime {
    
    public static long getUTCTime() {
        Calendar currentGregorianDate = new GregorianCalendar();
        long timeInSeconds = currentGregorianDate.getTimeInMillis() / 1000;
        
        return timeInSeconds; 

    }
    
    public static String getUTCDate() {
        Calendar currentGregorianDate = new GregorianCalendar();
        Date currentDate = currentGregorianDate.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MM-dd-yyyy HH:mm:ss z");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String stringDate = dateFormat.format(currentDate);
        
        return stringDate; 

    }
    
    
}
