package com.raldaza.mtcdmirroring.touch.drivers;

import android.graphics.Point;

import com.raldaza.mtcdmirroring.input.InputEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Driver for touch devices without ABS_MT capability. Positions go on codes 0x00 and 0x01, which
 * the getters name ABS_X and ABS_Y.
 */
public class SingleTouchscreenDriver implements TouchscreenDriver {
    private final String mDescriptor;

    SingleTouchscreenDriver(String descriptor) {
        mDescriptor = descriptor;
    }

    @Override
    public String getDescriptor() {
        return mDescriptor;
    }

    @Override
    public List<InputEvent> getTouchEvents(Point touch) {
        List<InputEvent> inputEvents = new ArrayList<>();
        inputEvents.add(new InputEvent((short) 3, (short) 0x00, touch.x));
        inputEvents.add(new InputEvent((short) 3, (short) 0x01, touch.y));
        // Code 0x18 is set to 0x32 (50) on touch and back to 0 in getTouchReleaseEvents.
        inputEvents.add(new InputEvent((short) 3, (short) 0x18, 0x00000032));
        // Keep the (0, 0, 0) event last, because TouchscreenWithKeysDriver inserts before the
        // final element.
        inputEvents.add(new InputEvent((short) 0, (short) 0, 0x00000000));
        return inputEvents;
    }

    @Override
    public List<InputEvent> getSwipeEvents(Point touch) {
        List<InputEvent> inputEvents = new ArrayList<>();
        inputEvents.add(new InputEvent((short) 3, (short) 0x00, touch.x));
        inputEvents.add(new InputEvent((short) 3, (short) 0x01, touch.y));
        inputEvents.add(new InputEvent((short) 0, (short) 0, 0x00000000));
        return inputEvents;
    }

    @Override
    public List<InputEvent> getTouchReleaseEvents() {
        List<InputEvent> inputEvents = new ArrayList<>();
        inputEvents.add(new InputEvent((short) 3, (short) 0x18, 0x00000000));
        inputEvents.add(new InputEvent((short) 0, (short) 0, 0x00000000));
        return inputEvents;
    }

    @Override
    public String getPositionXEventName() {
        return "ABS_X";
    }

    @Override
    public String getPositionYEventName() {
        return "ABS_Y";
    }
}
