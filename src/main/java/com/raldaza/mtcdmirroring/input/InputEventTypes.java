/*
 * Event type constants for synchronization, key and absolute axis events, paired with the codes in
 * InputEventCodes.
 */
package com.raldaza.mtcdmirroring.input;

public class InputEventTypes {
    public static final short EV_SYN = 0x00;
    public static final short EV_KEY = 0x01;
    public static final short EV_ABS = 0x03;
}
