package com.bradelor.bundle.event;

import java.util.EventObject;

/**
 * Stand-in for the host's event: what a producer fires into the event service.
 */
public class HomeEvent extends EventObject
{
    public HomeEvent(Object source)
    {
        super(source);
    }
}
