/*
 * Maps a touch point on the source surface to touchscreen coordinates. Surface rotations arrive
 * through the observer callback, which rewrites the origin, the per-axis divisors and the
 * axis-swap flag that scaleTouch reads. Each output axis is the distance from the origin divided
 * by a source-to-touchscreen ratio. Until the first rotation callback, the origin is (0,0) and the
 * ratios are plain width and height ratios.
 */
package com.raldaza.mtcdmirroring.touch;

import android.graphics.Point;
import android.view.Surface;

import com.raldaza.mtcdmirroring.touch.surface.SurfaceOrientationObserverCallback;

/**
 * Calculates touch input event coordinates according to surface rotation
 */
public class TouchCoordinatesCalculator implements SurfaceOrientationObserverCallback {
    private final Point mSourceResolution;
    private final Point mTouchscreenResolution;
    /**
     * Origin in source coordinates that touches are measured from. It is mutated in place on
     * rotation.
     */
    private final Point mStartPoint;
    private double mXScale;
    private double mYScale;
    private boolean mSwapAxes;

    TouchCoordinatesCalculator(Point sourceResolution, Point touchscreenResolution) {
        mSourceResolution = sourceResolution;
        mTouchscreenResolution = touchscreenResolution;

        mStartPoint = new Point(0, 0);
        // For example, source 1280x720 and touchscreen 1024x600 give ratios 1.25 and 1.2, so a
        // touch at (640,360) maps to (512,300).
        mXScale = scale(mSourceResolution.x, mTouchscreenResolution.x);
        mYScale = scale(mSourceResolution.y, mTouchscreenResolution.y);
        mSwapAxes = false;
    }

    @Override
    public void onSurfaceRotation(int rotation) {
        switch(rotation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // With swapped axes, the touch's y is measured against origin x and its x against
                // origin y. Under ROTATION_90, y is measured back from the source height; under
                // ROTATION_270, x is measured back from the source width.
                mStartPoint.x = (rotation == Surface.ROTATION_90) ? mSourceResolution.y : 0;
                mStartPoint.y = (rotation == Surface.ROTATION_90) ? 0 : mSourceResolution.x;
                mXScale = scale(mSourceResolution.y, mTouchscreenResolution.x);
                mYScale = scale(mSourceResolution.x, mTouchscreenResolution.y);
                mSwapAxes = true;
                break;

            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                // Fits the touchscreen aspect to the source height. With source 1280x720 and
                // touchscreen 1024x600, ratio 1.2 gives scaledWidth 1228 and mXScale about 1.199.
                // Under ROTATION_0 the origin x is 1228, so source x 1228 maps to 0 and source x 0
                // maps to about 1024. Under ROTATION_180 the origin is (52,720). Any other
                // rotation value leaves the state unchanged.
                int scaledWidth = (int)(mTouchscreenResolution.x * scale(mSourceResolution.y, mTouchscreenResolution.y));
                mXScale = scale(scaledWidth, mTouchscreenResolution.x);
                mYScale = scale(mSourceResolution.y, mTouchscreenResolution.y);
                mStartPoint.x = (rotation == Surface.ROTATION_0) ? scaledWidth : mSourceResolution.x - scaledWidth;
                mStartPoint.y = (rotation == Surface.ROTATION_0) ? 0 : mSourceResolution.y;
                mSwapAxes = false;
                break;
        }
    }

    Point scaleTouch(Point touch) {
        int x = touch.x;
        int y = touch.y;
        if(mSwapAxes) {
            x = touch.y;
            y = touch.x;
        }

        // Math.abs makes the result a distance, so points on either side of the origin both give
        // positive output.
        return new Point(scaleX(Math.abs(x - mStartPoint.x)),
                scaleY(Math.abs(y - mStartPoint.y)));
    }

    private double scale(int a, int b) {
        // Math.max(b, 1) prevents a division by zero when a touchscreen dimension is 0.
        return (double)a / Math.max(b, 1);
    }

    private int scale(int a, double b) {
        // A zero ratio yields 0 instead of dividing by zero, and the int cast truncates toward
        // zero.
        return (b == 0.0) ? 0 : (int)(a / b);
    }

    // treat y as x, doesn't affect correctness when calculating
    private int scaleX(int x) {
        return scale(x, mXScale);
    }

    private int scaleY(int y) {
        return scale(y, mYScale);
    }
}
