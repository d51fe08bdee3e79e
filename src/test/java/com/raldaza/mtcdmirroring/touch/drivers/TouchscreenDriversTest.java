/*
 * Checks the event lists each TouchscreenDriver builds for a touch, a swipe and a release at (10,
 * 20), written as type,code,value: the multi-touch driver, the single-touch driver, and the keys
 * wrapper around a single-touch driver.
 */
package com.raldaza.mtcdmirroring.touch.drivers;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.raldaza.mtcdmirroring.input.InputEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchscreenDriversTest {
    private final Point mTouch = new Point(10, 20);

    @Test
    public void multiTouchBatchesCarryTrackingIdAndPositions() {
        TouchscreenDriver driver = new MultiTouchscreenDriver("/dev/input/event1");

        // 57 is the tracking id, 53 and 54 X and Y, 58 pressure, 48 touch major, then the 0,0,0
        // sync; a release only sets tracking id -1.
        assertEquals("3,57,0 3,53,10 3,54,20 3,58,50 3,48,8 0,0,0", describe(driver.getTouchEvents(mTouch)));
        assertEquals("3,53,10 3,54,20 0,0,0", describe(driver.getSwipeEvents(mTouch)));
        assertEquals("3,57,-1 0,0,0", describe(driver.getTouchReleaseEvents()));
    }

    @Test
    public void singleTouchBatchesCarryPositionsAndPressure() {
        TouchscreenDriver driver = new SingleTouchscreenDriver("/dev/input/event1");

        // 0 and 1 are ABS_X and ABS_Y, 24 ABS_PRESSURE, which a release sets to 0.
        assertEquals("3,0,10 3,1,20 3,24,50 0,0,0", describe(driver.getTouchEvents(mTouch)));
        assertEquals("3,0,10 3,1,20 0,0,0", describe(driver.getSwipeEvents(mTouch)));
        assertEquals("3,24,0 0,0,0", describe(driver.getTouchReleaseEvents()));
    }

    @Test
    public void keysWrapperPutsBtnTouchJustBeforeTheClosingEvent() {
        TouchscreenDriver driver = new TouchscreenWithKeysDriver(new SingleTouchscreenDriver("/dev/input/event1"));

        // Key 330 is BTN_TOUCH: 1 on touch, 0 on release, and absent from swipes.
        assertEquals("3,0,10 3,1,20 3,24,50 1,330,1 0,0,0", describe(driver.getTouchEvents(mTouch)));
        assertEquals("3,0,10 3,1,20 0,0,0", describe(driver.getSwipeEvents(mTouch)));
        assertEquals("3,24,0 1,330,0 0,0,0", describe(driver.getTouchReleaseEvents()));
    }

    private static String describe(List<InputEvent> events) {
        StringBuilder description = new StringBuilder();
        for (InputEvent event : events) {
            // Events are joined by single spaces, none before the first.
            description.append(description.length() == 0 ? "" : " ").append(event.type).append(',').append(event.code).append(',').append(event.value);
        }
        return description.toString();
    }
}
