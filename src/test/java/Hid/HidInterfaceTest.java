/*
 * Sends a coefficient list longer than one report, reads it back whole, and checks that the "????"
 * reply to an unknown command becomes an IOException.
 */
package Hid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;

public class HidInterfaceTest {

    @Test
    public void longCommandAndReplyGoThroughWholeAndUnknownIsRefused() throws IOException {
        HidInterface intf = new HidInterface();
        intf.connect();
        // Each value is already in Double.toString form, since the device reparses and reformats
        // stored coefficients. The reply is far longer than the 62-byte report payload.
        String coefficients = "1.23456789E-4,-2.3456789,3.456789E-5,4.56789E-6,5.6789,-6.789,7.89,8.9E-8,9.87654321,-1.0E-10,11.111111,12.121212";

        intf.transact("CCOEF " + coefficients);

        assertEquals(coefficients, intf.transact("CCOEF?"));
        IOException e = assertThrows(IOException.class, () -> intf.transact("NOSUCHCOMMAND"));
        assertEquals("Logger responds: ????", e.getMessage());
    }
}
