package org.bradelor.device.event;

import java.util.EventObject;

/**
 * Stand-in for the host's device event: what devices hand to their listeners.
 */
public class DeviceEvent extends EventObject
{
    public DeviceEvent(Object source)
    {
        super(source);
    }
}
