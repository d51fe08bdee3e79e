/*
 * Turns a screen point into single-touch input event batches for one device. A touch sends ABS_X,
 * ABS_Y and pressure, a swipe sends only the new position, and a release sets pressure back to 0;
 * each batch closes with SYN_REPORT. TouchscreenDriverDetector builds it for devices without
 * ABS_MT, and the two name getters tell callers which codes carry X and Y.
 */
package com.raldaza.mtcdmirroring.touch.drivers;

import android.graphics.Point;

import com.raldaza.mtcdmirroring.input.InputEvent;
import com.raldaza.mtcdmirroring.input.InputEventCodes;
import com.raldaza.mtcdmirroring.input.InputEventTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Driver for touch devices without ABS_MT capability. Positions go on ABS_X and ABS_Y, which the
 * getters also name.
 */
public class SingleTouchscreenDriver implements TouchscreenDriver {
    /**
     * Device path such as /dev/input/event2, as built by TouchscreenDriverDetector.
     */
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
        inputEvents.add(new InputEvent(InputEventTypes.EV_ABS, InputEventCodes.ABS_X, touch.x));
        inputEvents.add(new InputEvent(InputEventTypes.EV_ABS, InputEventCodes.ABS_Y, touch.y));
        // ABS_PRESSURE is set to 0x32 (50) on touch and back to 0 in getTouchReleaseEvents.
        inputEvents.add(new InputEvent(InputEventTypes.EV_ABS, InputEventCodes.ABS_PRESSURE, 0x00000032));
        // Keep the SYN_REPORT event last, because TouchscreenWithKeysDriver inserts before the
        // final element.
        inputEvents.add(new InputEvent(InputEventTypes.EV_SYN, InputEventCodes.SYN_REPORT, 0x00000000));
        return inputEvents;
    }

    @Override
    public List<InputEvent> getSwipeEvents(Point touch) {
        // No pressure event is sent here; only getTouchReleaseEvents changes it from the touch's
        // 50.
        List<InputEvent> inputEvents = new ArrayList<>();
        inputEvents.add(new InputEvent(InputEventTypes.EV_ABS, InputEventCodes.ABS_X, touch.x));
        inputEvents.add(new InputEvent(InputEventTypes.EV_ABS, InputEventCodes.ABS_Y, touch.y));
        inputEvents.add(new InputEvent(InputEventTypes.EV_SYN, InputEventCodes.SYN_REPORT, 0x00000000));
        return inputEvents;
    }

    @Override
    public List<InputEvent> getTouchReleaseEvents() {
        List<InputEvent> inputEvents = new ArrayList<>();
        // Release sends no coordinates; the pressure of 0 alone ends the touch that getTouchEvents
        // began.
        inputEvents.add(new InputEvent(InputEventTypes.EV_ABS, InputEventCodes.ABS_PRESSURE, 0x00000000));
        inputEvents.add(new InputEvent(InputEventTypes.EV_SYN, InputEventCodes.SYN_REPORT, 0x00000000));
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
