package org.bradelor.bundle.device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's device manager: it keeps the device drivers and the saved device
 * instances, and finds instances by driver type and by properties.
 */
public class DeviceManager
{
    private static DeviceManager m_instance = null;

    private Map m_drivers = new HashMap();
    private Map m_instances = new LinkedHashMap();
    private int m_nextId = 1;

    public synchronized static DeviceManager getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new DeviceManager();
        }
        return m_instance;
    }

    /** Host side: makes a driver known under a device id. */
    public synchronized void addDeviceDriver(String deviceId, BradeLorDriver driver)
    {
        m_drivers.put(deviceId, driver);
    }

    public synchronized BradeLorDriver getDeviceDriver(String deviceId)
    {
        return (BradeLorDriver)m_drivers.get(deviceId);
    }

    /**
     * Keeps the instance, giving it an id when it has none, and the package name of its driver as
     * its DEVICE_CATEGORY when it has none.
     */
    public synchronized void saveDeviceInstance(DeviceInstance inst)
    {
        if (inst.getId() == null)
            inst.setId(String.valueOf(m_nextId++));
        BradeLorDriver driver = getDeviceDriver(inst.getDeviceId());
        if (inst.getProperty("DEVICE_CATEGORY") == null && driver != null)
        {
            String name = driver.getClass().getName();
            inst.setProperty("DEVICE_CATEGORY", name.substring(0, name.lastIndexOf('.')));
        }
        m_instances.put(inst.getId(), inst);
    }

    public synchronized DeviceInstance getDeviceInstance(String id)
    {
        return (DeviceInstance)m_instances.get(id);
    }

    public List getDeviceInstancesByType(String type)
    {
        return getDeviceInstancesByType(new String[] {type});
    }

    /**
     * The instances whose driver implements one of the named interfaces.
     */
    public synchronized List getDeviceInstancesByType(String[] types)
    {
        List found = new ArrayList();
        for (Iterator iter = m_instances.values().iterator(); iter.hasNext(); )
        {
            DeviceInstance inst = (DeviceInstance)iter.next();
            BradeLorDriver driver = getDeviceDriver(inst.getDeviceId());
            for (int i = 0; driver != null && i < types.length; i++)
            {
                if (isOfType(driver, types[i]))
                {
                    found.add(inst);
                    break;
                }
            }
        }
        return found;
    }

    private static boolean isOfType(Object driver, String type)
    {
        try
        {
            return Class.forName(type, false, driver.getClass().getClassLoader()).isInstance(driver);
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }

    public List getDeviceInstanceByProperty(String key, String value)
    {
        return getDeviceInstancesByProperties(Collections.singletonMap(key, value));
    }

    /**
     * The instances that hold every key = value pair of the map.
     */
    public synchronized List getDeviceInstancesByProperties(Map props)
    {
        List found = new ArrayList();
        for (Iterator iter = m_instances.values().iterator(); iter.hasNext(); )
        {
            DeviceInstance inst = (DeviceInstance)iter.next();
            boolean match = true;
            for (Iterator keys = props.entrySet().iterator(); match && keys.hasNext(); )
            {
                Map.Entry pair = (Map.Entry)keys.next();
                match = pair.getValue().equals(inst.getProperty((String)pair.getKey()));
            }
            if (match)
                found.add(inst);
        }
        return found;
    }
}
