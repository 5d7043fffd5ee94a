/*
 * Checks Logger against the connected device. The getAll fields and the measure methods are
 * compared with raw replies from transact, the setters are read back through their getters, and
 * adjustClockCalibration is run for one accepted correction and two refused ones.
 */
package Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

import Hid.HidInterface;

public class LoggerTest
{
    private HidInterface intf;
    private Logger logger;

    @Before
    public void connect() throws IOException
    {
        intf = new HidInterface();
        intf.connect();
        logger = new Logger(intf);
    }

    @Test
    public void getAllAndMeasurementsReadTheLogger() throws IOException
    {
        // BATTERY? answers with comma-separated main voltage, backup voltage and temperature, in
        // the order the assertions below use.
        String[] battery = intf.transact("BATTERY?").split(",");

        logger.getAll();

        assertEquals(intf.transact("SN?"), logger.SN);
        assertEquals(intf.transact("OSREV?"), logger.softwareRevision);
        assertEquals(Integer.parseInt(intf.transact("SAMPLEINTERVAL?")), logger.sampleInterval);
        assertEquals(Double.parseDouble(battery[0]), logger.MainBatteryVoltage, 0);
        assertEquals(Double.parseDouble(battery[1]), logger.BackupBatteryVoltage, 0);
        assertEquals(Double.parseDouble(battery[2]), logger.Temperature, 0);
        assertEquals(Double.parseDouble(battery[0]), logger.measureBattery(), 0);
        assertEquals(Double.parseDouble(battery[2]), logger.measureTemperature(), 0);
    }

    @Test
    public void settingsReadBackAndBootstrapWaitsForNoReply() throws IOException
    {
        logger.setSampleInterval(300);
        logger.setSN("7450-654321");

        // The getters after bootstrap still read the right values, so bootstrap leaves the command
        // and reply exchange in step.
        logger.bootstrap();

        assertEquals(300, logger.getSampleInterval());
        assertEquals("7450-654321", logger.getSN());
    }

    @Test
    public void adjustClockCalibrationSetsCorrectionWithinLimits() throws IOException
    {
        // Seconds since the clock datum. With the datum ten days back, as the simulated logger
        // starts, this is about 864000, and a 10 s error gives -10 / 864000 * 1000000 ≈ -11.57
        // ppm.
        long interval = logger.getTime() - logger.getClockDatum();

        double adjustment = logger.adjustClockCalibration(10);

        assertEquals(-10.0 / interval * 1000000, adjustment, 0.01);
        assertEquals(adjustment, logger.getClockFrequencyAdjustment(), 0);
        // A correction of -1000 s asks for more than the adjustable range allows.
        IOException e = assertThrows(IOException.class, () -> logger.adjustClockCalibration(-1000));
        assertTrue(e.getMessage().startsWith("Insufficent adjustability"));

        // In the simulated logger, TIME also moves the clock datum, so the elapsed time is near
        // zero and any adjustment is refused. The 1 s allowance covers a second boundary passing
        // between the calls.
        logger.setTime(1700000000L);

        assertTrue(logger.getTime() - 1700000000L <= 1);
        e = assertThrows(IOException.class, () -> logger.adjustClockCalibration(0));
        assertTrue(e.getMessage().startsWith("Insufficient elapsed time"));
    }
}
