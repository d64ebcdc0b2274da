package com.bradelor.bundle.event;

/**
 * Stand-in for the host's action entry: the same members as EventCondition.
 */
public class EventAction extends EventCondition
{
    public EventAction(String name, int serviceId, String serviceClassName)
    {
        super(name, serviceId, serviceClassName);
    }
}
