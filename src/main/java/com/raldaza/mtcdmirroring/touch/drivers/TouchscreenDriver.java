/*
 * Builds touch, swipe and release event batches for one input device, and names its X and Y
 * position events.
 */
package com.raldaza.mtcdmirroring.touch.drivers;

import android.graphics.Point;

import com.raldaza.mtcdmirroring.input.InputEvent;

import java.util.List;

public interface TouchscreenDriver {
    String getDescriptor();

    List<InputEvent> getTouchEvents(Point touch);

    List<InputEvent> getSwipeEvents(Point touch);

    List<InputEvent> getTouchReleaseEvents();

    String getPositionXEventName();

    String getPositionYEventName();
}
