// Stand-in for hidapi and an attached miniDOT: lists and opens the one simulated miniDOT.
package com.codeminders.hidapi;

import java.io.IOException;

public class HIDManager {

    private static final HIDDeviceInfo MINIDOT_INFO = new HIDDeviceInfo();
    private static final HIDDevice MINIDOT = new HIDDevice();

    public static HIDManager getInstance() {
        return new HIDManager();
    }

    public HIDDeviceInfo[] listDevices() {
        return new HIDDeviceInfo[] { MINIDOT_INFO };
    }

    public HIDDevice openByPath(String path) throws IOException {
        if (!path.equals(MINIDOT_INFO.getPath()))
            throw new IOException("No HID device at " + path);
        return MINIDOT;
    }

    /**
     * This is empty, while hidapi's release frees native resources.
     */
    public void release() {
    }
}
