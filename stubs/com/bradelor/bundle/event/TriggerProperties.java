package com.bradelor.bundle.event;

/**
 * Stand-in for the host's trigger settings of a listener.
 */
public class TriggerProperties extends ConditionProperties
{
}
