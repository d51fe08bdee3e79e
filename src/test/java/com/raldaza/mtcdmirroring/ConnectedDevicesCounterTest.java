/*
 * Checks that the adb device count follows the phone's state: one while StandInPhone is attached,
 * zero once detach deletes its attached file.
 */
package com.raldaza.mtcdmirroring;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Counts the connected phones
public class ConnectedDevicesCounterTest {
    @Test
    public void countsThePhoneWhileItIsAttached() throws Exception {
        StandInPhone phone = new StandInPhone();
        assertEquals(1, ConnectedDevicesCounter.getCount());

        phone.detach();
        assertEquals(0, ConnectedDevicesCounter.getCount());
    }
}
