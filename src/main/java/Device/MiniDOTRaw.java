/*
 * Holds three doubles, Mag, Phase and NadT, and orders instances ascending by Mag alone. Two
 * objects with equal Mag compare as 0 whatever their other fields.
 */
package Device;

public class MiniDOTRaw implements Comparable
{
    public double Mag;
    public double Phase;
    public double NadT;

    public MiniDOTRaw(double mag, double phase, double nadT)
    {
        this.Mag = mag;
        this.Phase = phase;
        this.NadT = nadT;
    }

    @Override
    public int compareTo(Object bo)
    {

        // An argument of any other type throws ClassCastException here.
        MiniDOTRaw bm = (MiniDOTRaw) bo;
        if (bm.Mag > this.Mag)
        {
            return -1;
        }
        else if (bm.Mag < this.Mag)
        {
            return 1;
        }
        else
        {
            return 0;
        }

    }

}
