package org.bradelor.drivers.standin;

import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.device.model.DeviceNode;
import org.bradelor.driverinterfaces.IODeviceDriver;
import org.bradelor.statemanager.StateManager;
import org.bradelor.utils.html.Select;

/**
 * Stand-in device: an I/O board. Nodes 0 and 1 are inputs, 2 and 3 outputs; each change of a node
 * is written to the state manager's node state with notify (on 1, off 2).
 */
public class IOBoardDriver implements IODeviceDriver
{
    private static final DeviceNode[] NODES =
    {
        new DeviceNode("Door contact", "Open", "Closed"),
        new DeviceNode("Push button", "Pressed", "Released"),
        new DeviceNode("Relay", "Energised", "Released"),
        new DeviceNode("Buzzer", "Sounding", "Silent"),
    };

    private boolean m_hasInputs;
    private boolean m_hasOutputs;

    public IOBoardDriver(boolean hasInputs, boolean hasOutputs)
    {
        m_hasInputs = hasInputs;
        m_hasOutputs = hasOutputs;
    }

    private boolean isInput(int nodeId)
    {
        return m_hasInputs && (nodeId == 0 || nodeId == 1);
    }

    private boolean isOutput(int nodeId)
    {
        return m_hasOutputs && (nodeId == 2 || nodeId == 3);
    }

    public void turnOnOutput(int nodeId, DeviceInstance inst)
    {
        if (isOutput(nodeId))
            StateManager.getInstance().setNodeState(inst.getId(), nodeId, 1, true);
    }

    public void turnOffOutput(int nodeId, DeviceInstance inst)
    {
        if (isOutput(nodeId))
            StateManager.getInstance().setNodeState(inst.getId(), nodeId, 2, true);
    }

    /** Host side: an input changes. */
    public void setInput(int nodeId, DeviceInstance inst, boolean on)
    {
        if (isInput(nodeId))
            StateManager.getInstance().setNodeState(inst.getId(), nodeId, on ? 1 : 2, true);
    }

    public Select getInputSelect(DeviceInstance inst, String name, int nodeId)
    {
        return m_hasInputs ? getNodeSelect(0, name, nodeId) : null;
    }

    public Select getOutputSelect(DeviceInstance inst, String name, int nodeId)
    {
        return m_hasOutputs ? getNodeSelect(2, name, nodeId) : null;
    }

    private Select getNodeSelect(int first, String name, int nodeId)
    {
        Object[] values = new Object[2];
        for (int i = 0; i < 2; i++)
        {
            values[i] = new String[] {String.valueOf(first + i), NODES[first + i].getName()};
        }
        return new Select(name, false, new Object[] {String.valueOf(nodeId)}, values);
    }

    public DeviceNode getNodeDetails(int nodeId, DeviceInstance inst)
    {
        return (isInput(nodeId) || isOutput(nodeId)) ? NODES[nodeId] : null;
    }
}
