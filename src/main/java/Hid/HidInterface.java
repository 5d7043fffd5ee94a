/*
 * Connects to a miniDOT over USB HID, carrying text commands to it and replies back. The
 * constructor loads the native hidapi library and lists the attached HID devices, and fails if
 * there are none. connect must then be called to open a device before send, receive or transact
 * will work. transact pairs one send with one receive and is synchronized, so transact calls on
 * one instance run one at a time. release frees the HID manager.
 */
package Hid;

import com.codeminders.hidapi.ClassPathLibraryLoader;
import com.codeminders.hidapi.HIDDevice;
import com.codeminders.hidapi.HIDDeviceInfo;
import com.codeminders.hidapi.HIDManager;

import java.io.IOException;

public class HidInterface {

    private boolean doPrint = false;

    /**
     * This is the first byte of every report in both directions, and receive rejects any report
     * that does not start with it.
     */
    private static final int TI_EXAMPLE_REPORT_ID = 0x3f;
    private static final String PRODUCTNAME = "MINIDOT";
    private static final String MACPRODUCTNAME = "PME miniDOT";
    private static final long READ_UPDATE_DELAY_MS = 50;
    private static final int BUFSIZE = 2048;


    private HIDManager hidManager;

    private HIDDeviceInfo[] devinfo = null;


    private HIDDevice device = null;

    public HidInterface() throws IOException {
        if (!ClassPathLibraryLoader.loadNativeHIDLibrary())
            throw new IOException("Unable to load HID library");
        hidManager = HIDManager.getInstance();
        if (hidManager == null)
            throw new IOException("Unable to obtain HID manager");

        devinfo = hidManager.listDevices();

        if (devinfo == null || devinfo.length == 0) {
            throw new IOException("No HID devices");
        }
    }

    public void connect() throws IOException {
        // Opens each device whose product string contains either name. When several match, device
        // ends up holding the last one opened.
        for (int i = 0; i < devinfo.length; i++) {
            if (devinfo[i].getProduct_string() != null) {

                if (devinfo[i].getProduct_string().contains(PRODUCTNAME) || devinfo[i].getProduct_string().contains(MACPRODUCTNAME)) {
                    device = hidManager.openByPath(devinfo[i].getPath());
                }
            }
        }

        if (device == null) {
            throw new IOException("No miniDOT HID devices found");
        }
    }

    public HIDDeviceInfo[] getHIDDeviceInfo() {
        return devinfo;
    }

    public void printDevices() throws IOException {
        for (int i = 0; i < devinfo.length; i++) {
            System.out.println("device " + i + "  " + "Productstring: " + devinfo[i].getProduct_string());

            System.out.println("device " + i + "  " + "Path: " + devinfo[i].getPath());
            System.out.println("device " + i + "  " + "Vendor: " + devinfo[i].getVendor_id());
            System.out.println("device " + i + "  " + "Mfgr: " + devinfo[i].getManufacturer_string());
            System.out.println("device " + i + "  " + "Product: " + devinfo[i].getProduct_id());
        }


    }

    // Each report is [report id, payload length, payload...]; the reply ends at a NUL byte.
    private String receive() throws IOException {
        byte buf[] = new byte[BUFSIZE];
        String instr = "";

        // A reply may span several reports. Bytes are appended until a NUL appears, and a report
        // whose counted bytes hold no NUL leads to another read.
        while (true) {
            device.read(buf);

            if (buf[0] != TI_EXAMPLE_REPORT_ID) {
                throw new IOException("wrong report");
            }

            // buf[1] gives how many payload bytes follow the two header bytes.
            for (int i = 0; i < buf[1]; i++) {

                if (buf[i + 2] != 0) {
                    instr += (char) buf[i + 2];
                } else {


                    if (doPrint) {
                        System.out.println("received:" + instr);
                    }

                    if (instr.contains("????")) {
                        throw new IOException("Logger responds: ????");
                    }
                    return instr;
                }

            }

        }


    }

    public void release() throws IOException {
        hidManager.release();

    }


    // Sends the NUL-terminated string in reports of at most 62 payload bytes.
    public void send(String s) throws IOException {

        String payload = null;


        if (doPrint) {
            System.out.println("Sending full string: " + s + " Length: " + s.length());
        }
        // The appended NUL marks the end for the device and is counted as payload. Example: a
        // 70-character command becomes 71 characters, sent as reports of 62 and 9 payload bytes,
        // and with the 2 header bytes no report exceeds 64 bytes.
        s = s + (char) 0;
        while (s.length() > 0) {

            if (s.length() >= 62) {
                payload = s.substring(0, 62);
            } else {
                payload = s;
            }
            s = s.substring(payload.length());


            byte arr[] = new byte[2 + payload.length()];
            arr[0] = TI_EXAMPLE_REPORT_ID;
            arr[1] = (byte) payload.length();
            for (int i = 0; i < payload.length(); i++) {
                // Each char is narrowed to its low 8 bits, so only single-byte characters arrive
                // intact.
                arr[2 + i] = (byte) payload.charAt(i);
            }
            device.write(arr);


        }

    }


    public void setVerbose(boolean verbose) {
        doPrint = verbose;
    }


    public synchronized String transact(String s) throws IOException {

        send(s);

        return receive();

    }


}
