package com.dalsemi.onewire.application.monitor;

import com.dalsemi.onewire.adapter.DSPortAdapter;
import com.dalsemi.onewire.container.OneWireContainer;

/**
 * Stand-in for the 1-Wire API's bus monitor event: devices that arrived (type 0) or left (type 1)
 * on an adapter.
 */
public class DeviceMonitorEvent
{
    private int m_eventType;
    private DSPortAdapter m_adapter;
    private OneWireContainer[] m_containers;

    public DeviceMonitorEvent(int eventType, DSPortAdapter adapter, OneWireContainer[] containers)
    {
        m_eventType = eventType;
        m_adapter = adapter;
        m_containers = containers;
    }

    public int getEventType()
    {
        return m_eventType;
    }

    public DSPortAdapter getAdapter()
    {
        return m_adapter;
    }

    public int getDeviceCount()
    {
        return m_containers.length;
    }

    public OneWireContainer getContainerAt(int i)
    {
        return m_containers[i];
    }

    public String getAddressAsStringAt(int i)
    {
        return m_containers[i].getAddressAsString();
    }
}
