package org.bradelor.driverinterfaces;

import org.bradelor.bundle.device.BradeLorDriver;
import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.device.model.DeviceNode;
import org.bradelor.utils.html.Select;

/**
 * Stand-in for the host's interface of I/O board drivers: numbered input and output nodes.
 */
public interface IODeviceDriver extends BradeLorDriver
{
    public void turnOnOutput(int nodeId, DeviceInstance inst);

    public void turnOffOutput(int nodeId, DeviceInstance inst);

    /** A select of the inputs named name, nodeId selected; null when the device has none. */
    public Select getInputSelect(DeviceInstance inst, String name, int nodeId);

    /** A select of the outputs named name, nodeId selected; null when the device has none. */
    public Select getOutputSelect(DeviceInstance inst, String name, int nodeId);

    public DeviceNode getNodeDetails(int nodeId, DeviceInstance inst);
}
