package org.bradelor.device.event;

/**
 * Stand-in for the host's motion event: motion seen by a device instance.
 */
public class MotionEvent
{
    private String m_instId;

    public MotionEvent(String instId)
    {
        m_instId = instId;
    }

    public String getInstanceId()
    {
        return m_instId;
    }
}
