package com.bradelor.bundle.event;

/**
 * Stand-in for the host's action settings of a listener.
 */
public class ActionProperties extends ConditionProperties
{
}
