package com.bradelor.bundle.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's listener: one trigger, its conditions and its actions.
 */
public class HomeEventListener
{
    private TriggerProperties m_trigger;
    private List m_conditions = new ArrayList();
    private List m_actions = new ArrayList();
    private boolean m_enabled = false;

    public TriggerProperties getTrigger()
    {
        return m_trigger;
    }

    public void setTrigger(TriggerProperties trigger)
    {
        m_trigger = trigger;
    }

    /** Host side. */
    public void addCondition(ConditionProperties props)
    {
        m_conditions.add(props);
    }

    /** Host side. */
    public List getConditions()
    {
        return m_conditions;
    }

    /** Host side. */
    public void addAction(ActionProperties props)
    {
        m_actions.add(props);
    }

    /** Host side. */
    public List getActions()
    {
        return m_actions;
    }

    /** Host side. */
    public boolean isEnabled()
    {
        return m_enabled;
    }

    void setEnabled(boolean enabled)
    {
        m_enabled = enabled;
    }
}
