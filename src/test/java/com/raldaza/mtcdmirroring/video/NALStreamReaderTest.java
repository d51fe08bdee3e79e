/*
 * Checks how NALStreamReader cuts a piped byte stream into NAL units: a unit runs from a four-byte
 * start code up to the next, and readUnit gives an empty array until that next code has arrived.
 */
package com.raldaza.mtcdmirroring.video;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class NALStreamReaderTest {
    @Test
    public void splitsUnitsAtStartCodesAndWaitsForTheNextOne() throws IOException {
        PipedOutputStream stream = new PipedOutputStream();
        NALStreamReader reader = new NALStreamReader(64);
        reader.start(new PipedInputStream(stream));

        stream.write(new byte[] {0, 0, 0, 1, 0x67, 0, 0, 0, 1, 0x68, 0, 0, 1, 0x06});
        assertArrayEquals(new byte[] {0, 0, 0, 1, 0x67}, reader.readUnit());
        // The next start code is not buffered yet
        assertArrayEquals(new byte[0], reader.readUnit());

        stream.write(new byte[] {0, 0, 0, 1, 0x65});
        // The 0, 0, 1 inside stays part of this unit, which the arriving 0, 0, 0, 1 ends.
        assertArrayEquals(new byte[] {0, 0, 0, 1, 0x68, 0, 0, 1, 0x06}, reader.readUnit());
    }

    @Test(expected = IOException.class)
    public void readingBeforeStartThrows() throws IOException {
        new NALStreamReader(64).readUnit();
    }
}
