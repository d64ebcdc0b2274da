package org.bradelor.drivers.cameras;

import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.driverinterfaces.CameraDriver;

/**
 * Stand-in for the host's base class of camera drivers.
 */
public abstract class AbstractCameraDriver implements CameraDriver
{
    public abstract boolean canTurnOnOff();

    public abstract void turnOn(DeviceInstance inst);

    /**
     * Records for that many seconds, telling the listener (when not null) when it starts and
     * finishes.
     */
    public abstract void capture(DeviceInstance inst, int seconds, RecordListener listener);

    /**
     * Takes a snapshot and returns its file name in the recording location.
     */
    public abstract String grabSnapshot(DeviceInstance inst);
}
