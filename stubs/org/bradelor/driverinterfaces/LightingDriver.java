package org.bradelor.driverinterfaces;

import org.bradelor.bundle.device.DeviceInstance;

/**
 * Stand-in for the host's interface of lighting drivers: on, off and a level.
 */
public interface LightingDriver extends BinaryControllerDriver
{
    public void setLevelAsPercentage(int percent, DeviceInstance inst);
}
