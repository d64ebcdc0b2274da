package com.dalsemi.onewire.adapter;

import com.dalsemi.onewire.OneWireException;

/**
 * Stand-in for the 1-Wire API's port adapter: an adapter name and the port it is on.
 */
public class DSPortAdapter
{
    private String m_adapterName;
    private String m_portName;

    /**
     * @param portName the port, or null for an adapter that has none
     */
    public DSPortAdapter(String adapterName, String portName)
    {
        m_adapterName = adapterName;
        m_portName = portName;
    }

    public String getAdapterName()
    {
        return m_adapterName;
    }

    public String getPortName() throws OneWireException
    {
        if (m_portName == null)
            throw new OneWireException("No port selected for adapter " + m_adapterName);
        return m_portName;
    }
}
