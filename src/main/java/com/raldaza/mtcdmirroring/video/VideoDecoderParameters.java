/*
 * Recording size, bitrate, time limit and NAL reader buffer size.
 */
package com.raldaza.mtcdmirroring.video;

public class VideoDecoderParameters {
    public int width;
    public int height;
    public int bitrate;
    public int timeLimit;
    public int bufferSize;
}
