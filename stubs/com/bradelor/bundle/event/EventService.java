package com.bradelor.bundle.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host's event service: it keeps the registered triggers, conditions and actions
 * with their services, the event producers and the listeners, and dispatches each fired event to
 * the enabled listeners whose trigger matches it.
 */
public class EventService
{
    private static final int TRIGGERS = 0;
    private static final int CONDITIONS = 1;
    private static final int ACTIONS = 2;

    private static EventService m_instance = null;

    /** For each part, entry name to entry. */
    private Map[] m_names = {new HashMap(), new HashMap(), new HashMap()};
    /** For each part, entry id to entry. */
    private Map[] m_ids = {new HashMap(), new HashMap(), new HashMap()};
    /** Entry id to the service that offers it. */
    private Map m_services = new HashMap();
    private Map m_producers = new HashMap();
    private List m_listeners = new ArrayList();
    private int m_nextId = 1;

    public synchronized static EventService getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new EventService();
        }
        return m_instance;
    }

    public void registerTriggerService(TriggerService service)
    {
        register(TRIGGERS, service.getTriggers(), service);
    }

    public void registerConditionService(ConditionService service)
    {
        register(CONDITIONS, service.getConditions(), service);
    }

    public void registerActionService(ActionService service)
    {
        register(ACTIONS, service.getActions(), service);
    }

    /**
     * Gives each entry an id. An entry whose name is known already replaces the earlier one and
     * keeps its id.
     */
    private synchronized void register(int part, List entries, Object service)
    {
        for (Iterator iter = entries.iterator(); iter.hasNext(); )
        {
            EventCondition entry = (EventCondition)iter.next();
            EventCondition old = (EventCondition)m_names[part].get(entry.getName());
            entry.setId(old != null ? old.getId() : m_nextId++);
            Integer id = new Integer(entry.getId());
            m_names[part].put(entry.getName(), entry);
            m_ids[part].put(id, entry);
            m_services.put(id, service);
        }
    }

    public synchronized void addEventProducer(HomeEventProducer producer)
    {
        m_producers.put(producer.getName(), producer);
    }

    public synchronized Set getEventProducerNames()
    {
        return m_producers.keySet();
    }

    /** Host side: the producer of that name, for the stand-in devices. */
    public synchronized HomeEventProducer getEventProducer(String name)
    {
        return (HomeEventProducer)m_producers.get(name);
    }

    public EventTrigger getTrigger(int id)
    {
        return (EventTrigger)getEntry(TRIGGERS, id);
    }

    private synchronized EventCondition getEntry(int part, int id)
    {
        return (EventCondition)m_ids[part].get(new Integer(id));
    }

    private synchronized Object getService(int id)
    {
        return m_services.get(new Integer(id));
    }

    public synchronized EventTrigger getTrigger(String name)
    {
        return (EventTrigger)m_names[TRIGGERS].get(name);
    }

    /** Host side. */
    public synchronized EventCondition getCondition(String name)
    {
        return (EventCondition)m_names[CONDITIONS].get(name);
    }

    public synchronized EventAction getEventAction(String name)
    {
        return (EventAction)m_names[ACTIONS].get(name);
    }

    /**
     * The listeners whose trigger (part 0), one of whose conditions (part 1) or one of whose
     * actions (part 2) is the entry called name and holds key = value.
     */
    public synchronized List getHomeEventListeners(boolean enabledOnly, int part, String name, String key, String value)
    {
        List found = new ArrayList();
        for (Iterator iter = m_listeners.iterator(); iter.hasNext(); )
        {
            HomeEventListener listener = (HomeEventListener)iter.next();
            if (enabledOnly && !listener.isEnabled())
                continue;
            for (Iterator parts = getParts(listener, part).iterator(); parts.hasNext(); )
            {
                ConditionProperties props = (ConditionProperties)parts.next();
                EventCondition entry = getEntry(part, props.getCondActId());
                if (entry != null && entry.getName().equals(name) && value != null && value.equals(props.getProperty(key)))
                {
                    found.add(listener);
                    break;
                }
            }
        }
        return found;
    }

    private List getParts(HomeEventListener listener, int part)
    {
        if (part == CONDITIONS)
            return listener.getConditions();
        if (part == ACTIONS)
            return listener.getActions();
        List trig = new ArrayList();
        trig.add(listener.getTrigger());
        return trig;
    }

    /** Host side: keeps the listener, enables it and tells its trigger service. */
    public void addHomeEventListener(HomeEventListener listener)
    {
        synchronized (this)
        {
            m_listeners.add(listener);
            listener.setEnabled(true);
        }
        TriggerService service = getTriggerService(listener);
        if (service != null)
            service.enable(listener);
    }

    /** Host side: disables the listener, tells its trigger service, then forgets it. */
    public void removeHomeEventListener(HomeEventListener listener)
    {
        listener.setEnabled(false);
        TriggerService service = getTriggerService(listener);
        if (service != null)
            service.disable(listener);
        synchronized (this)
        {
            m_listeners.remove(listener);
        }
    }

    private TriggerService getTriggerService(HomeEventListener listener)
    {
        return (TriggerService)getService(listener.getTrigger().getCondActId());
    }

    /**
     * Runs the actions of each enabled listener whose trigger service takes events from the named
     * producer, whose trigger matches the event and all of whose conditions match.
     */
    public void dispatch(String producerName, HomeEvent event)
    {
        List listeners;
        synchronized (this)
        {
            listeners = new ArrayList(m_listeners);
        }
        for (Iterator iter = listeners.iterator(); iter.hasNext(); )
        {
            HomeEventListener listener = (HomeEventListener)iter.next();
            TriggerProperties tprops = listener.getTrigger();
            EventTrigger trigger = getTrigger(tprops.getCondActId());
            TriggerService tsvc = getTriggerService(listener);
            if (!listener.isEnabled() || tsvc == null || !producerName.equals(tsvc.getProducer())
                || !tsvc.matchTrigger(trigger, tprops, event) || !conditionsMatch(listener, event))
                continue;
            for (Iterator acts = listener.getActions().iterator(); acts.hasNext(); )
            {
                ActionProperties aprops = (ActionProperties)acts.next();
                ActionService asvc = (ActionService)getService(aprops.getCondActId());
                asvc.execute((EventAction)getEntry(ACTIONS, aprops.getCondActId()), aprops, listener);
            }
        }
    }

    private boolean conditionsMatch(HomeEventListener listener, HomeEvent event)
    {
        for (Iterator iter = listener.getConditions().iterator(); iter.hasNext(); )
        {
            ConditionProperties cprops = (ConditionProperties)iter.next();
            ConditionService csvc = (ConditionService)getService(cprops.getCondActId());
            if (!csvc.match(getEntry(CONDITIONS, cprops.getCondActId()), cprops, event))
                return false;
        }
        return true;
    }
}
