/*
 * Runs a TouchscreenBridge against a StandInPhone whose event1 is a multi-touchscreen with keys,
 * and checks the exact bytes written to that node for each touch, before and after the phone
 * turns. Rotations reach the bridge as tasks on the main looper, so each orientation change is
 * followed by awaitRotation before touching. One test checks SurfaceOrientationObserver alone: a
 * rotation posted before it is interrupted is still delivered.
 */
package com.raldaza.mtcdmirroring.touch;

import static com.raldaza.mtcdmirroring.StandInPhone.await;
import static com.raldaza.mtcdmirroring.StandInPhone.batch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;

import com.raldaza.mtcdmirroring.StandInPhone;
import com.raldaza.mtcdmirroring.touch.drivers.TouchscreenDriver;
import com.raldaza.mtcdmirroring.touch.drivers.TouchscreenDriverDetector;
import com.raldaza.mtcdmirroring.touch.surface.SurfaceOrientationObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Passes touches, and follows the phone's rotation
@RunWith(RobolectricTestRunner.class)
public class TouchscreenBridgeTest {
    private StandInPhone mPhone;
    private TouchscreenBridge mBridge;

    @Before
    public void startBridge() throws Exception {
        mPhone = new StandInPhone();
        mPhone.addDevice("event1", StandInPhone.MULTI_TOUCHSCREEN_WITH_KEYS);
        TouchscreenDriver driver = new TouchscreenDriverDetector().detect();
        // A 540x1170 surface on the 1080x2340 touchscreen
        mBridge = new TouchscreenBridge(new Point(540, 1170), TouchscreenResolutionObtainer.obtain(driver), driver);
        mBridge.start();
        // The bridge's first rotation, orientation 0 from the new phone, must be applied before
        // any touch.
        awaitRotation();
    }

    @After
    public void stopBridge() {
        mBridge.stop();
    }

    @Test
    public void passesDownMoveAndUpToTheNode() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 150, 300);
        touch(MotionEvent.ACTION_UP, 150, 300);

        // Rotation 0: scaled width 540 and scale 0.5, so x = |100 - 540| / 0.5 and y = 200 / 0.5
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // Down: tracking id 0, X 880, Y 400, pressure 50, touch major 8, BTN_TOUCH 1, then
        // SYN_REPORT; BTN_TOUCH sits just before the closing event.
        expected.write(batch(3, 0x39, 0, 3, 0x35, 880, 3, 0x36, 400, 3, 0x3a, 50, 3, 0x30, 8, 1, 0x14a, 1, 0, 0, 0));
        // A move sends only the new position: |150 - 540| / 0.5 = 780 and 300 / 0.5 = 600.
        expected.write(batch(3, 0x35, 780, 3, 0x36, 600, 0, 0, 0));
        expected.write(batch(3, 0x39, -1, 1, 0x14a, 0, 0, 0, 0));
        assertNode(expected.toByteArray());
    }

    @Test
    public void remapsTouchesAfterThePhoneTurns() throws Exception {
        mPhone.setOrientation(1);
        // Orientation 1 reaches the bridge as rotation 90 once the posted task runs.
        awaitRotation();

        touch(MotionEvent.ACTION_DOWN, 100, 200);

        // Rotation 90: axes swap, x = |200 - 1170| / (1170 / 1080) and y = 100 / (540 / 2340)
        assertNode(batch(3, 0x39, 0, 3, 0x35, 895, 3, 0x36, 433, 3, 0x3a, 50, 3, 0x30, 8, 1, 0x14a, 1, 0, 0, 0));
    }

    @Test
    public void deliversARotationPostedJustBeforeTheObserverStops() throws Exception {
        List<Integer> rotations = new ArrayList<>();
        SurfaceOrientationObserver observer = new SurfaceOrientationObserver();
        observer.init(rotations::add);
        observer.start();
        // Waiting until the looper has a task shows the observer posted its first reading before
        // it is interrupted.
        await(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        observer.interrupt();
        observer.join();

        // Running the queue only after join shows the posted rotation outlives the observer's
        // stop; exactly one entry, orientation 0, arrives.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(0), rotations);
    }

    private void touch(int action, int x, int y) {
        assertTrue(mBridge.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)));
    }

    private void assertNode(byte[] expected) throws Exception {
        // Waits for at least the expected length, then compares whole contents, so extra bytes
        // fail the test too.
        await(() -> mPhone.node("event1").length >= expected.length);
        assertArrayEquals(expected, mPhone.node("event1"));
    }

    /** Runs the rotation that the orientation observer posts once it has read a new one. */
    private static void awaitRotation() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        await(() -> !looper.isIdle());
        looper.idle();
    }
}
