/*
 * Checks the escaped text InputEventConverter makes for one event, each byte written as \x and
 * unpadded hex, as the sixteen \x0 timestamp bytes show.
 */
package com.raldaza.mtcdmirroring.input;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InputEventConverterTest {
    private static final String TIMESTAMP = "\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0\\x0";

    @Test
    public void writesZeroTimestampThenTypeCodeAndValueLittleEndian() {
        InputEventConverter converter = new InputEventConverter();

        // 880 is 0x370, so its value bytes are 70 03 00 00; the -1 below gives ff in all four.
        assertEquals(TIMESTAMP + "\\x3\\x0\\x35\\x0\\x70\\x3\\x0\\x0",
                converter.convert(new InputEvent(InputEventTypes.EV_ABS, InputEventCodes.ABS_MT_POSITION_X, 880)));
        assertEquals(TIMESTAMP + "\\x3\\x0\\x39\\x0\\xff\\xff\\xff\\xff",
                converter.convert(new InputEvent(InputEventTypes.EV_ABS, InputEventCodes.ABS_MT_TRACKING_ID, -1)));
    }
}
