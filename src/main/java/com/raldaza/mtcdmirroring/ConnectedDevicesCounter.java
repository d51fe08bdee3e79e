package com.raldaza.mtcdmirroring;

import com.raldaza.mtcdmirroring.adb.AdbWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Counts the phones that the head unit's adb sees, from the list printed by 'adb devices'.
 */
public class ConnectedDevicesCounter {
    private final static String DEVICE_STATE = "device";

    /**
     * Only lines of the form '<serial> device' count, so the list header and devices that are
     * offline or unauthorized are left out.
     */
    public static int getCount() throws IOException {
        AdbWrapper adbWrapper = new AdbWrapper();
        adbWrapper.execute("devices");

        BufferedReader resultReader = new BufferedReader(new InputStreamReader(adbWrapper.getInputStream()));
        int count = 0;
        String line = resultReader.readLine();
        while (line != null) {
            String[] columns = line.trim().split("\\s+");
            if (columns.length == 2 && columns[1].equals(DEVICE_STATE)) {
                ++count;
            }
            line = resultReader.readLine();
        }

        adbWrapper.kill();

        return count;
    }
}
