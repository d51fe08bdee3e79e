package com.raldaza.mtcdmirroring.touch.drivers;

import android.graphics.Point;

import com.raldaza.mtcdmirroring.input.InputEvent;
import com.raldaza.mtcdmirroring.input.InputEventCodes;
import com.raldaza.mtcdmirroring.input.InputEventTypes;

import java.util.List;

/**
 * Wrapper for touch panels that also report "KEY (0001)". It adds an EV_KEY, BTN_TOUCH event with
 * value 1 on touch and 0 on release.
 */
public class TouchscreenWithKeysDriver implements TouchscreenDriver {

    private final TouchscreenDriver mBaseDriver;

    TouchscreenWithKeysDriver(TouchscreenDriver baseDriver) {
        mBaseDriver = baseDriver;
    }

    @Override
    public String getDescriptor() {
        return mBaseDriver.getDescriptor();
    }

    @Override
    public List<InputEvent> getTouchEvents(Point touch) {
        List<InputEvent> inputEvents = mBaseDriver.getTouchEvents(touch);
        // Inserting before the last element keeps the base driver's closing SYN_REPORT event last.
        // For the 6-event multi-touch batch the key lands at index 5. Math.max gives index 0 for
        // an empty list.
        int insertPosition = Math.max(0, inputEvents.size() - 1);
        inputEvents.add(insertPosition, new InputEvent(InputEventTypes.EV_KEY, InputEventCodes.BTN_TOUCH, 0x00000001));
        return inputEvents;
    }

    @Override
    public List<InputEvent> getSwipeEvents(Point touch) {
        return mBaseDriver.getSwipeEvents(touch);
    }

    @Override
    public List<InputEvent> getTouchReleaseEvents() {
        List<InputEvent> inputEvents = mBaseDriver.getTouchReleaseEvents();
        int insertPosition = Math.max(0, inputEvents.size() - 1);
        inputEvents.add(insertPosition, new InputEvent(InputEventTypes.EV_KEY, InputEventCodes.BTN_TOUCH, 0x00000000));
        return inputEvents;
    }

    @Override
    public String getPositionXEventName() {
        return mBaseDriver.getPositionXEventName();
    }

    @Override
    public String getPositionYEventName() {
        return mBaseDriver.getPositionYEventName();
    }
}
