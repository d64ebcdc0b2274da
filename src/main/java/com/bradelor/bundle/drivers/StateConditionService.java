package com.bradelor.bundle.drivers;

import com.bradelor.bundle.event.ConditionProperties;
import com.bradelor.bundle.event.ConditionService;
import com.bradelor.bundle.event.EventCondition;
import com.bradelor.bundle.event.EventTrigger;
import com.bradelor.bundle.event.HomeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bradelor.bundle.device.DeviceHTMLUtil;
import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.bundle.device.DeviceManager;
import org.bradelor.driverinterfaces.BinaryControllerDriver;
import org.bradelor.driverinterfaces.BinarySensorDriver;
import org.bradelor.driverinterfaces.LightingDriver;
import org.bradelor.statemanager.State;
import org.bradelor.statemanager.StateManager;
import org.bradelor.utils.html.Div;
import org.bradelor.utils.html.Input;

/**
 * Provides conditions on the current state of devices and their inputs and outputs.
 */
public class StateConditionService extends StateMatch implements ConditionService
{
	/**
	 * Service ids are positions in CONDITIONS, assigned by getConditions.
	 */
	protected static final int DEVICE_IS_ONOFF = 0;
	protected static final int INPUT_IS = 1;
	protected static final int OUTPUT_IS = 2;
	protected static final int LIGHT_HAS_BEEN_ON_FOR = 3;
	protected static final int LIGHT_HAS_BEEN_OFF_FOR = 4;

	protected static final String CONDITION_DEVICE_IS_ONOFF = "Device is on/off";
	protected static final String CONDITION_INPUT_IS = "Input is";
	protected static final String CONDITION_OUTPUT_IS = "Output is";
	protected static final String CONDITION_LIGHT_HAS_BEEN_ONOFF = "Light has been on for";

	/**
	 * Entry order must follow the id constants above, because getConditions numbers conditions by
	 * array position.
	 */
	protected static final String[] CONDITIONS =
	{
		CONDITION_DEVICE_IS_ONOFF,
		CONDITION_INPUT_IS,
		CONDITION_OUTPUT_IS,
	};

	
	

				
				
