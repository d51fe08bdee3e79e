package com.raldaza.mtcdmirroring.input;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Parses InputEvent objects to hexadecimal string that can be used by 'echo' command
 */
class InputEventConverter {
    private final byte[] mInputEventMemory;
    private final ByteBuffer mInputEventByteBuffer;

    /**
     * Sixteen escaped zero bytes fill the timestamp field of every event.
     */
    private static final String INPUT_EVENT_HEADER = "\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0";

    InputEventConverter() {
        // Holds type, code and value: 2 + 2 + 4 = 8 bytes.
        mInputEventMemory = new byte[8];
        mInputEventByteBuffer = ByteBuffer.wrap(mInputEventMemory);
        // Little-endian order, so for example code 0x35 is written as 0x35 then 0x0.
        mInputEventByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    // Input event memory layout is: timestamp (16 bytes), type (2 bytes), code (2 bytes), value (4 bytes)
    String convert(InputEvent event) {
        ((Buffer) mInputEventByteBuffer).clear();
        mInputEventByteBuffer.putShort(event.type);
        mInputEventByteBuffer.putShort(event.code);
        mInputEventByteBuffer.putInt(event.value);

        // Each event becomes 24 escaped bytes: 16 timestamp plus 8 payload.
        StringBuilder hexBuilder = new StringBuilder();
        hexBuilder.append(INPUT_EVENT_HEADER); // timestamp
        for (byte rawByte : mInputEventMemory) {
            // For a negative byte %x gives the unsigned form, so -1 becomes \xff.
            hexBuilder.append(String.format("\\x%x", rawByte));
        }

        return hexBuilder.toString();
    }
}
