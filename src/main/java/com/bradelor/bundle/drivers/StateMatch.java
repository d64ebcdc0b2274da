/*
 * Shared logic for state-based triggers and conditions, which keep their settings as three string
 * properties: "inst.id" (device instance), PARAM_NODE_ID (optional node on an I/O device) and
 * PARAM_STATE_VALUE (on or off). doesMatch reads these to test an incoming state event, and
 * getIOIsEdit and getDeviceIsEdit render them as HTML form controls named with a caller-supplied
 * prefix. updateProps copies the submitted fields under that prefix back into the properties.
 * getIOText turns the same properties into a readable description. The selects auto-submit the
 * form on change, so each redraw of an edit form reflects the newly chosen device or node.
 */
package com.bradelor.bundle.drivers;

import com.bradelor.bundle.event.ConditionProperties;
import com.bradelor.bundle.event.HomeEvent;
import com.bradelor.bundle.event.TriggerProperties;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bradelor.bundle.device.DeviceHTMLUtil;
import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.bundle.device.DeviceManager;
import org.bradelor.device.event.StateEvent;
import org.bradelor.device.model.DeviceNode;
import org.bradelor.driverinterfaces.BinaryControllerDriver;
import org.bradelor.driverinterfaces.BinarySensorDriver;
import org.bradelor.driverinterfaces.IODeviceDriver;
import org.bradelor.driverinterfaces.LightingDriver;
import org.bradelor.statemanager.State;
import org.bradelor.utils.html.Div;
import org.bradelor.utils.html.Input;
import org.bradelor.utils.html.Select;

public abstract class StateMatch
{
	protected static final Log m_logger = LogFactory.getLog(StateMatch.class);
	protected static final String PARAM_NODE_ID = "state.nodeid";
	protected static final String PARAM_STATE_VALUE = "state.value";

	/**
	 * Returns false for any event whose source is not a StateEvent, or when no state value is
	 * stored (only a debug line is logged). A stored node id selects the node-specific overload of
	 * State.doesMatch; without one the whole instance is matched. A non-numeric node id throws
	 * NumberFormatException from Integer.valueOf.
	 */
	protected boolean doesMatch(ConditionProperties props, HomeEvent event)
	{
		String instId = props.getProperty("inst.id");
		String stateValue = props.getProperty(PARAM_STATE_VALUE);
		String nodeIdStr = props.getProperty(PARAM_NODE_ID);
		int nodeId = -1;
		if (nodeIdStr != null)
			nodeId = Integer.valueOf(nodeIdStr).intValue();
		Object source = event.getSource();
		if (StateEvent.class.isAssignableFrom(source.getClass()))
		{
			StateEvent stateEvent = (StateEvent)source;
			State state = stateEvent.getState();
			// state code 1 matches "on", 2 matches "off"
			if ((stateValue != null) && (Input.checkboxValue(stateValue)))
			{
				if (nodeIdStr != null)
					return state.doesMatch(instId, nodeId, 1);
				return state.doesMatch(instId, 1);
			}
			// When stateValue is non-null this test is the exact opposite of the one above, so it
			// acts as the else branch for any value checkboxValue does not read as on.
			if ((stateValue != null) && (!Input.checkboxValue(stateValue)))
			{
				if (nodeIdStr != null)
					return state.doesMatch(instId, nodeId, 2);
				return state.doesMatch(instId, 2);
			}
			m_logger.debug("No match for value: " + stateValue);
		}
		return false;
	}

