/*
 * Checks which TouchscreenDriver the detector builds from the getevent descriptions StandInPhone
 * serves: a keys wrapper around the multi-touch driver for the touchscreen with keys, the
 * single-touch driver without ABS_MT axes, none without ABS, and the descriptor of the matching
 * node.
 */
package com.raldaza.mtcdmirroring.touch.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raldaza.mtcdmirroring.StandInPhone;

import org.junit.Test;

// Finds the phone's touchscreen
public class TouchscreenDriverDetectorTest {
    @Test
    public void wrapsTheMultiTouchDriverForKeysBehindAKeysOnlyDevice() throws Exception {
        StandInPhone phone = new StandInPhone();
        // The keys-only event0 comes first and must be passed over.
        phone.addDevice("event0", StandInPhone.KEYS);
        phone.addDevice("event1", StandInPhone.MULTI_TOUCHSCREEN_WITH_KEYS);

        TouchscreenDriver driver = new TouchscreenDriverDetector().detect();

        assertTrue(driver instanceof TouchscreenWithKeysDriver);
        // The descriptor is the node's path on the phone, under /dev/input.
        assertEquals("/dev/input/event1", driver.getDescriptor());
        assertEquals("ABS_MT_POSITION_X", driver.getPositionXEventName());
    }

    @Test
    public void findsADeviceNumberedTenOrHigher() throws Exception {
        StandInPhone phone = new StandInPhone();
        phone.addDevice("event1", StandInPhone.KEYS);
        phone.addDevice("event10", StandInPhone.SINGLE_TOUCHSCREEN);

        // The descriptor keeps the full node name event10 even with event1 present.
        assertEquals("/dev/input/event10", new TouchscreenDriverDetector().detect().getDescriptor());
    }

    @Test
    public void choosesTheSingleTouchDriverWithoutAbsMt() throws Exception {
        new StandInPhone().addDevice("event0", StandInPhone.SINGLE_TOUCHSCREEN);

        assertTrue(new TouchscreenDriverDetector().detect() instanceof SingleTouchscreenDriver);
    }

    @Test
    public void findsNoneWithoutAbs() throws Exception {
        new StandInPhone().addDevice("event0", StandInPhone.KEYS);

        assertNull(new TouchscreenDriverDetector().detect());
    }
}
