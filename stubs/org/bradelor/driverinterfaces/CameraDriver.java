package org.bradelor.driverinterfaces;

import org.bradelor.bundle.device.BradeLorDriver;

/**
 * Stand-in for the host's marker interface of drivers of this kind of device.
 */
public interface CameraDriver extends BradeLorDriver
{
}
