package org.bradelor.device.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bradelor.bundle.device.DeviceEventListener;

/**
 * Stand-in for the host's source of motion events: motion detectors hand it their events and it
 * passes each to its listeners.
 */
public class MotionEventProducer
{
    private static MotionEventProducer m_instance = null;

    private List m_listeners = new ArrayList();

    public synchronized static MotionEventProducer getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new MotionEventProducer();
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

    /** Host side: hands a motion device event to every listener. */
    public void fireDeviceEvent(DeviceEvent evt)
    {
        List listeners;
        synchronized (this)
        {
            listeners = new ArrayList(m_listeners);
        }
        for (Iterator iter = listeners.iterator(); iter.hasNext(); )
        {
            ((DeviceEventListener)iter.next()).fireDeviceEvent(evt);
        }
    }
}
