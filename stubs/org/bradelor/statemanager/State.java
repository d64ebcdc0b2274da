package org.bradelor.statemanager;

/**
 * Stand-in for the host's device state: the state (1 on, 2 off) and value of a device instance or
 * of one of its nodes.
 */
public class State
{
    private String m_instId;
    private int m_nodeId;
    private int m_state;
    private int m_value;

    /**
     * @param nodeId the node, or -1 for the state of the device itself
     */
    public State(String instId, int nodeId, int state, int value)
    {
        m_instId = instId;
        m_nodeId = nodeId;
        m_state = state;
        m_value = value;
    }

    public int getState()
    {
        return m_state;
    }

    /** Host side: the value set with the state. */
    public int getValue()
    {
        return m_value;
    }

    /** True when this is the device state of that instance and equals state. */
    public boolean doesMatch(String instId, int state)
    {
        return doesMatch(instId, -1, state);
    }

    /** True when this is the state of that node of that instance and equals state. */
    public boolean doesMatch(String instId, int nodeId, int state)
    {
        return m_instId.equals(instId) && m_nodeId == nodeId && m_state == state;
    }
}
