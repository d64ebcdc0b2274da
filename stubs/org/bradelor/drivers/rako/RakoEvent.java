package org.bradelor.drivers.rako;

/**
 * Stand-in for the host's Rako event: an instruction for a device instance.
 */
public class RakoEvent
{
    private String m_deviceId;
    private int m_instruction;

    public RakoEvent(String deviceId, int instruction)
    {
        m_deviceId = deviceId;
        m_instruction = instruction;
    }

    public String getDeviceId()
    {
        return m_deviceId;
    }

    public int getInstruction()
    {
        return m_instruction;
    }
}
