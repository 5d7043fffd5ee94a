/*
 * Pairs two doubles, DO and T, held as public fields set by the constructor.
 */
package Device;

public class MiniDOTEU
{

    public double DO;
    public double T;

    public MiniDOTEU(double DO, double T)
    {
        this.DO = DO;
        this.T = T;
    }

}
