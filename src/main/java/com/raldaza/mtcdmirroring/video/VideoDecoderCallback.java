package com.raldaza.mtcdmirroring.video;

/**
 * Invoked at most once: from onInputBufferAvailable when reading NAL units throws IOException, or
 * from onError when the codec fails for good.
 */
public interface VideoDecoderCallback {
    void onVideoStreamEnd();
}
