/*
 * Lets users set up rules that fire when one chosen 1-Wire device is added or removed, and checks
 * incoming events from the 1-Wire event producer against those rules. Each rule stores the chosen
 * device instance id under "inst.id". getTriggers numbers the two triggers by their index in
 * TRIGGERS. That index comes back as the service id, which matchTrigger, the edit form and the
 * trigger text use to choose between added and removed. Matching compares the instance's stored
 * "owaddress" with the addresses carried by the DeviceMonitorEvent. The static helpers build a
 * listener already bound to a device and to one of the two triggers, which they look up by name in
 * EventService.
 */
package com.bradelor.bundle.drivers.onewire;

import com.dalsemi.onewire.application.monitor.DeviceMonitorEvent;
import com.bradelor.bundle.event.EventService;
import com.bradelor.bundle.event.EventTrigger;
import com.bradelor.bundle.event.HomeEvent;
import com.bradelor.bundle.event.HomeEventListener;
import com.bradelor.bundle.event.TriggerProperties;
import com.bradelor.bundle.event.TriggerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bradelor.bundle.device.DeviceHTMLUtil;
import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.bundle.device.DeviceManager;
import org.bradelor.drivers.onewire.OneWireConstants;
import org.bradelor.utils.html.Div;
import org.bradelor.utils.html.Select;

public class OneWireMatcher implements TriggerService, OneWireConstants
{
    /**
     * This will fire an event when a One wire driver is added
     */
    protected static final String TRIGGER_DEVICE_ADDED = "One Wire Device Added";
    
    /**
     * This will fire an event when a One wire driver is removed
     */
    protected static final String TRIGGER_DEVICE_REMOVED = "One Wire Device Removed";
             
    /**
     * List of all the triggers on this trigger service
     */
    protected static final String[] TRIGGERS = {TRIGGER_DEVICE_ADDED, TRIGGER_DEVICE_REMOVED};
    
    /**
     * These values equal the indexes of the two names in TRIGGERS, so they match the service ids
     * getTriggers assigns. They also equal the event types 0 (added) and 1 (removed) checked in
     * matchTrigger.
     */
    private static final int ONEWIRE_DEVICE_ADDED = 0;
    private static final int ONEWIRE_DEVICE_REMOVED = 1;
    
    /**
     * @see com.bradelor.bundle.event.TriggerService#getTriggers()
     */
    public List getTriggers()
    {
        List trigs = new ArrayList();
        
        for(int i=0; i < TRIGGERS.length; i++)
        {
            // The service id is the array index: "One Wire Device Added" gets 0 and "One Wire
            // Device Removed" gets 1.
            EventTrigger t = new EventTrigger(TRIGGERS[i], i, OneWireMatcher.class.getName());
            trigs.add(t);
        }
        
        return trigs;
    }

    /**
     * @see com.bradelor.bundle.event.TriggerService#getProducer()
     */
    public String getProducer()
    {
        return OneWireEventProducer.ONE_WIRE_EVENT_PRODUCER;
    }

    /**
     * @see com.bradelor.bundle.event.TriggerService#matchTrigger(com.bradelor.bundle.event.EventTrigger, com.bradelor.bundle.event.TriggerProperties, com.bradelor.bundle.event.HomeEvent)
     */
    public boolean matchTrigger(EventTrigger trigger, TriggerProperties props, HomeEvent hevt)
    {
        // The service id tells whether the trigger being tested is the added trigger (0) or the
        // removed trigger (1).
        int serviceId = trigger.getServiceId();
        
        String instId = props.getProperty("inst.id");
        
        if(instId != null)
        {
            Object obj = hevt.getSource();
            
            // Only events whose source is a DeviceMonitorEvent are examined; any other source
            // falls through to false.
            if(DeviceMonitorEvent.class.isAssignableFrom(obj.getClass()))
            {
                DeviceMonitorEvent evt = (DeviceMonitorEvent)obj;
                DeviceManager mgr = DeviceManager.getInstance();
                DeviceInstance inst = mgr.getDeviceInstance(instId);
                
                if(evt != null && inst != null)
                {
                    // The producer stores a device's 1-Wire address under "owaddress" when the
                    // device is added, so an instance without that property can never match.
                    String addr = inst.getProperty("owaddress");
                    
                    if(addr != null)
                    {                        
                        int type = evt.getEventType();
                        
                        int count = evt.getDeviceCount();
                        
                        // The trigger matches if the event type agrees with the trigger and any
                        // device in the event has the instance's address. For example, the removed
                        // trigger (id 1) never matches an event of type 0, whatever the addresses
                        // are.
                        for(int i=0; i < count; i++)
                        {
                            switch(serviceId)
                            {
                                case(ONEWIRE_DEVICE_ADDED):
                                
                                    // event type 0: devices added
                                    if(type == 0)
                                    {
                                        String evtAddr = evt.getAddressAsStringAt(i);
                                        
                                        if(evtAddr.equals(addr)) return true;
                                    }
                                    break;
                                    
                                case(ONEWIRE_DEVICE_REMOVED):
                                    
                                    // event type 1: devices removed
                                    if(type == 1)
                                    {
                                        String evtAddr = evt.getAddressAsStringAt(i);
                                        
                                        if(evtAddr.equals(addr)) return true;
                                    }
                                    break;
                            }
                        }
                        
                        // Reached when the event type did not fit the trigger, no address matched,
                        // or the event held no devices.
                        return false;
                    }
                }
            }
        }
        
        return false;
    }

