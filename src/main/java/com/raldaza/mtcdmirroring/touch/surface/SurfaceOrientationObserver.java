/*
 * Polls the input service's SurfaceOrientation value over adb once a second on its own thread, and
 * reports each change to a callback through a Handler. Call init before start, because
 * updateOrientation posts nothing while mCallback is null. interrupt ends the loop; run then kills
 * the adb process and resets the callback and the orientation.
 */
package com.raldaza.mtcdmirroring.touch.surface;

import android.os.Handler;

import com.raldaza.mtcdmirroring.adb.AdbWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SurfaceOrientationObserver extends Thread {
    /**
     * grep keeps only digits, so no parsed reading can equal -1, and the first orientation read
     * always reaches the callback.
     */
    private static final int ORIENTATION_DEFAULT_VALUE = -1;

    private final AdbWrapper mAdbWrapper;
    private SurfaceOrientationObserverCallback mCallback;

    private int mCurrentOrientation;
    private final Handler mHandler;
    private volatile boolean mActive;

    public SurfaceOrientationObserver() {
        mAdbWrapper = new AdbWrapper();
        mCallback = null;
        mCurrentOrientation = ORIENTATION_DEFAULT_VALUE;
        // The no-argument Handler binds to the constructing thread's Looper, so callbacks run on
        // that thread, not on the polling thread.
        mHandler = new Handler();
        mActive = false;
    }

    public void init(SurfaceOrientationObserverCallback callback) {
        mCallback = callback;
    }

    @Override
    public void start() {
        mActive = true;
        super.start();
    }

    @Override
    public void interrupt() {
        // Clearing the flag first stops the loop even when the interrupt arrives outside sleep.
        mActive = false;
        super.interrupt();
    }

    @Override
    public void run() {
        while (mActive) {
            try {
                mAdbWrapper.executeInSystemShell("shell dumpsys input | /system/bin/grep SurfaceOrientation | /system/bin/grep -E -o \"[0-9]+\"");
                BufferedReader resultReader = new BufferedReader(new InputStreamReader(mAdbWrapper.getInputStream()));
                String orientationString = resultReader.readLine();
                try {
                    // A null line or text that is not digits throws NumberFormatException, which
                    // is logged, and that round is skipped.
                    int orientation = Integer.parseInt(orientationString);
                    if (orientation != mCurrentOrientation) {
                        updateOrientation(orientation);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                sleep(1000);
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                mActive = false;
            }
        }

        mAdbWrapper.kill();

        mCallback = null;
        mCurrentOrientation = ORIENTATION_DEFAULT_VALUE;
    }

    private void updateOrientation(int orientation) {
        mCurrentOrientation = orientation;
        // Kept here, because run() clears mCallback when it ends, which may be before this posts.
        final SurfaceOrientationObserverCallback callback = mCallback;
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSurfaceRotation(orientation);
                }
            });
        }
    }
}