	/**
	 * Get the list of conditions
	 */
	public List getConditions()
	{
		List conds = new ArrayList();
		for (int i=0; i<CONDITIONS.length; i++)
		{
			conds.add(new EventTrigger(CONDITIONS[i], i, StateConditionService.class.getName()));
		}
		return conds;
	}
	
	
	
	
	/**
	 * Match an event against a condition.
	 * @return boolean true if the current device state satisfies the condition.
	 */
	public boolean match(EventCondition condition, ConditionProperties props, HomeEvent event)
	{
		int serviceId = condition.getServiceId();
		StateManager stmgr = StateManager.getInstance();
		
		String instId;
		String nodeIdStr;
		String nodeStateStr;
		State state;
		String stateVal;
		
		switch (serviceId)
		{
			case DEVICE_IS_ONOFF:
				if ((instId = props.getProperty("inst.id"))!=null&&(stateVal = props.getProperty(PARAM_STATE_VALUE))!=null)
				{
					// state.value holds the numeric state: 1 for on and 2 for off, as written by
					// the radio buttons. A non-numeric value throws NumberFormatException.
					int stateval = Integer.valueOf(stateVal).intValue();
					state = stmgr.getState(instId);
					if (state!=null&&state.getState()==stateval)
						return true;
				}
				break;
				
			case INPUT_IS:
			case OUTPUT_IS:
				instId = props.getProperty("inst.id");
				nodeIdStr = props.getProperty(PARAM_NODE_ID);
				nodeStateStr = props.getProperty(PARAM_STATE_VALUE);
				if (nodeStateStr!=null&&nodeIdStr!=null)
				{
					// state.nodeid must be an integer string, or NumberFormatException is thrown.
					int nodeId = Integer.valueOf(nodeIdStr).intValue();
					// 1 = on, 2 = off
					int matchState = 2;
					// For inputs and outputs the stored value is a checkbox value. It maps to the
					// same state numbers: 1 if Input.checkboxValue accepts it, otherwise 2.
					if (Input.checkboxValue(nodeStateStr))
						matchState = 1;
					state = stmgr.getNodeState(instId, nodeId);
					if (state!=null&&state.getState()==matchState)
						return true;
				}
				break;
		}
		return false;
	}
	
	




	
	/**
	 * Get html controls to edit a listener condition and return them as a Div
	 * @param prefix - prefix to add to all input names to allow multiple listeners to be updated
	 * @param condition - the condition to configure
	 * @param props - any associated condition properties
	 * @return Div controls matching the listener condition property set
	 */
	public Div getListenerConditionEditHTML(String prefix, EventCondition condition, ConditionProperties props)
	{
		int serviceId = condition.getServiceId();
		Div conts = null;
		String curVals = props.getProperty("inst.id");
		switch (serviceId)
		{
			case DEVICE_IS_ONOFF:
				conts = new Div();
				String types[] = new String[] 
				{ 
					LightingDriver.class.getName(),
					BinaryControllerDriver.class.getName(),
					BinarySensorDriver.class.getName(),
				};
				// Any device with an on/off state can be chosen, whether it is a lighting device,
				// a binary controller or a binary sensor.
				conts.addChild(DeviceHTMLUtil.getSelectDeviceByType(prefix, curVals, types));
				
				Input on,off;
				// Radio values 1 and 2 are the state numbers that match compares against.
				on = new Input(prefix+PARAM_STATE_VALUE, "radio", 1);
				off = new Input(prefix+PARAM_STATE_VALUE, "radio", 2);					
				String onoffval = props.getProperty(PARAM_STATE_VALUE);
				// Off is checked by default, so a new condition, or any stored value other than 1,
				// shows as off.
				boolean onoff = false;
				if (onoffval!=null)
				{
					int val = Integer.valueOf(onoffval).intValue();
					if (val==1)
						onoff = true;
				}
				if (onoff)
					on.setChecked(true);
				else
					off.setChecked(true);
				conts.addChild(" is ");
				conts.addChild(on);
				conts.addChild(" On ");
				conts.addChild(off);
				conts.addChild(" Off ");
				break;
				
			case INPUT_IS:
				conts = getIOIsEdit(prefix, props, true, true);
				break;
				
			case OUTPUT_IS:
				conts = getIOIsEdit(prefix, props, false, true);
				break;
		}
		// conts stays null for any service id not handled above.
		return conts;
	}
	
	

	
	
	
	/**
	 * Update this listener condition properties from the request properties passed in.
	 * @param prefix - prefix to adjust all attribute names by
	 * @param condition - the condition to be updated
	 * @param props - the listener condition properties to be updated from the request parameters
	 * @param requestProps request properties Map
	 */
	public void updateListenerConditionProperties(String prefix, EventCondition condition, ConditionProperties props, Map requestProps)
	{
		// Request parsing is shared with the other state services through StateMatch.updateProps.
		updateProps(prefix, props, requestProps);
	}





	
	
	
	/**
	 * Get the text for the specified condition
	 * @param condition - the condition to create text for
	 * @param props - the condition properties
	 * @return String text describing the listener behavior
	 */
	public String getConditionText(EventCondition condition, ConditionProperties props)
	{
		StringBuffer text = new StringBuffer();

		String instId = props.getProperty("inst.id");
		String onoffval = props.getProperty(PARAM_STATE_VALUE);
		String nodeIdStr = props.getProperty(PARAM_NODE_ID);
		if (instId!=null)
		{
			DeviceManager mgr = DeviceManager.getInstance();
			DeviceInstance inst = mgr.getDeviceInstance(instId);
			if (inst!=null)
			{
				int serviceId = condition.getServiceId();
				switch (serviceId)
				{
					case DEVICE_IS_ONOFF:
						boolean onoff = false;
						// Same rule as in the edit controls: only 1 reads as on, and a missing
						// value reads as off.
						if (onoffval!=null)
						{
							int val = Integer.valueOf(onoffval).intValue();
							if (val==1)
								onoff = true;
						}
						text.append(inst.getName());
						if (onoff)
							text.append(" is on");
						else
							text.append(" is off");
						break;
						
					case INPUT_IS:
					case OUTPUT_IS:
						// Input and output conditions share one text builder.
						getIOText(text, onoffval, nodeIdStr, mgr, inst);
	    				break;
				}
			}
		}
		return text.toString();
	}




}
