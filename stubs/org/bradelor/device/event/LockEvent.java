package org.bradelor.device.event;

/**
 * Stand-in for the host's lock event: a device event of a lock, with its type.
 */
public class LockEvent extends DeviceEvent
{
    public static final int UNLOCKED = 0;
    public static final int LOCKED = 1;
    public static final int OPEN = 2;
    public static final int CLOSED = 3;
    public static final int TAMPER = 4;
    public static final int ALARM = 5;

    private int m_type;

    /**
     * @param source the id of the lock's device instance
     */
    public LockEvent(Object source, int type)
    {
        super(source);
        m_type = type;
    }

    public int getType()
    {
        return m_type;
    }
}
