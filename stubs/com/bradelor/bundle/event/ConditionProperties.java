package com.bradelor.bundle.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's listener part settings: a string property map and the id of the
 * trigger, condition or action that it configures.
 */
public class ConditionProperties
{
    private Map m_props = new HashMap();
    private int m_condActId = -1;

    public String getProperty(String key)
    {
        return (String)m_props.get(key);
    }

    public void setProperty(String key, String value)
    {
        m_props.put(key, value);
    }

    public int getCondActId()
    {
        return m_condActId;
    }

    public void setCondActId(int id)
    {
        m_condActId = id;
    }
}
