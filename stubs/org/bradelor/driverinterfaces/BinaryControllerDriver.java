package org.bradelor.driverinterfaces;

import org.bradelor.bundle.device.BradeLorDriver;
import org.bradelor.bundle.device.DeviceInstance;

/**
 * Stand-in for the host's interface of drivers of devices that turn on and off.
 */
public interface BinaryControllerDriver extends BradeLorDriver
{
    public void turnOn(DeviceInstance inst);

    public void turnOff(DeviceInstance inst);
}
