package org.bradelor.bundle.device;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's device instance: one installed device, the id of its driver and its
 * string properties.
 */
public class DeviceInstance
{
    private String m_id = null;
    private String m_name = null;
    private String m_deviceId = null;
    private Map m_props = new HashMap();

    public String getId()
    {
        return m_id;
    }

    void setId(String id)
    {
        m_id = id;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public String getDeviceId()
    {
        return m_deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        m_deviceId = deviceId;
    }

    public String getProperty(String key)
    {
        return (String)m_props.get(key);
    }

    public void setProperty(String key, String value)
    {
        m_props.put(key, value);
    }
}
