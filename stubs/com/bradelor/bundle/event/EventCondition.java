package com.bradelor.bundle.event;

/**
 * Stand-in for the host's condition entry: a name, the id its service gives it, and the id that
 * the event service gives it when the service registers.
 */
public class EventCondition
{
    private String m_name;
    private int m_serviceId;
    private String m_serviceClassName;
    private int m_id = -1;

    public EventCondition(String name, int serviceId, String serviceClassName)
    {
        m_name = name;
        m_serviceId = serviceId;
        m_serviceClassName = serviceClassName;
    }

    public String getName()
    {
        return m_name;
    }

    public int getServiceId()
    {
        return m_serviceId;
    }

    public String getServiceClassName()
    {
        return m_serviceClassName;
    }

    public int getId()
    {
        return m_id;
    }

    /** Set by EventService on registration. */
    void setId(int id)
    {
        m_id = id;
    }
}
