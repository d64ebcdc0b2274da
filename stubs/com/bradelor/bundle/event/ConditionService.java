package com.bradelor.bundle.event;

import java.util.List;
import java.util.Map;

import org.bradelor.utils.html.Div;

/**
 * Stand-in for the host's condition service interface: what a bundle implements to offer conditions.
 */
public interface ConditionService
{
    public List getConditions();

    public boolean match(EventCondition condition, ConditionProperties props, HomeEvent event);

    public Div getListenerConditionEditHTML(String prefix, EventCondition condition, ConditionProperties props);

    public void updateListenerConditionProperties(String prefix, EventCondition condition, ConditionProperties props, Map requestProps);

    public String getConditionText(EventCondition condition, ConditionProperties props);
}
