package org.bradelor.statemanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bradelor.bundle.device.DeviceEventListener;
import org.bradelor.device.event.DeviceEvent;
import org.bradelor.device.event.StateEvent;

/**
 * Stand-in for the host's state manager: it keeps the states of devices and of their nodes, and
 * tells its listeners of each change made with notify.
 */
public class StateManager
{
    private static StateManager m_instance = null;

    private Map m_states = new HashMap();
    private List m_listeners = new ArrayList();

    public synchronized static StateManager getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new StateManager();
        }
        return m_instance;
    }

    public synchronized void addListener(DeviceEventListener listener)
    {
        m_listeners.add(listener);
    }

    public synchronized void removeListener(DeviceEventListener listener)
    {
        m_listeners.remove(listener);
    }

    public synchronized State getState(String instId)
    {
        return getNodeState(instId, -1);
    }

    public synchronized State getNodeState(String instId, int nodeId)
    {
        return (State)m_states.get(instId + "/" + nodeId);
    }

    public void setState(String instId, int state, int value, boolean notify)
    {
        put(new State(instId, -1, state, value), instId, -1, notify);
    }

    /** Host side: the state of one node of a device. */
    public void setNodeState(String instId, int nodeId, int state, boolean notify)
    {
        put(new State(instId, nodeId, state, 0), instId, nodeId, notify);
    }

    private void put(State state, String instId, int nodeId, boolean notify)
    {
        List listeners;
        synchronized (this)
        {
            m_states.put(instId + "/" + nodeId, state);
            listeners = new ArrayList(m_listeners);
        }
        for (Iterator iter = listeners.iterator(); notify && iter.hasNext(); )
        {
            ((DeviceEventListener)iter.next()).fireDeviceEvent(new DeviceEvent(new StateEvent(state)));
        }
    }
}
