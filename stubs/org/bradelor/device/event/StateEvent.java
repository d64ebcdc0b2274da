package org.bradelor.device.event;

import org.bradelor.statemanager.State;

/**
 * Stand-in for the host's state event: a state that changed.
 */
public class StateEvent
{
    private State m_state;

    public StateEvent(State state)
    {
        m_state = state;
    }

    public State getState()
    {
        return m_state;
    }
}
