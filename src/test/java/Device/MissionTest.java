/*
 * Exercises Mission against the connected device. Every setter is written and then read back
 * through getAll, the measurement commands are sent in begin, measure, test, end order, and
 * MiniDOTRaw readings are sorted.
 */
package Device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import Hid.HidInterface;

public class MissionTest
{
    private Mission mission;

    @Before
    public void connect() throws IOException
    {
        HidInterface intf = new HidInterface();
        intf.connect();
        mission = new Mission(intf);
    }

    @Test
    public void settingsReadBack() throws IOException
    {
        // The coefficient counts of 12, 9, 5 and 2 match what the device starts with, and each
        // array differs from its starting one, so the read-back cannot pass by accident.
        double[] c = { -0.25, 1.5E-3, 2.5E-5, 1.1, -3.3E-2, 4.4E-4, 7.5, 0.125, -2.5E-3, 1.0E-5, 0.3, -0.01 };
        double[] m = { 1.5, -2.5E-2, 3.5E-4, 5.5E-6, 0.75, 1.25E-3, -4.5E-5, 2.5E-7, 0.4 };
        double[] t = { 24.0, -0.5, 1.5E-3, -3.5E-6, 4.5E-9 };
        double[] z = { 0.1, 0.9 };

        mission.setCalTime(1700000000L);
        mission.setMode(Mission.CALMODE);
        mission.setCCOEF(c);
        mission.setMAGCOEF(m);
        mission.setTCOEF(t);
        mission.setZCOEF(z);
        mission.getAll();

        assertEquals(1700000000L, mission.timeOfLastCalibration);
        assertEquals(Mission.CALMODE, mission.mode);
        // Delta 0 holds because each double survives the round trip through its decimal text
        // exactly.
        assertArrayEquals(c, mission.CCoef, 0);
        assertArrayEquals(m, mission.MagCoef, 0);
        assertArrayEquals(t, mission.TCoef, 0);
        assertArrayEquals(z, mission.ZCoef, 0);
    }

    @Test
    public void measurementCommandsGoThrough() throws IOException
    {
        mission.measureBegin();
        String[] reading = mission.measure().split(",");
        mission.performDOTest(Mission.ACTIVATE_AC);
        mission.measureEnd();

        // Only the field count is checked: the reading is three comma-separated values.
        assertEquals(3, reading.length);
    }

    @Test
    public void readingsSortByMagnitude()
    {
        // The first constructor argument is Mag, and MiniDOTRaw's natural order sorts by it
        // ascending, as the assertions show.
        MiniDOTRaw[] readings = { new MiniDOTRaw(3, 0, 0), new MiniDOTRaw(1, 0, 0), new MiniDOTRaw(2, 0, 0) };

        Arrays.sort(readings);

        assertEquals(1, readings[0].Mag, 0);
        assertEquals(2, readings[1].Mag, 0);
        assertEquals(3, readings[2].Mag, 0);
    }
}
