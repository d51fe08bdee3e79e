/*
 * Input event code constants: the synchronization report, single-touch and multi-touch absolute
 * axis codes, and the touch button key code.
 */
package com.raldaza.mtcdmirroring.input;

/**
 * Definitions from linux/input.h
 */
public class InputEventCodes {
    /**
     * Shares value 0 with ABS_X. The two are told apart only by the event type they are paired
     * with.
     */
    public static final short SYN_REPORT = 0x00;

    public static final short ABS_X = 0x00;
    public static final short ABS_Y = 0x01;
    public static final short ABS_PRESSURE = 0x18;
    public static final short ABS_MT_TOUCH_MAJOR = 0x30;
    public static final short ABS_MT_POSITION_X = 0x35;
    public static final short ABS_MT_POSITION_Y = 0x36;
    public static final short ABS_MT_TRACKING_ID = 0x39;
    public static final short ABS_MT_PRESSURE = 0x3A;

    public static final short BTN_TOUCH = 0x14A;
}
