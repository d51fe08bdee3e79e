/*
 * Splits an H.264 byte stream into units on the four-byte start code 00 00 00 01. readUnit first
 * adds whatever the stream has available to one wrapped buffer. It then returns the bytes from the
 * buffer position up to the next start code, including the unit's own leading code, and moves the
 * position past them. start must run before readUnit, and after stop any read throws IOException.
 */
package com.raldaza.mtcdmirroring.video;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class NALStreamReader {
    private final ByteBuffer mReadByteBuffer;
    private final byte[] mMemoryChunk;
    private final byte[] mEmptyNALUnit;
    private DataInputStream mDataInputStream;

    NALStreamReader(int bufferSize) {
        mMemoryChunk = new byte[bufferSize];
        mReadByteBuffer = ByteBuffer.wrap(mMemoryChunk);
        mEmptyNALUnit = new byte[0];
    }

    public void start(InputStream inputStream) {
        ((Buffer) mReadByteBuffer).position(0);
        ((Buffer) mReadByteBuffer).limit(0);
        mDataInputStream = new DataInputStream(inputStream);
    }

    public byte[] readUnit() throws IOException {
        readChunk();

        int nalUnitBegin = mReadByteBuffer.position();

        int currentPosition = nalUnitBegin + 1;
        int nalUnitEnd = -1;
        while (!limitReached(currentPosition)) {
            // getInt reads big-endian by default and does not move the position, so a value of 1
            // means the bytes 00 00 00 01 begin here. With codes at 0 and 25, the search from 1
            // stops at 25 and a 25-byte unit is returned.
            int value = mReadByteBuffer.getInt(currentPosition);
            if (value == 1) {
                nalUnitEnd = currentPosition;
                break;
            }
            ++currentPosition;
        }

        byte[] result;
        if (nalUnitEnd != -1) {
            result = extractNALUnit(nalUnitBegin, nalUnitEnd);
        } else {
            // When no second start code has arrived yet, an empty array is returned and the
            // position stays where it was.
            result = mEmptyNALUnit;
        }

        return result;
    }

    public void stop() {
        ((Buffer) mReadByteBuffer).clear();
        mDataInputStream = null;
    }

    private void readChunk() throws IOException {
        if (mDataInputStream == null) {
            throw new IOException("Attempt to read NAL Unit from null data input stream.");
        }
        int maxReadSize = mDataInputStream.available();
        if (maxReadSize >= 1) {
            // The buffer is compacted only when the available bytes would not fit after the limit.
            // If they still exceed the room afterwards, read throws IndexOutOfBoundsException and
            // the catch empties the buffer.
            if (maxReadSize >= (mReadByteBuffer.capacity() - mReadByteBuffer.limit())) {
                // Move unread data to the start and set the limit to its end
                mReadByteBuffer.compact();
                ((Buffer) mReadByteBuffer).limit(mReadByteBuffer.position());
                ((Buffer) mReadByteBuffer).position(0);
            }
            try {
                int readSize = mDataInputStream.read(mMemoryChunk, mReadByteBuffer.limit(), maxReadSize);
                ((Buffer) mReadByteBuffer).limit(mReadByteBuffer.limit() + readSize);
            } catch (IndexOutOfBoundsException ignored) {
                ((Buffer) mReadByteBuffer).position(0);
                ((Buffer) mReadByteBuffer).limit(0);
            }
        }
    }

    private boolean limitReached(int position) {
        // True when fewer than four bytes remain: with limit 10, a check at position 6 is allowed
        // but not at 7.
        return mReadByteBuffer.limit() < position + 4;
    }

    private byte[] extractNALUnit(int begin, int end) {
        int nalUnitSize = end - begin;
        byte[] nalUnit = new byte[nalUnitSize];
        mReadByteBuffer.get(nalUnit);
        return nalUnit;
    }
}
