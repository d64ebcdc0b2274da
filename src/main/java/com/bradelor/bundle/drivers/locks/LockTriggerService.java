/*
 * Stores a lock instance id and a lock event type in TriggerProperties, then tests incoming
 * HomeEvents against them. getListenerTriggerEditHTML renders fields named by the caller's prefix
 * plus each key, and updateListenerTriggerProperties copies the submitted values back into the
 * properties. matchTrigger and getTriggerText read the same two keys. enable and disable do
 * nothing, so events reach matchTrigger only through whatever routes LockEventProducer's events
 * here.
 */
package com.bradelor.bundle.drivers.locks;

import com.bradelor.bundle.event.ConditionProperties;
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
import org.bradelor.device.event.LockEvent;
import org.bradelor.driverinterfaces.LockDriver;
import org.bradelor.utils.html.Div;
import org.bradelor.utils.html.Select;

/**
 * Offers one trigger that fires when a lock event of the stored type arrives from the stored lock
 * through LockEventProducer.
 */
public class LockTriggerService implements TriggerService {

	/**
	 * Actual names of the triggers.
	 */
	public static final String[] TRIGGERS = {"Lock Status Trigger"};
	
	/**
	 * The triggers list.
	 */
	private static final List m_trigs = new ArrayList();
	
	/**
	 * The lock event type to match.
	 */
	public static final String PARAM_LOCK_EVENT_TYPE = "lock.evt.type";
	
	/**
	 * The device that will supply the value to check against the given parameters.
	 */
	public static final String PARAM_DEVICE_INST_ID = "inst.id";

	//E.g. door open, door closed, alarm on, tampered, etc.
	private static final String[] EVT_TYPE_STRS = {
		"is unlocked",
		"is locked",
		"is opened",
		"is closed",
		"is tampered with",
		"alarm is activated"
	};
	
	/**
	 * Parallel to EVT_TYPE_STRS: entry i is the value stored when the phrase at index i is chosen,
	 * so both arrays must keep the same order and length.
	 */
	private static final int[] EVT_TYPES = {
		LockEvent.UNLOCKED,
		LockEvent.LOCKED,
		LockEvent.OPEN,
		LockEvent.CLOSED,
		LockEvent.TAMPER,
		LockEvent.ALARM,
	};

	static {
		// One EventTrigger per name, with its index as the service id, built once when the class
		// loads.
		for (int i = 0; i < TRIGGERS.length; i++) {
			EventTrigger trig = new EventTrigger(LockTriggerService.TRIGGERS[i], i, LockTriggerService.class.getName());
			m_trigs.add(trig);
		}
	}
	
	public LockTriggerService() {
	}

	public List getTriggers() {
		return m_trigs;
	}

	public String getProducer() {
		return LockEventProducer.NAME;
	}

	/**
	 * Events whose source is not a LockEvent never match, nor do triggers with no stored type, nor
	 * events from a lock other than the stored one. A non-numeric stored type throws
	 * NumberFormatException.
	 */
	public boolean matchTrigger(EventTrigger trigger, TriggerProperties props, HomeEvent event) {
		boolean match = false;
		
		Object src = event.getSource();
		if (LockEvent.class.isAssignableFrom(src.getClass())) {

			LockEvent le =(LockEvent) src;
			
			int evtType = le.getType();
		    String matchTypeStr = props.getProperty(PARAM_LOCK_EVENT_TYPE);
		    if (matchTypeStr != null) {
		    	int matchType = Integer.valueOf(matchTypeStr).intValue();
		    	// The stored instance id is compared with the event's source through equals, so a
		    	// trigger with no stored id never matches.
		    	if (matchType == evtType && le.getSource().equals(props.getProperty(PARAM_DEVICE_INST_ID))) {
		    		match = true;
		    	}
		    }
		}
		
		return match;
	}

	public Div getListenerTriggerEditHTML(String prefix, EventTrigger trigger, TriggerProperties props) {
		Div contents = new Div();
		
	    String cur = props.getProperty(PARAM_DEVICE_INST_ID);
	    Select devs = DeviceHTMLUtil.getSelectDeviceByType(prefix, cur, LockDriver.class.getName());
		
		contents.addChild("When ");
		
		Select sel = getConditionTypesSelect(prefix, props);
		
		contents.addChild(devs);
		contents.addChild(sel);
		
		return(contents);
	}

	/**
	 * Each option is a value and label pair, for example String.valueOf(LockEvent.LOCKED) with "is
	 * locked"; an unset stored type becomes the string "null" as the current value.
	 */
	private Select getConditionTypesSelect(String prefix, ConditionProperties props) {
		String evtTypeStr = props.getProperty(PARAM_LOCK_EVENT_TYPE);
		Object[] curVal = new Object[] { String.valueOf(evtTypeStr) };
		
		Object[] vals = new Object[EVT_TYPES.length];
		for (int i = 0; i < EVT_TYPES.length; i++) {
			vals[i] = new String[] {String.valueOf(EVT_TYPES[i]), EVT_TYPE_STRS[i]};
		}
		
		Select types = new Select(prefix + PARAM_LOCK_EVENT_TYPE, false, curVal, vals);
		return types;
	}
	/**
	 * Copies each field only when present in the request, keeping its first value, so fields left
	 * out keep their stored values.
	 */
	public void updateListenerTriggerProperties(String prefix, EventTrigger trigger, TriggerProperties props, Map requestProps) {
		String [] instId = (String[])requestProps.get(prefix + PARAM_DEVICE_INST_ID); 
	    if (instId != null) {
	    	props.setProperty(PARAM_DEVICE_INST_ID, instId[0]);
	    }
	    
	    String[] evtType = (String[])requestProps.get(prefix + PARAM_LOCK_EVENT_TYPE);
	    if (evtType != null) {
	    	props.setProperty(PARAM_LOCK_EVENT_TYPE, evtType[0]);
	    }
	}

	public String getTriggerText(EventTrigger trigger, TriggerProperties props) {
		StringBuffer buff = new StringBuffer();

	    String instId = props.getProperty(PARAM_DEVICE_INST_ID); 
	    String evtTypeStr = props.getProperty(PARAM_LOCK_EVENT_TYPE);
	    // Returns an empty string unless both the instance id and the event type are stored.
	    if (instId != null && evtTypeStr != null) {
			DeviceManager mgr = DeviceManager.getInstance();
			DeviceInstance inst = mgr.getDeviceInstance(instId);

			// The stored type is parsed before the instance is checked, and the parsed number is
			// used directly as the index into EVT_TYPE_STRS for the phrase.
			int evtType = Integer.valueOf(evtTypeStr).intValue();
			
			if (inst != null) {
				buff.append("When ");
				buff.append(inst.getName()).append(" ");
				buff.append(EVT_TYPE_STRS[evtType]);
			} else {
				// An instance id that no longer resolves yields an error paragraph in place of the
				// description.
				buff.append("<p class=\"errortext\">Invalid event trigger</p>");
			}
	    }
		return buff.toString();
	}

	/**
	 * Nothing is registered or removed here; enable and disable leave the listener untouched.
	 */
	public void enable(HomeEventListener listener) {
	}

	public void disable(HomeEventListener listener) {
	}

}
