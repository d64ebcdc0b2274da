package org.bradelor.driverinterfaces;

import org.bradelor.bundle.device.BradeLorDriver;
import org.bradelor.bundle.device.DeviceInstance;

/**
 * Stand-in for the host's interface of motion detector drivers.
 */
public interface MotionDetectorDriver extends BradeLorDriver
{
    public void startMotionDetect(DeviceInstance inst);

    public void stopMotionDetect(DeviceInstance inst);
}
