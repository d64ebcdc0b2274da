package com.bradelor.bundle.event;

import java.util.List;
import java.util.Map;

import org.bradelor.utils.html.Div;

/**
 * Stand-in for the host's action service interface: what a bundle implements to offer actions.
 */
public interface ActionService
{
    public List getActions();

    public void execute(EventAction action, ActionProperties props, HomeEventListener listener);

    public Div getListenerActionEditHTML(String prefix, EventAction action, ActionProperties props);

    public void updateListenerActionProperties(String prefix, EventAction action, ActionProperties props, Map requestProps);

    public String getActionText(EventAction action, ActionProperties props);
}
