/*
 * Immutable holder for the type, code and value of one input event, as queued for writing to an
 * input device node.
 */
package com.raldaza.mtcdmirroring.input;

/**
 * Represents input event structure
 */
public class InputEvent {
    static final int SIZE = 64;

    public final short type;
    public final short code;
    public final int value;

    public InputEvent(short _type, short _code, int _value) {
        type = _type;
        code = _code;
        value = _value;
    }
}