	/**
	 * Builds the edit form for an input or output node of a general purpose I/O device; input
	 * picks getInputSelect over getOutputSelect, and condition drops the leading "When ". The
	 * device is chosen in three ways. With several devices a device select is shown, defaulting to
	 * the first when none is stored. With exactly one it is used silently. With none an error div
	 * is returned at once.
	 */
	protected Div getIOIsEdit(String prefix, ConditionProperties props, boolean input, boolean condition)
	{
		String instId = props.getProperty("inst.id");
		String nodeIdStr = props.getProperty(PARAM_NODE_ID);
		String stateValue = props.getProperty(PARAM_STATE_VALUE);
		DeviceManager mgr = DeviceManager.getInstance();
		DeviceInstance inst = null;
		List devices = mgr.getDeviceInstancesByType(IODeviceDriver.class.getName());
		Select deviceSelect = null;
		if ((devices != null) && (devices.size() > 1))
		{
			deviceSelect = DeviceHTMLUtil.getDeviceSelect(devices, prefix, instId);
			deviceSelect.addAttribute("onchange", "javascript: this.form.submit()");
			if (instId == null)
			{
				inst = (DeviceInstance)devices.get(0);
				instId = inst.getId();
			}
		}
		else if ((devices != null) && (devices.size() == 1))
		{
			inst = (DeviceInstance)devices.get(0);
			instId = inst.getId();
		}
		else
		{
			Div errorDiv = new Div();
			errorDiv.addChild("<p class=\"errortext\">No general purpose I/O devices installed.</p>");
			return errorDiv;
		}
		// Reached when the instance id came from the stored properties rather than from the device
		// list, so the instance must be looked up; if the lookup finds nothing, inst stays null
		// and the final branch below shows the device select.
		if ((inst == null) && (instId != null))
			inst = mgr.getDeviceInstance(instId);
		Select nodeSelect = null;
		String onText = "On";
		String offText = "Off";
		if ((instId != null) && (inst != null))
		{
			int nodeId = -1;
			if (nodeIdStr != null)
				nodeId = Integer.valueOf(nodeIdStr).intValue();
			IODeviceDriver driver = (IODeviceDriver)mgr.getDeviceDriver(inst.getDeviceId());
			if ((driver != null) && input)
				nodeSelect = driver.getInputSelect(inst, prefix + PARAM_NODE_ID, nodeId);
			else if (driver != null)
				nodeSelect = driver.getOutputSelect(inst, prefix + PARAM_NODE_ID, nodeId);
			if (nodeSelect != null)
			{
				nodeSelect.addAttribute("onchange", "javascript: this.form.submit()");
				// Each element of the selected set is cast to a String[] and its first entry is
				// taken as the node id. Labels are read only when exactly one node is selected;
				// otherwise the defaults "On" and "Off" remain.
				Set selected = nodeSelect.getSelected();
				if ((selected != null) && (selected.size() == 1))
				{
					String[] selectedValues = (String[])selected.iterator().next();
					nodeIdStr = selectedValues[0];
					nodeId = Integer.valueOf(nodeIdStr).intValue();
					DeviceNode node = driver.getNodeDetails(nodeId, inst);
					if (node != null)
					{
						offText = node.getOffText();
						onText = node.getOnText();
					}
				}
			}
		}
		Input onInput = new Input(prefix + PARAM_STATE_VALUE, "radio", "on");
		Input offInput = new Input(prefix + PARAM_STATE_VALUE, "radio", "off");
		// With no stored state value the form defaults to the off radio button.
		if ((stateValue != null) && (Input.checkboxValue(stateValue)))
			onInput.setChecked(true);
		else
			offInput.setChecked(true);
		Div contents = new Div();
		if ((nodeSelect != null) && (inst != null))
		{
			// The hidden field carries the instance id into the submitted request, so updateProps
			// receives it even when only one device exists and no device select is shown.
			Input instInput = new Input(prefix + "inst.id", "hidden", inst.getId());
			contents.addChild(instInput);
			contents.addChild("<p>For device ");
			contents.addChild(inst.getName());
			contents.addChild("</p><p>");
			if (!condition)
				contents.addChild("When ");
			contents.addChild(nodeSelect);
			contents.addChild(" is: ");
			contents.addChild(onText);
			contents.addChild(onInput);
			contents.addChild(offText);
			contents.addChild(offInput);
			contents.addChild("</p>");
		}
		else if ((nodeSelect == null) && (inst != null))
		{
			if (deviceSelect != null)
			{
				contents.addChild("<p>Select another device ");
				contents.addChild(deviceSelect);
				contents.addChild("</p>");
			}
			else
			{
				contents.addChild(inst.getName());
			}
			if (input)
				contents.addChild("<p class=\"errortext\">No inputs enabled on this device.</p>");
			else
				contents.addChild("<p class=\"errortext\">No outputs enabled on this device.</p>");
		}
		else
		{
			contents.addChild("<p>Select device ");
			contents.addChild(deviceSelect);
			contents.addChild("</p>");
		}
		return contents;
	}

