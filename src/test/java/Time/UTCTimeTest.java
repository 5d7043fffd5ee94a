/*
 * Pins both UTC formats of one timestamp: the display form and the file-name form.
 */
package Time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class UTCTimeTest {

    @Test
    public void timestampsAreWrittenInUTC() {
        assertEquals("Tue 11-14-2023 22:13:20 UTC", UTCTime.getUTCDateFromTimestamp(1700000000L));
        String fileNameDate = UTCTime.getUTCFileNameDateFromTimestamp(1700000000L);
        assertEquals("2023-11-14 22-13-20 UTC", fileNameDate);
        // The file-name form must avoid ':' and '/', which cannot appear in file names on common
        // file systems.
        assertFalse(fileNameDate.contains(":") || fileNameDate.contains("/"));
    }
}
