package com.bradelor.bundle.alerts;

/**
 * Stand-in for the host's alert contact: an id, a name, a type (0 is e-mail) and an address.
 */
public class Contact
{
    private int m_id;
    private String m_name;
    private int m_type;
    private String m_address;

    public Contact(int id, String name, int type, String address)
    {
        m_id = id;
        m_name = name;
        m_type = type;
        m_address = address;
    }

    public int getId()
    {
        return m_id;
    }

    public String getName()
    {
        return m_name;
    }

    public int getType()
    {
        return m_type;
    }

    /** Host side. */
    public String getAddress()
    {
        return m_address;
    }
}