	/**
	 * Lists every device whose driver type is lighting, binary controller or binary sensor,
	 * followed by on/off radio buttons; unlike getIOIsEdit there is no node choice.
	 */
	protected Div getDeviceIsEdit(String prefix, TriggerProperties props)
	{
		Div contents = new Div();
		Select devices = null;
		String instId = props.getProperty("inst.id");
		String stateValue = props.getProperty(PARAM_STATE_VALUE);
		String[] types = new String[3];
		types[0] = LightingDriver.class.getName();
		types[1] = BinaryControllerDriver.class.getName();
		types[2] = BinarySensorDriver.class.getName();
		devices = DeviceHTMLUtil.getSelectDeviceByType(prefix, instId, types);
		Input onInput = new Input(prefix + PARAM_STATE_VALUE, "radio", "on");
		Input offInput = new Input(prefix + PARAM_STATE_VALUE, "radio", "off");
		if ((stateValue != null) && (Input.checkboxValue(stateValue)))
			onInput.setChecked(true);
		else
			offInput.setChecked(true);
		contents.addChild("When ");
		contents.addChild(devices);
		contents.addChild(" is turned ");
		contents.addChild(onInput);
		contents.addChild(" On ");
		contents.addChild(offInput);
		contents.addChild(" Off ");
		return contents;
	}

	/**
	 * Only keys present in the request overwrite the properties, and only the first value of each
	 * submitted array is kept, so a missing field leaves the stored value in place.
	 */
	protected void updateProps(String prefix, ConditionProperties props, Map requestProps)
	{
		String[] instId = (String[])requestProps.get(prefix + "inst.id");
		String[] state = (String[])requestProps.get(prefix + PARAM_STATE_VALUE);
		String[] nodeId = (String[])requestProps.get(prefix + PARAM_NODE_ID);
		if (instId != null)
			props.setProperty("inst.id", instId[0]);
		if (state != null)
			props.setProperty(PARAM_STATE_VALUE, state[0]);
		if (nodeId != null)
			props.setProperty(PARAM_NODE_ID, nodeId[0]);
	}

	/**
	 * inst must be non-null because its device id is read first. A node id that does not parse as
	 * an integer throws NumberFormatException. A missing driver, missing node id or unknown node
	 * each append their own error paragraph instead of a description.
	 */
	protected void getIOText(StringBuffer buff, String stateValue, String nodeIdStr, DeviceManager mgr, DeviceInstance inst)
	{
		IODeviceDriver driver = (IODeviceDriver)mgr.getDeviceDriver(inst.getDeviceId());
		if ((driver != null) && (nodeIdStr != null))
		{
			int nodeId = Integer.valueOf(nodeIdStr).intValue();
			DeviceNode node = driver.getNodeDetails(nodeId, inst);
			if (node != null)
			{
				buff.append("For device ");
				buff.append(inst.getName());
				buff.append(" when ");
				buff.append(node.getName());
				buff.append(" is ");
				if ((stateValue != null) && (Input.checkboxValue(stateValue)))
					buff.append(node.getOnText());
				else
					buff.append(node.getOffText());
			}
			else
			{
				buff.append("<p class=\"errortext\">Invalid event. Node not found.</p>");
			}
		}
		else if (driver == null)
		{
			buff.append("<p class=\"errortext\">Invalid event. Driver not found.</p>");
		}
		else
		{
			buff.append("<p class=\"errortext\">Invalid event. Missing parameter.</p>");
		}
	}
}
