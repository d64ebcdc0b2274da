package org.bradelor.device.model;

/**
 * Stand-in for the host's device node: a named input or output of a device, with the texts of its
 * on and off states.
 */
public class DeviceNode
{
    private String m_name;
    private String m_onText;
    private String m_offText;

    public DeviceNode(String name, String onText, String offText)
    {
        m_name = name;
        m_onText = onText;
        m_offText = offText;
    }

    public String getName()
    {
        return m_name;
    }

    public String getOnText()
    {
        return m_onText;
    }

    public String getOffText()
    {
        return m_offText;
    }
}
