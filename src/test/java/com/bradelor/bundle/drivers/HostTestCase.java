package com.bradelor.bundle.drivers;

import com.bradelor.bundle.event.ActionProperties;
import com.bradelor.bundle.event.ActionService;
import com.bradelor.bundle.event.ConditionProperties;
import com.bradelor.bundle.event.ConditionService;
import com.bradelor.bundle.event.EventCondition;
import com.bradelor.bundle.event.EventService;
import com.bradelor.bundle.event.EventTrigger;
import com.bradelor.bundle.event.HomeEventListener;
import com.bradelor.bundle.event.TriggerProperties;
import com.bradelor.bundle.event.TriggerService;

import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.drivers.standin.Example;
import org.bradelor.statemanager.State;
import org.bradelor.statemanager.StateManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.osgi.framework.launch.Framework;

/**
 * Starts the host as the example does, once a test class (each runs in a JVM of its own).
 */
public abstract class HostTestCase
{
    protected static Framework m_felix;

    @BeforeClass
    public static void startHost() throws Exception
    {
        m_felix = Example.startHost();
    }

    @AfterClass
    public static void stopHost() throws Exception
    {
        // waitForStop(0) waits without a timeout until the framework has fully stopped, so a
        // following start does not overlap the old one.
        m_felix.stop();
        m_felix.waitForStop(0);
    }

    protected static DeviceInstance device(String name, Class driver)
    {
        // The driver is named to Example.addDevice by the full name of its class.
        return Example.addDevice(name, driver.getName());
    }

    /**
     * Builds the two-item key/value array that the Example trigger, condition and action builders
     * accept; longer arrays alternate keys and values the same way.
     */
    protected static String[] pairs(String key, String value)
    {
        return new String[] {key, value};
    }

    /** Adds an enabled listener; cond may be null. */
    protected static HomeEventListener listen(TriggerProperties trig, ConditionProperties cond, ActionProperties act)
    {
        HomeEventListener listener = new HomeEventListener();
        listener.setTrigger(trig);
        if (cond != null)
            listener.addCondition(cond);
        listener.addAction(act);
        EventService.getInstance().addHomeEventListener(listener);
        return listener;
    }

    /** A listener on the trigger that turns the lamp on. */
    protected static HomeEventListener turnsOn(TriggerProperties trig, DeviceInstance lamp)
    {
        return listen(trig, null, Example.action("Turn On", pairs("inst.id", lamp.getId())));
    }

    protected static boolean isOn(DeviceInstance inst)
    {
        State state = StateManager.getInstance().getState(inst.getId());
        // A device with no State yet counts as off, and only state 1 counts as on.
        return state != null && state.getState() == 1;
    }

    protected static EventTrigger trigger(String name)
    {
        return EventService.getInstance().getTrigger(name);
    }

    protected static String triggerEdit(String name, TriggerProperties props)
    {
        // String.valueOf accepts whatever the edit call returns and turns null into the text
        // "null", so assertions on the result fail rather than throw.
        return String.valueOf(((TriggerService)Example.service(trigger(name))).getListenerTriggerEditHTML("", trigger(name), props));
    }

    protected static String triggerText(String name, TriggerProperties props)
    {
        return ((TriggerService)Example.service(trigger(name))).getTriggerText(trigger(name), props);
    }

    protected static String conditionEdit(String name, ConditionProperties props)
    {
        EventCondition entry = EventService.getInstance().getCondition(name);
        return String.valueOf(((ConditionService)Example.service(entry)).getListenerConditionEditHTML("", entry, props));
    }

    protected static String conditionText(String name, ConditionProperties props)
    {
        EventCondition entry = EventService.getInstance().getCondition(name);
        return ((ConditionService)Example.service(entry)).getConditionText(entry, props);
    }

    protected static ActionService actions(String name)
    {
        return (ActionService)Example.service(EventService.getInstance().getEventAction(name));
    }

    protected static String actionEdit(String name, ActionProperties props)
    {
        return String.valueOf(actions(name).getListenerActionEditHTML("", EventService.getInstance().getEventAction(name), props));
    }

    protected static String actionText(String name, ActionProperties props)
    {
        return actions(name).getActionText(EventService.getInstance().getEventAction(name), props);
    }

    protected static void execute(String name, ActionProperties props)
    {
        // Passes null as the event, so the action runs without any trigger having fired.
        actions(name).execute(EventService.getInstance().getEventAction(name), props, null);
    }
}
