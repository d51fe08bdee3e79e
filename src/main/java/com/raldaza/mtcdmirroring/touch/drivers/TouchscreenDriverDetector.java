/*
 * Finds the touch input device over adb and builds a driver for it. detect lists the /dev/input
 * event nodes and picks the first whose getevent -pl output has an ABS (0003) line. createDriver
 * then chooses multi-touch or single-touch by ABS_MT, and wraps the result when a KEY (0001) line
 * is present. Every probe runs a new shell command through the one AdbWrapper and reads that
 * command's output stream, and detect kills the wrapper once at the end.
 */
package com.raldaza.mtcdmirroring.touch.drivers;

import com.raldaza.mtcdmirroring.adb.AdbWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TouchscreenDriverDetector {
    private final static String KEYS_PANEL_CAPABILITY = "KEY (0001)";
    private final static String MULTITOUCH_CAPABILITY = "ABS_MT";
    private final static String TOUCH_CAPABILITY = "ABS (0003)";
    private final static String INPUT_DEVICE_DIR = "/dev/input/";

    private final AdbWrapper mAdbWrapper;

    public TouchscreenDriverDetector() {
        mAdbWrapper = new AdbWrapper();
    }

    /**
     * Returns null when no listed device reports ABS (0003), so callers must handle that. Devices
     * are tried in ls output order, so if event0 and event1 both qualify, event0 wins.
     */
    public TouchscreenDriver detect() throws IOException {
        TouchscreenDriver touchscreenDriver = null;

        List<String> inputDevices = listInputDevices();

        String touchscreenInputDevice = null;
        for (String inputDevice: inputDevices) {
            if (hasCapability(inputDevice, TOUCH_CAPABILITY)) {
                touchscreenInputDevice = inputDevice;
                break;
            }
        }

        if (touchscreenInputDevice != null) {
            touchscreenDriver = createDriver(touchscreenInputDevice);
        }

        mAdbWrapper.kill();

        return touchscreenDriver;
    }

    private TouchscreenDriver createDriver(String touchscreenInputDevice) throws IOException {
        TouchscreenDriver touchscreenDriver;

        boolean touchscreenHasMultitouchCapability = hasCapability(touchscreenInputDevice, MULTITOUCH_CAPABILITY);
        if (touchscreenHasMultitouchCapability) {
            touchscreenDriver = new MultiTouchscreenDriver(touchscreenInputDevice);
        } else {
            touchscreenDriver = new SingleTouchscreenDriver(touchscreenInputDevice);
        }

        // The keys wrapper goes around whichever position driver was chosen, so BTN_TOUCH is added
        // to batches of either kind.
        boolean touchscreenPartOfPanelWithKeys = hasCapability(touchscreenInputDevice, KEYS_PANEL_CAPABILITY);
        if (touchscreenPartOfPanelWithKeys) {
            touchscreenDriver = new TouchscreenWithKeysDriver(touchscreenDriver);
        }

        return touchscreenDriver;
    }

    private boolean hasCapability(String inputDevice, String capability) throws IOException {
        boolean hasCapability = false;

        // grep -c prints the number of matching lines, so an output of 2 means two lines of the
        // capability listing mention the string. Only the first output line is read.
        String grepCommand = String.format("shell getevent -pl %s | /system/bin/grep \"%s\" -c", inputDevice, capability);
        mAdbWrapper.executeInSystemShell(grepCommand);
        BufferedReader resultReader = new BufferedReader(new InputStreamReader(mAdbWrapper.getInputStream()));
        String grepOutputString = resultReader.readLine();
        // No output, or output that is not a number, leaves the count at 0, so the capability is
        // reported absent instead of failing.
        int foundOccurrences = 0;
        try {
            if (grepOutputString != null) {
                foundOccurrences = Integer.parseInt(grepOutputString);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (foundOccurrences > 0) {
            hasCapability = true;
        }

        return hasCapability;
    }

    private List<String> listInputDevices() throws IOException {
        List<String> inputDevices = new ArrayList<>();

        // grep -Eo keeps only names like event3 from the listing, one per line. Each name gets the
        // /dev/input/ prefix back, giving /dev/input/event3.
        mAdbWrapper.executeInSystemShell(String.format("shell ls %s -a | /system/bin/grep -Eo \"event[0-9]+\"", INPUT_DEVICE_DIR));

        BufferedReader resultReader = new BufferedReader(new InputStreamReader(mAdbWrapper.getInputStream()));
        String inputDeviceName = resultReader.readLine();
        while (inputDeviceName != null) {
            String inputDevice = INPUT_DEVICE_DIR + inputDeviceName;
            inputDevices.add(inputDevice);
            inputDeviceName = resultReader.readLine();
        }

        return inputDevices;
    }
}
