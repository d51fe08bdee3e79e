/*
 * Mirrors the phone on a full-window SurfaceView: when its surface exists, a VideoDecoder starts
 * on it at the view's size and, if a touchscreen and its resolution are found, a TouchscreenBridge
 * starts to carry touches from onTouch to the phone. The decoder's end of stream closes the
 * activity, and surfaceDestroyed stops both and clears the fields.
 */
package com.raldaza.mtcdmirroring;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.raldaza.mtcdmirroring.touch.TouchscreenBridge;
import com.raldaza.mtcdmirroring.touch.TouchscreenResolutionObtainer;
import com.raldaza.mtcdmirroring.touch.drivers.TouchscreenDriver;
import com.raldaza.mtcdmirroring.touch.drivers.TouchscreenDriverDetector;
import com.raldaza.mtcdmirroring.video.VideoDecoder;
import com.raldaza.mtcdmirroring.video.VideoDecoderCallback;
import com.raldaza.mtcdmirroring.video.VideoDecoderParameters;

import java.io.IOException;

/**
 * Shows the phone's screen on a full-window surface and passes touches on it to the phone.
 */
public class MainActivity extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, VideoDecoderCallback {
    private static final int BITRATE = 8000000;
    // screenrecord's maximum; VideoStreamer starts it again while a phone is connected
    private static final int TIME_LIMIT = 180;
    private static final int BUFFER_SIZE = 4 * 1024 * 1024;

    private SurfaceView mSurfaceView;
    private VideoDecoder mVideoDecoder;
    private TouchscreenBridge mTouchscreenBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSurfaceView = new SurfaceView(this);
        mSurfaceView.getHolder().addCallback(this);
        mSurfaceView.setOnTouchListener(this);
        setContentView(mSurfaceView);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        VideoDecoderParameters parameters = new VideoDecoderParameters();
        // The video takes the view's size at creation; MainActivityTest checks that screenrecord's
        // first run starts with this WxH.
        parameters.width = mSurfaceView.getWidth();
        parameters.height = mSurfaceView.getHeight();
        parameters.bitrate = BITRATE;
        parameters.timeLimit = TIME_LIMIT;
        parameters.bufferSize = BUFFER_SIZE;

        try {
            VideoDecoder videoDecoder = new VideoDecoder(parameters, this);
            videoDecoder.start(holder.getSurface());
            // Stored only once start returns, so surfaceDestroyed stops only a started decoder; if
            // touch setup then throws, mirroring goes on without touch.
            mVideoDecoder = videoDecoder;

            // Without a touchscreen or its resolution the phone is mirrored without touch
            TouchscreenDriver touchscreenDriver = new TouchscreenDriverDetector().detect();
            // A null driver skips obtain, and obtain can itself give null, for example when a
            // position axis is missing.
            Point touchscreenResolution = (touchscreenDriver == null) ? null : TouchscreenResolutionObtainer.obtain(touchscreenDriver);
            if (touchscreenResolution != null) {
                mTouchscreenBridge = new TouchscreenBridge(new Point(parameters.width, parameters.height), touchscreenResolution, touchscreenDriver);
                mTouchscreenBridge.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Size changes are ignored; decoder and bridge keep the size from surfaceCreated.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Nulling both makes onTouch return false and lets a later surfaceCreated start fresh
        // ones.
        if (mTouchscreenBridge != null) {
            mTouchscreenBridge.stop();
            mTouchscreenBridge = null;
        }

        if (mVideoDecoder != null) {
            mVideoDecoder.stop();
            mVideoDecoder = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Without a bridge the touch is not consumed, as MainActivityTest checks for a phone with
        // no touchscreen.
        return mTouchscreenBridge != null && mTouchscreenBridge.onTouchEvent(event);
    }

    @Override
    public void onVideoStreamEnd() {
        finish();
    }
}
