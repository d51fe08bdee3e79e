/*
 * Checks that TouchscreenResolutionObtainer returns the maxima of the detected touchscreen's X and
 * Y axes as a Point, and null when one of them is missing.
 */
package com.raldaza.mtcdmirroring.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Point;

import com.raldaza.mtcdmirroring.StandInPhone;
import com.raldaza.mtcdmirroring.touch.drivers.TouchscreenDriverDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Reads the touchscreen's resolution
@RunWith(RobolectricTestRunner.class)
public class TouchscreenResolutionObtainerTest {
    @Test
    public void readsTheMaximaOfBothPositionAxes() throws Exception {
        new StandInPhone().addDevice("event0", StandInPhone.SINGLE_TOUCHSCREEN);

        assertEquals(new Point(799, 479), TouchscreenResolutionObtainer.obtain(new TouchscreenDriverDetector().detect()));
    }

    @Test
    public void givesNullWithoutAPositionAxis() throws Exception {
        // The device keeps ABS_X and ABS_PRESSURE; only the Y position axis is gone.
        new StandInPhone().addDevice("event0", StandInPhone.SINGLE_TOUCHSCREEN.replace("ABS_Y ", "ABS_Z "));

        assertNull(TouchscreenResolutionObtainer.obtain(new TouchscreenDriverDetector().detect()));
    }
}
