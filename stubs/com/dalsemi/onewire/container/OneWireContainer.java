package com.dalsemi.onewire.container;

/**
 * Stand-in for the 1-Wire API's device container: a device on the bus, its address and name.
 */
public class OneWireContainer
{
    private String m_address;
    private String m_name;

    public OneWireContainer(String address, String name)
    {
        m_address = address;
        m_name = name;
    }

    public String getAddressAsString()
    {
        return m_address;
    }

    public String getName()
    {
        return m_name;
    }
}
