/*
 * Receives each changed orientation number, posted through the observer's Handler.
 */
package com.raldaza.mtcdmirroring.touch.surface;

public interface SurfaceOrientationObserverCallback {
    void onSurfaceRotation(int rotation);
}
