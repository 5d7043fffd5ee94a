// Stand-in for hidapi and an attached miniDOT: a simulated miniDOT logger behind HID reports.
// Each report is [0x3f, payload length, payload]; commands and replies are NUL-terminated.
package com.codeminders.hidapi;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class HIDDevice {

    private static final int REPORT_ID = 0x3f;
    private static final int PAYLOAD = 62;

    private final Map<String, String> state = new HashMap<>();
    private final Queue<byte[]> replies = new ArrayDeque<>();
    private String command = "";
    private long clockSetAt;

    HIDDevice() {
        clockSetAt = now() - 10 * 86400;
        state.put("SN", "7450-123456");
        state.put("OSREV", "1.02");
        state.put("SAMPLEINTERVAL", "600");
        state.put("BATTERY", "3.55,3.02,21.5");
        state.put("CLOCKCAL", "0.0");
        state.put("CLOCKDATUM", Long.toString(clockSetAt));
        state.put("CALTIME", Long.toString(clockSetAt - 30 * 86400));
        state.put("MODE", "1");
        state.put("CCOEF", "-0.5,2.1E-3,1.7E-5,1.2,-3.4E-2,4.4E-4,7.7,0.18,-2.9E-3,1.0E-5,0.33,-0.012");
        state.put("MAGCOEF", "1.0,-2.2E-2,3.1E-4,5.0E-6,0.9,1.1E-3,-4.0E-5,2.0E-7,0.5");
        state.put("TCOEF", "25.0,-0.45,1.2E-3,-3.3E-6,4.1E-9");
        state.put("ZCOEF", "0.0,1.0");
    }

    public int write(byte[] report) throws IOException {
        if (report[0] != REPORT_ID)
            throw new IOException("wrong report");
        for (int i = 0; i < report[1]; i++) {
            if (report[i + 2] != 0) {
                command += (char) report[i + 2];
            } else {
                String reply = answer(command);
                command = "";
                if (reply != null)
                    queue(reply + (char) 0);
            }
        }
        return report.length;
    }

    /**
     * With no reply queued, this stub's read throws at once, whereas hidapi's read waits for a
     * report to arrive.
     */
    public int read(byte[] buf) throws IOException {
        byte[] report = replies.poll();
        if (report == null)
            throw new IOException("No reply waiting");
        System.arraycopy(report, 0, buf, 0, report.length);
        return report.length;
    }

    private void queue(String s) {
        for (int start = 0; start < s.length(); start += PAYLOAD) {
            String part = s.substring(start, Math.min(s.length(), start + PAYLOAD));
            byte[] report = new byte[2 + part.length()];
            report[0] = REPORT_ID;
            report[1] = (byte) part.length();
            for (int i = 0; i < part.length(); i++)
                report[2 + i] = (byte) part.charAt(i);
            replies.add(report);
        }
    }

    private String answer(String cmd) {
        if (cmd.equals("TIME?"))
            return Long.toString(Long.parseLong(state.get("CLOCKDATUM")) + now() - clockSetAt);
        if (cmd.endsWith("?"))
            return state.getOrDefault(cmd.substring(0, cmd.length() - 1), "????");
        if (cmd.equals("BOOTSTRAP"))
            return null;
        String[] words = cmd.split(" ", 2);
        try {
            switch (words[0]) {
                case "TIME":
                    state.put("CLOCKDATUM", Long.toString(Long.parseLong(words[1])));
                    clockSetAt = now();
                    return "OK";
                case "SAMPLEINTERVAL":
                case "MODE":
                    state.put(words[0], Integer.toString(Integer.parseInt(words[1])));
                    return "OK";
                case "CALTIME":
                    state.put(words[0], Long.toString(Long.parseLong(words[1])));
                    return "OK";
                case "CLOCKCAL":
                case "CCOEF":
                case "MAGCOEF":
                case "TCOEF":
                case "ZCOEF":
                    String values = "";
                    for (String value : words[1].split(","))
                        values += (values.isEmpty() ? "" : ",") + Double.parseDouble(value);
                    state.put(words[0], values);
                    return "OK";
                case "MEASURE":
                    return "24500.0,31.25," + state.get("BATTERY").split(",")[2];
                case "MBEGIN":
                case "MEND":
                    return "OK";
                case "MTEST":
                    return "MTEST " + Integer.parseInt(words[1]) + " OK";
            }
            if (cmd.startsWith("SN") && cmd.length() > 2) {
                state.put("SN", cmd.substring(2));
                return "OK";
            }
        } catch (RuntimeException e) {
            // a missing or malformed value: the logger does not understand the command
        }
        return "????";
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
