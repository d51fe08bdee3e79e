/*
 * Runs screenrecord over adb with H.264 written to standard output, and feeds that output to a
 * NALStreamReader. readNALUnit restarts recording when the process has stopped and
 * ConnectedDevicesCounter reports a count above zero.
 */
package com.raldaza.mtcdmirroring.video;

import com.raldaza.mtcdmirroring.ConnectedDevicesCounter;
import com.raldaza.mtcdmirroring.adb.AdbWrapper;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

class VideoStreamer {
    private final VideoDecoderParameters mParameters;
    private final NALStreamReader mNALStreamReader;
    private final AdbWrapper mAdbWrapper;
    private final byte[] mEmptyNALUnit;

    public VideoStreamer(VideoDecoderParameters parameters) {
        mNALStreamReader = new NALStreamReader(parameters.bufferSize);
        mAdbWrapper = new AdbWrapper();
        mParameters = parameters;
        mEmptyNALUnit = new byte[0];
    }

    public void start() throws IOException {
        // Nothing is started while a recording process is still running, so repeated start calls
        // keep a single process.
        if (!mAdbWrapper.isRunning()) {
            // Start screen recording
            String resolution = String.format("%dx%d", mParameters.width, mParameters.height);
            mAdbWrapper.execute("shell", "screenrecord", "--size", resolution, "--output-format=h264", "--bit-rate", Integer.toString(mParameters.bitrate), "--time-limit", Integer.toString(mParameters.timeLimit), "-");

            // Start NAL unit reader (from input stream)
            mNALStreamReader.start(new DataInputStream(mAdbWrapper.getInputStream()));
        }
    }

    public void stop() {
        mNALStreamReader.stop();

        if (mAdbWrapper.isRunning()) {
            mAdbWrapper.kill();
        }
    }

    public byte[] readNALUnit() throws IOException {
        byte[] nalUnit;

        if (mAdbWrapper.isRunning()) {
            nalUnit = mNALStreamReader.readUnit();
        } else {
            if (ConnectedDevicesCounter.getCount() > 0) {
                start();
                // After a restart an empty unit is returned, so the caller queues nothing this
                // round.
                nalUnit = mEmptyNALUnit;
            } else {
                // EOFException is an IOException, which VideoDecoder turns into end of stream.
                throw new EOFException();
            }
        }

        return nalUnit;
    }
}
