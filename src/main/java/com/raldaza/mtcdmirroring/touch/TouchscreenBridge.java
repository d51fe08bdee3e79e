/*
 * Connects touches on the mirrored surface to an input device. start creates and starts an
 * orientation observer that feeds rotations into the coordinate calculator, then a streaming
 * thread bound to the driver's device node. onTouchEvent turns down, move and up actions into the
 * driver's event lists, scaling the point first, and queues them on the thread. stop interrupts
 * both threads and drops them, and a later start creates new ones.
 */
package com.raldaza.mtcdmirroring.touch;

import android.graphics.Point;
import android.view.MotionEvent;

import com.raldaza.mtcdmirroring.input.InputEventsStreamingThread;
import com.raldaza.mtcdmirroring.touch.drivers.TouchscreenDriver;
import com.raldaza.mtcdmirroring.touch.surface.SurfaceOrientationObserver;

import java.io.IOException;

/**
 * Class for capturing touches on streaming surface and streaming to touchscreen
 */
public class TouchscreenBridge {
    private final TouchCoordinatesCalculator mTouchCoordinatesCalculator;
    private final TouchscreenDriver mTouchscreenDriver;
    private InputEventsStreamingThread mInputEventsStreamingThread;
    private SurfaceOrientationObserver mSurfaceOrientationObserver;

    public TouchscreenBridge(Point sourceResolution, Point touchscreenResolution, TouchscreenDriver touchscreenDriver) {
        mTouchCoordinatesCalculator = new TouchCoordinatesCalculator(sourceResolution, touchscreenResolution);
        mTouchscreenDriver = touchscreenDriver;
        mInputEventsStreamingThread = null;
        mSurfaceOrientationObserver = null;
    }

    public void start() throws IOException {
        mSurfaceOrientationObserver = new SurfaceOrientationObserver();
        // Passes the calculator, which implements the rotation callback, to the observer before
        // starting it.
        mSurfaceOrientationObserver.init(mTouchCoordinatesCalculator);
        mSurfaceOrientationObserver.start();

        mInputEventsStreamingThread = new InputEventsStreamingThread(mTouchscreenDriver.getDescriptor());
        // init opens the adb shell that the thread's run loop writes through, so it must come
        // before start.
        mInputEventsStreamingThread.init();
        mInputEventsStreamingThread.start();
    }

    public void stop() {
        // Requires a prior start, because both fields are null until then.
        mInputEventsStreamingThread.interrupt();
        mInputEventsStreamingThread = null;
        mSurfaceOrientationObserver.interrupt();
        mSurfaceOrientationObserver = null;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Null before start and after stop, so touches at those times are reported as unhandled.
        if(mInputEventsStreamingThread != null) {
            // Only down, move and up are handled. Cancel and secondary-pointer actions fall
            // through and return false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Coordinates are truncated to int before scaling.
                streamTouch(new Point((int)event.getX(), (int)event.getY()));
            } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
                streamSwipe(new Point((int)event.getX(), (int)event.getY()));
            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                streamTouchReleased();
            } else {
                return false;
            }

            return true;
        }

        return false;
    }

    private void streamTouch(Point touch) {
        Point scaledTouch = mTouchCoordinatesCalculator.scaleTouch(touch);
        // queueInputEvents sleeps in 1 ms steps on the calling thread until the queue is empty.
        // The caller therefore waits until the previous batch has been taken.
        mInputEventsStreamingThread.queueInputEvents(mTouchscreenDriver.getTouchEvents(scaledTouch));
    }

    private void streamSwipe(Point touch) {
        Point scaledTouch = mTouchCoordinatesCalculator.scaleTouch(touch);
        mInputEventsStreamingThread.queueInputEvents(mTouchscreenDriver.getSwipeEvents(scaledTouch));
    }

    private void streamTouchReleased() {
        // A release carries no coordinates, so the calculator is not used.
        mInputEventsStreamingThread.queueInputEvents(mTouchscreenDriver.getTouchReleaseEvents());
    }
}
