/*
 * Runs VideoDecoder with a null surface against a StandInPhone and a codec that records each NAL
 * unit it receives. It checks the screenrecord arguments and that every unit starts with a
 * four-byte start code. With a one-second limit, screenrecord runs again while the phone is
 * attached, and the end callback fires exactly once after detaching.
 */
package com.raldaza.mtcdmirroring.video;

import static com.raldaza.mtcdmirroring.StandInPhone.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.raldaza.mtcdmirroring.StandInPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

// Mirrors the phone's screen, past screenrecord's time limit
@RunWith(RobolectricTestRunner.class)
public class VideoDecoderTest {
    private final List<byte[]> mUnits = StandInPhone.registerDecoder();
    private int mStreamEnds;

    @Test
    public void feedsScreenrecordsNalUnitsToTheCodec() throws Exception {
        StandInPhone phone = new StandInPhone();
        VideoDecoder decoder = start(180);

        // More units than the codec's ten buffers, so each came back as output and was released
        await(() -> mUnits.size() > 20);
        decoder.stop();

        // One run, its line built from width x height, bitrate and time limit.
        assertEquals(Arrays.asList("320x240 1000000 180"), phone.screenrecordRuns());
        for (byte[] unit : mUnits) {
            assertArrayEquals(new byte[] {0, 0, 0, 1}, Arrays.copyOf(unit, 4));
        }
    }

    @Test
    public void restartsScreenrecordWhileThePhoneIsAttachedAndEndsOnceAfter() throws Exception {
        StandInPhone phone = new StandInPhone();
        VideoDecoder decoder = start(1);

        await(() -> phone.screenrecordRuns().size() == 2);
        phone.detach();
        await(() -> mStreamEnds > 0);
        // The extra half second lets any further end callback arrive before the count is checked.
        long later = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > later);
        decoder.stop();

        assertEquals(1, mStreamEnds);
    }

    private VideoDecoder start(int timeLimit) throws Exception {
        VideoDecoderParameters parameters = new VideoDecoderParameters();
        parameters.width = 320;
        parameters.height = 240;
        parameters.bitrate = 1000000;
        parameters.timeLimit = timeLimit;
        parameters.bufferSize = 1024 * 1024;

        // The callback counts onVideoStreamEnd calls.
        VideoDecoder decoder = new VideoDecoder(parameters, () -> ++mStreamEnds);
        decoder.start(null);
        return decoder;
    }
}
