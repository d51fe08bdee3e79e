/*
 * Checks TouchCoordinatesCalculator's mapping from surface points to touchscreen points, worked by
 * hand in each comment, before any rotation is reported and for each of the four surface
 * rotations; results are cut to whole numbers, not rounded.
 */
package com.raldaza.mtcdmirroring.touch;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchCoordinatesCalculatorTest {
    // A 1280x720 surface on a 1024x600 touchscreen, touched at (100, 300)
    private final TouchCoordinatesCalculator mCalculator = new TouchCoordinatesCalculator(new Point(1280, 720), new Point(1024, 600));
    /**
     * JUnit makes a new instance for each test, so the calculator is fresh and no rotation carries
     * over between tests.
     */
    private final Point mTouch = new Point(100, 300);

    @Test
    public void scalesEachAxisBeforeAnyRotation() {
        // 100 / 1.25, 300 / 1.2
        assertEquals(new Point(80, 250), mCalculator.scaleTouch(mTouch));
    }

    @Test
    public void swapsAxesForRotation90And270() {
        // Axes swap to (300, 100); x scale 720 / 1024, y scale 1280 / 600
        mCalculator.onSurfaceRotation(Surface.ROTATION_90);
        // 420 / 0.703125 = 597.3 and 100 / 2.133 = 46.9, both cut to whole numbers.
        assertEquals(new Point(597, 46), mCalculator.scaleTouch(mTouch)); // |300 - 720|, |100 - 0|

        mCalculator.onSurfaceRotation(Surface.ROTATION_270);
        assertEquals(new Point(426, 553), mCalculator.scaleTouch(mTouch)); // |300 - 0|, |100 - 1280|
    }

    @Test
    public void keepsTheAspectForRotation0And180() {
        // Scaled width (int)(1024 * 1.2) = 1228; x scale 1228 / 1024, y scale 1.2
        mCalculator.onSurfaceRotation(Surface.ROTATION_0);
        // 1128 / 1.1992 = 940.6, cut to 940.
        assertEquals(new Point(940, 250), mCalculator.scaleTouch(mTouch)); // |100 - 1228|, |300 - 0|

        mCalculator.onSurfaceRotation(Surface.ROTATION_180);
        assertEquals(new Point(40, 350), mCalculator.scaleTouch(mTouch)); // |100 - 52|, |300 - 720|
    }
}
