package com.raldaza.mtcdmirroring.video;

/**
 * Invoked from onInputBufferAvailable at most once, when reading NAL units throws IOException.
 */
public interface VideoDecoderCallback {
    void onVideoStreamEnd();
}
