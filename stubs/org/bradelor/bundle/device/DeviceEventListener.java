package org.bradelor.bundle.device;

import org.bradelor.device.event.DeviceEvent;

/**
 * Stand-in for the host's listener on device events.
 */
public interface DeviceEventListener
{
    public void fireDeviceEvent(DeviceEvent evt);
}