    /**
     * @see com.bradelor.bundle.event.TriggerService#getListenerTriggerEditHTML(java.lang.String, com.bradelor.bundle.event.EventTrigger, com.bradelor.bundle.event.TriggerProperties)
     */
    public Div getListenerTriggerEditHTML(String prefix, EventTrigger trigger, TriggerProperties props)
    {
        // The stored instance id, if any, is passed on so the device list can show the current
        // choice.
        String curVal = props.getProperty("inst.id");
        
        DeviceManager mgr = DeviceManager.getInstance();
        
        // Only device instances whose DEVICE_CATEGORY is "org.bradelor.drivers.onewire" are
        // offered.
        List devs = mgr.getDeviceInstanceByProperty("DEVICE_CATEGORY", "org.bradelor.drivers.onewire");
        
        Select devSel = DeviceHTMLUtil.getDeviceSelect(devs, prefix, curVal);
        
        Div conts = new Div();
        
        // A null or empty list shows the error text instead of the select and the sentence.
        if(devs == null || devs.size() == 0)
        {
            conts.addChild("<p class=\"errortext\">No One-Wire devices installed.</p>");
            return conts;
        }
        
        conts.addChild("When one wire device ");
        conts.addChild(devSel);
        
        // The closing words depend on the service id; an id other than 0 or 1 leaves the sentence
        // without an ending.
        int serviceId = trigger.getServiceId();
        
        switch(serviceId)
        {
            case(ONEWIRE_DEVICE_ADDED):
                conts.addChild(" is added");
                break;
            
            case(ONEWIRE_DEVICE_REMOVED):
                conts.addChild(" is removed");
                break;
        }
        
        return conts;        
    }

    /**
     * @see com.bradelor.bundle.event.TriggerService#updateListenerTriggerProperties(java.lang.String, com.bradelor.bundle.event.EventTrigger, com.bradelor.bundle.event.TriggerProperties, java.util.Map)
     */
    public void updateListenerTriggerProperties(String prefix, EventTrigger trigger, TriggerProperties props, Map requestProps)
    {
        
        // The request values are string arrays keyed by the prefix plus "inst.id". Only the first
        // value is kept, and a missing parameter leaves the stored id unchanged.
        String[] instId = (String[])requestProps.get(prefix + "inst.id");
        
        if(instId != null)
        {            
            props.setProperty("inst.id", instId[0]);
        }       
    }

    /**
     * @see com.bradelor.bundle.event.TriggerService#getTriggerText(com.bradelor.bundle.event.EventTrigger, com.bradelor.bundle.event.TriggerProperties)
     */
    public String getTriggerText(EventTrigger trigger, TriggerProperties props)
    {
        // The result is an empty string when no instance id is set, the instance no longer exists,
        // or the service id is neither 0 nor 1.
        StringBuffer text = new StringBuffer();                
        String instId = props.getProperty("inst.id");
        
        if(instId != null)
        {
            DeviceManager mgr = DeviceManager.getInstance();
            
            DeviceInstance inst = mgr.getDeviceInstance(instId);
            
            if(inst != null)
            {
                int serviceId = trigger.getServiceId();
                
                switch(serviceId)
                {
                    case(ONEWIRE_DEVICE_ADDED):
                        text.append("When ").append(inst.getName()).append(" is added");
                        break;
                        
                    case(ONEWIRE_DEVICE_REMOVED):
                        text.append("When ").append(inst.getName()).append(" is removed");
                        break;                           
                }
            }             
        }
        
        return text.toString();
    }

    /**
     * Returns a new listener whose trigger properties point at the added trigger and at this
     * device's id.
     */
    public static HomeEventListener getEventForDeviceAdd(DeviceInstance inst)
    {
        return getHomeEventListener(inst, true);
    }
    
    public static HomeEventListener getEventForDeviceRemove(DeviceInstance inst)
    {
        return getHomeEventListener(inst, false);
    }
    
    /**
     * The trigger must be known to EventService under its name, because its id is read at once.
     * The properties carry that id as the condition id and the device id under "inst.id", the same
     * key matchTrigger reads.
     */
    private static HomeEventListener getHomeEventListener(DeviceInstance inst, boolean forAdd)
    {
        HomeEventListener hevt = new HomeEventListener();
        
        TriggerProperties props = new TriggerProperties();        
        EventService service = EventService.getInstance();
        
        EventTrigger trigger = null;
        
        if(forAdd)
        {
            trigger = service.getTrigger(TRIGGER_DEVICE_ADDED);
        }
        else
        {
            trigger = service.getTrigger(TRIGGER_DEVICE_REMOVED);
        }
        
        props.setCondActId(trigger.getId());
        props.setProperty("inst.id", inst.getId());        
        
        hevt.setTrigger(props);

        return hevt;
    }
    
    /**
     * enable and disable keep no state, so whether a listener fires depends only on matchTrigger.
     */
    public void enable(HomeEventListener hevt)
    {
    }
    
    public void disable(HomeEventListener hevt)
    {
    }

}
