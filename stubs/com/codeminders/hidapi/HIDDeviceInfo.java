// Stand-in for hidapi and an attached miniDOT: describes the one simulated miniDOT.
package com.codeminders.hidapi;

public class HIDDeviceInfo {

    public String getPath() {
        return "minidot-stand-in";
    }

    public String getProduct_string() {
        return "MINIDOT";
    }

    public String getManufacturer_string() {
        return "PME";
    }

    /**
     * This is fixed at zero, unlike hidapi, which reports the device's vendor id.
     */
    public int getVendor_id() {
        return 0;
    }

    public int getProduct_id() {
        return 0;
    }
}
