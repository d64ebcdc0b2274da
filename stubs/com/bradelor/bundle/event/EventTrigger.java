package com.bradelor.bundle.event;

/**
 * Stand-in for the host's trigger entry. It extends EventCondition, as StateConditionService lists
 * EventTrigger objects as its conditions.
 */
public class EventTrigger extends EventCondition
{
    public EventTrigger(String name, int serviceId, String serviceClassName)
    {
        super(name, serviceId, serviceClassName);
    }
}
