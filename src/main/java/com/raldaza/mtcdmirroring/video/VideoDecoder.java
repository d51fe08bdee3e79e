/*
 * Decodes the H.264 screen recording onto a Surface with a MediaCodec in asynchronous mode. Each
 * input buffer the codec offers is filled with one unit from VideoStreamer, and decoded frames are
 * rendered as they arrive. A read failure or a codec error that is not transient reports end of
 * stream through the callback, and only once. stop clears the callback first, so nothing is
 * reported after it.
 */
package com.raldaza.mtcdmirroring.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoDecoder extends MediaCodec.Callback {
    private static final String MIME_TYPE = "video/avc";

    private final VideoDecoderParameters mParameters;
    private final VideoStreamer mVideoStreamer;
    private MediaCodec mDecodeMediaCodec;
    private VideoDecoderCallback mCallback;

    public VideoDecoder(VideoDecoderParameters parameters, VideoDecoderCallback callback) {
        mParameters = parameters;
        mVideoStreamer = new VideoStreamer(mParameters);
        mCallback = callback;
    }

    public void start(Surface surface) throws IOException {
        // Create and setup media format
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, mParameters.width, mParameters.height);

        // Create media codec
        mDecodeMediaCodec = MediaCodec.createDecoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
        // setCallback comes before configure, as MediaCodec requires for asynchronous mode, and
        // the streamer starts before the codec so input exists when buffers are offered.
        mDecodeMediaCodec.setCallback(this);

        // Start video streaming
        mVideoStreamer.start();

        // Start media codec
        mDecodeMediaCodec.configure(mediaFormat, surface, null, 0);
        mDecodeMediaCodec.start();
    }

    public void stop() {
        mCallback = null;

        mDecodeMediaCodec.stop();
        mDecodeMediaCodec.release();

        mVideoStreamer.stop();
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int inputBufferId) {
        ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
        try {
            byte[] nalUnit = mVideoStreamer.readNALUnit();
            inputBuffer.put(nalUnit);
            // An empty unit, returned while the reader waits for data or right after a restart, is
            // queued with size 0.
            codec.queueInputBuffer(inputBufferId, /*offset*/0, nalUnit.length, /*presentationTimeUs*/0, 0);
        } catch (IOException e) {
            e.printStackTrace();
            codec.queueInputBuffer(inputBufferId, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            if (mCallback != null) {
                mCallback.onVideoStreamEnd();
                mCallback = null;
            }
        }
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int outputBufferId, MediaCodec.BufferInfo bufferInfo) {
        // Only frames that have data and are not codec configuration buffers are rendered to the
        // surface; the others are just released.
        codec.releaseOutputBuffer(outputBufferId, bufferInfo.size > 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0);
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        e.printStackTrace();
        // An error that is not transient stops the codec, so the stream ends there.
        if (!e.isTransient() && mCallback != null) {
            mCallback.onVideoStreamEnd();
            mCallback = null;
        }
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
    }
}
