/*
 * Reads and writes a device's calibration time, mode and four coefficient sets through the shared
 * HidInterface, and starts, runs and ends measurements. Coefficients travel as comma-separated
 * text: getCoef parses a reply into an array sized by the reply, and setCoef formats an array into
 * one command. getAll refreshes every public field from the device, and the starting arrays of 12,
 * 9, 5 and 2 zeros are replaced by whatever lengths the device returns.
 */
package Device;

import Hid.HidInterface;

import java.io.IOException;

public class Mission
{
    public static final String Rev = "1.00";


    public long timeOfLastCalibration;
    public int mode;

    public double[] CCoef = new double[12];
    public double[] MagCoef = new double[9];
    public double[] TCoef = new double[5];
    public double[] ZCoef = new double[2];

    public static final int CALMODE = 0;
    public static final int NORMALMODE = 1;
    public static final int FASTMODE = 2;
    public static final int SLOWMODE = 3;


    public static final int ACTIVATE_DC = 0;
    public static final int ACTIVATE_AC = 1;
    public static final int DEACTIVATE = 2;


    private final HidInterface intf;


    public Mission(HidInterface intf) throws IOException
    {
        this.intf = intf;
    }


    public void getAll() throws IOException
    {
        this.timeOfLastCalibration = getCalTime();
        this.mode = getCalFlag();
        this.CCoef = this.getCoef("CCOEF");
        this.MagCoef = this.getCoef("MAGCOEF");
        this.TCoef = this.getCoef("TCOEF");
        this.ZCoef = this.getCoef("ZCOEF");
    }

    public long getCalTime() throws IOException
    {
        return Integer.parseInt(intf.transact("CALTIME?"));

    }

    public int getCalFlag() throws IOException
    {
        return Integer.parseInt(intf.transact("MODE?"));

    }

    private double[] getCoef(String coeftype) throws IOException
    {
        String ss = intf.transact(coeftype + "?");
        String[] ps = ss.split(",");
        // The array length follows the reply, so 'a,b,c' gives three values. An empty reply splits
        // into one empty field, and Double.parseDouble then throws NumberFormatException.
        double[] c = new double[ps.length];
        for (int i = 0; i < ps.length; i++)
        {
            c[i] = Double.parseDouble(ps[i]);
        }

        return c;
    }



    /**
     * MBEGIN, MEASURE and MEND are sent as bare commands. Only measure returns the device's reply
     * text.
     */
    public void measureBegin() throws IOException
    {
        intf.transact("MBEGIN");

    }

    public void measureEnd() throws IOException
    {
        intf.transact("MEND");

    }

    public String measure() throws IOException
    {
        return intf.transact("MEASURE");

    }

    public void performDOTest(int test) throws IOException
    {
        intf.transact("MTEST " + test);

    }



    public void setCalTime(long caltime) throws IOException
    {
        intf.transact("CALTIME " + caltime);

    }

    public void setMode(int mode) throws IOException
    {
        intf.transact("MODE " + mode);

    }

    public void setCCOEF(double[] c) throws IOException
    {
        setCoef("CCOEF", c);

    }

    public void setMAGCOEF(double[] c) throws IOException
    {
        setCoef("MAGCOEF", c);

    }

    public void setTCOEF(double[] c) throws IOException
    {
        setCoef("TCOEF", c);

    }

    public void setZCOEF(double[] c) throws IOException
    {
        setCoef("ZCOEF", c);

    }

    private void setCoef(String coeftype, double[] c) throws IOException
    {
        String s = coeftype + " ";
        // Each value is written in scientific notation with 8 decimals in a field at least 12
        // wide, joined by commas with none after the last. For example, {1.5, -2} gives 'TCOEF
        // 1.50000000e+00,-2.00000000e+00'.
        for (int i = 0; i < c.length; i++)
        {
            if (i < (c.length - 1))
            {
                s = s + String.format("%1$12.8e", c[i]) + ',';
            }
            else
            {
                s = s + String.format("%1$12.8e", c[i]);
            }
        }
        intf.transact(s);
    }


}
