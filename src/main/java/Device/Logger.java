/*
 * Talks to a data logger over an HidInterface by sending text commands and parsing the text
 * replies. Queries end in '?' and return one value or a comma-separated list, while most setters
 * send a command name, a space and the value through transact and ignore the reply. bootstrap uses
 * send alone and reads nothing back. getAll copies the device's settings and readings into the
 * public fields, which print then shows, so those fields hold only what the last getAll read.
 * adjustClockCalibration combines the time and datum queries with the current calibration to
 * compute a new calibration and write it.
 */
package Device;

import Hid.HidInterface;

import java.io.IOException;

public class Logger
{
    public static final String Rev="1.01";


    public  String SN;
    public  String softwareRevision;
    public  int sampleInterval;
    public  Double MainBatteryVoltage;
    public  Double BackupBatteryVoltage;
    public  Double Temperature;
    public  double clockFreqAdjustment;
    public  long clockDatum;
    public  double clockCal;

    private final HidInterface intf;


    public Logger(HidInterface intf) throws IOException
    {
        this.intf = intf;
    }


    public Double adjustClockCalibration(int timeerror) throws IOException
    {
        long measurementinterval = getTime() - getClockDatum();

        // Rejects spans under 500000 in the units that TIME? and CLOCKDATUM? return (the message
        // calls them seconds), and this includes a datum later than the device time.
        if (measurementinterval < 500000)
        {
            throw new IOException("Insufficient elapsed time (" + measurementinterval + " (sec))");

        }

        double observedErrorPpm = ((double) timeerror) / measurementinterval * 1000000;
        double currentAdjPpm = this.getClockFrequencyAdjustment();

        // Removing the correction already in effect gives the error the uncorrected clock would
        // show. Example: timeerror 10 over 1000000 gives 10 ppm, and with a current adjustment of
        // 2 this leaves 8, so 47 asks for -8.
        double unadjustedErrorPpm = observedErrorPpm - currentAdjPpm;

        double adjustmentrequired = -unadjustedErrorPpm;

        int adjustment;
        // The rounded step count is used only for the range check. Positive requirements use a
        // step of 4.34 and negative ones 2.17, so -8 becomes round(-3.69) = -4 steps.
        if (adjustmentrequired >= 0)
        {
            adjustment = (int) Math.round(adjustmentrequired / (4.34));
        }
        else
        {
            adjustment = (int) Math.round(adjustmentrequired / (2.17));
        }

        // Fails once the step count reaches 64 either way, roughly above +275.6 ppm or below
        // -137.8 ppm. The unrounded ppm value, not the step count, is what gets stored.
        if (Math.abs(adjustment) >= 64)
        {
            throw new IOException("Insufficent adjustability (" + adjustment + " (ppm))");
        }

        this.setClockFreqAdjustment(adjustmentrequired);
        return adjustmentrequired;
    }


    public void bootstrap() throws IOException
    {
        intf.send("BOOTSTRAP");
    }

    public double measureBattery() throws IOException
    {
        String ss = intf.transact("BATTERY?");

        String[] ps = ss.split(",");


        return Double.parseDouble(ps[0]);

    }

    private void measureSystem() throws IOException
    {
        String ss = intf.transact("BATTERY?");

        String[] ps = ss.split(",");


        this.MainBatteryVoltage = Double.parseDouble(ps[0]);

        this.BackupBatteryVoltage = Double.parseDouble(ps[1]);

        this.Temperature = Double.parseDouble(ps[2]);
    }

    public double measureTemperature() throws IOException
    {
        String ss = intf.transact("BATTERY?");
        String[] ps = ss.split(",");
        return Double.parseDouble(ps[2]);
    }

    /**
     * Issues SN?, OSREV?, SAMPLEINTERVAL?, BATTERY?, then CLOCKCAL?, CLOCKDATUM? and CLOCKCAL?
     * again. A failure part way leaves the earlier fields updated and the later ones unchanged.
     */
    public void getAll() throws IOException
    {
        this.SN = getSN();
        this.softwareRevision = getSoftwareRevision();
        this.sampleInterval = getSampleInterval();

        this.measureSystem();

        this.clockFreqAdjustment = this.getClockFrequencyAdjustment();
        this.clockDatum = this.getClockDatum();
        this.clockCal = this.getClockFrequencyAdjustment();
    }

    public double getClockFrequencyAdjustment() throws IOException
    {
        return Double.parseDouble(intf.transact("CLOCKCAL?"));
    }

    public long getClockDatum() throws IOException
    {
        return Long.parseLong(intf.transact("CLOCKDATUM?"));

    }

    public int getSampleInterval() throws IOException
    {
        return Integer.parseInt(intf.transact("SAMPLEINTERVAL?"));

    }

    public String getSoftwareRevision() throws IOException
    {
        return intf.transact("OSREV?");

    }

    public String getSN() throws IOException
    {
        return intf.transact("SN?");

    }

    public long getTime() throws IOException
    {
        return Long.parseLong(intf.transact("TIME?"));

    }

    public void print()  //print local values from the class
    {
        System.out.println("SN: " + this.SN + " OSRev: " + this.softwareRevision);
        System.out.println("Sample Interval: " + this.sampleInterval);
        System.out.println("Main Bat: " + this.MainBatteryVoltage + " BU Bat: " + this.BackupBatteryVoltage + " Temperature: " + this.Temperature);
        System.out.println("Clock Freq Adj: " + this.clockFreqAdjustment + " Datum: " + this.clockDatum);

    }

    public void setClockFreqAdjustment(double ppm) throws IOException
    {

        intf.transact("CLOCKCAL " + ppm);
    }


    public void setSampleInterval(int sampleinterval) throws IOException
    {
        intf.transact("SAMPLEINTERVAL " + sampleinterval);

    }

    public void setSN(String sn) throws IOException
    {
        intf.transact("SN" + sn);

    }

    public void setTime(long time) throws IOException
    {
        intf.transact("TIME " + time);

    }



}
