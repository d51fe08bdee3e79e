/*
 * Reads the touchscreen's maximum X and Y position values by running adb getevent on the driver's
 * device node through the system shell. The output is filtered to the line for the driver's axis
 * event name, then down to the number after "max". Each axis is a separate process, read for one
 * line and then killed. Returns null when either value is missing or not a number.
 */
package com.raldaza.mtcdmirroring.touch;

import android.graphics.Point;

import com.raldaza.mtcdmirroring.adb.AdbWrapper;
import com.raldaza.mtcdmirroring.touch.drivers.TouchscreenDriver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Class used to obtain touchscreen properties
 */
public class TouchscreenResolutionObtainer {
    public static Point obtain(TouchscreenDriver touchscreenDriver) throws IOException {
        AdbWrapper adbWrapper = new AdbWrapper();
        // The grep chain keeps only the digits after "max " on matching lines, at most five of
        // them, and parseOutput reads just the first resulting line.
        String maxXPositionCommand = String.format("shell getevent -lp %s | /system/bin/grep \"%s\" | /system/bin/grep -Eo \"max [0-9]{1,5}\" | /system/bin/grep -Eo \"[0-9]{1,5}\"",
                touchscreenDriver.getDescriptor(), touchscreenDriver.getPositionXEventName());
        adbWrapper.executeInSystemShell(maxXPositionCommand);
        // Blocks until the process prints a line or closes its output.
        Integer maxXValue = parseOutput(adbWrapper.getInputStream());
        // Killed before the second call replaces it in adbWrapper.
        adbWrapper.kill();

        String maxYPositionCommand = String.format("shell getevent -lp %s | /system/bin/grep \"%s\" | /system/bin/grep -Eo \"max [0-9]{1,5}\" | /system/bin/grep -Eo \"[0-9]{1,5}\"",
                touchscreenDriver.getDescriptor(), touchscreenDriver.getPositionYEventName());
        adbWrapper.executeInSystemShell(maxYPositionCommand);
        Integer maxYValue = parseOutput(adbWrapper.getInputStream());

        // Stays null unless both axes parsed, so callers must handle a null resolution.
        Point resolution = null;

        if(maxXValue != null && maxYValue != null) {
            resolution = new Point(maxXValue, maxYValue);
        }

        adbWrapper.kill();

        return resolution;
    }

    private static Integer parseOutput(InputStream inputStream) throws IOException {
        BufferedReader resultReader = new BufferedReader(new InputStreamReader(inputStream));

        // Only the first line counts. No output gives null; non-numeric text, including an empty
        // line, prints the stack trace and also gives null.
        String valueString = resultReader.readLine();
        Integer value = null;
        if(valueString != null) {
            try {
                value = Integer.parseInt(valueString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return value;
    }
}
