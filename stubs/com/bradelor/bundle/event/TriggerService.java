package com.bradelor.bundle.event;

import java.util.List;
import java.util.Map;

import org.bradelor.utils.html.Div;

/**
 * Stand-in for the host's trigger service interface: what a bundle implements to offer triggers.
 */
public interface TriggerService
{
    public List getTriggers();

    public String getProducer();

    public boolean matchTrigger(EventTrigger trigger, TriggerProperties props, HomeEvent event);

    public Div getListenerTriggerEditHTML(String prefix, EventTrigger trigger, TriggerProperties props);

    public void updateListenerTriggerProperties(String prefix, EventTrigger trigger, TriggerProperties props, Map requestProps);

    public String getTriggerText(EventTrigger trigger, TriggerProperties props);

    public void enable(HomeEventListener listener);

    public void disable(HomeEventListener listener);
}
