/*
 * Exposes three state triggers to the event system: device turned on/off, input changed and output
 * changed. The static block registers them once as EventTrigger objects, using their array index
 * as service id. Matching for all three delegates to the inherited doesMatch. Editing and
 * description dispatch on the service id to the matching StateMatch helper. enable and disable do
 * nothing, so this service keeps no per-listener state.
 */
package com.bradelor.bundle.drivers;

import com.bradelor.bundle.event.EventTrigger;
import com.bradelor.bundle.event.HomeEvent;
import com.bradelor.bundle.event.HomeEventListener;
import com.bradelor.bundle.event.TriggerProperties;
import com.bradelor.bundle.event.TriggerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.bundle.device.DeviceManager;
import org.bradelor.utils.html.Div;
import org.bradelor.utils.html.Input;

public class StateTriggerService extends StateMatch
  implements TriggerService
{
	public static final String DEVICE_IS_TRIGGER = "Device Turned On/Off";
	public static final String INPUT_IS_TRIGGER = "Input Changed";
	public static final String OUTPUT_IS_TRIGGER = "Output Changed";
	/**
	 * These values are indexes into TRIGGERS and equal the service ids assigned in the static
	 * block.
	 */
	private static final int TRIGGER_DEVICE_IS = 0;
	private static final int TRIGGER_INPUT_IS = 1;
	private static final int TRIGGER_OUTPUT_IS = 2;
  public static final String[] TRIGGERS = { DEVICE_IS_TRIGGER, INPUT_IS_TRIGGER, OUTPUT_IS_TRIGGER };
  /**
   * Declared before the static block so it is initialized when the block fills it; getTriggers
   * hands out this same list on every call.
   */
  private static final List m_trigs = new ArrayList();

  public List getTriggers()
  {
    return m_trigs;
  }

  public String getProducer()
  {
    return StateHomeEventProducer.NAME;
  }

  public boolean matchTrigger(EventTrigger trigger, TriggerProperties props, HomeEvent event)
  {
    int serviceId = trigger.getServiceId();
    // All three service ids share the same matching rule because the stored properties carry the
    // device and node; any other id never matches.
    switch (serviceId)
    {
    case TRIGGER_DEVICE_IS:
    case TRIGGER_INPUT_IS:
    case TRIGGER_OUTPUT_IS:
      return doesMatch(props, event);
    }
    return false;
  }

  public Div getListenerTriggerEditHTML(String prefix, EventTrigger trigger, TriggerProperties props)
  {
    Div contents = null;
    int serviceId = trigger.getServiceId();
    // An unrecognized service id returns null rather than an empty div.
    switch (serviceId)
    {
    case TRIGGER_DEVICE_IS:
      contents = getDeviceIsEdit(prefix, props);
      break;
    case TRIGGER_INPUT_IS:
      contents = getIOIsEdit(prefix, props, true, false);
      break;
    case TRIGGER_OUTPUT_IS:
      contents = getIOIsEdit(prefix, props, false, false);
    }

    return contents;
  }

  public void updateListenerTriggerProperties(String prefix, EventTrigger trigger, TriggerProperties props, Map requestProps)
  {
    updateProps(prefix, props, requestProps);
  }

  public String getTriggerText(EventTrigger trigger, TriggerProperties props)
  {
    int serviceId = trigger.getServiceId();
    StringBuffer buff = new StringBuffer();
    String instId = props.getProperty("inst.id");
    String stateValue = props.getProperty(PARAM_STATE_VALUE);
    String nodeIdStr = props.getProperty(PARAM_NODE_ID);
    // Without an instance id the description is an empty string; an id that no longer resolves to
    // a device yields the error paragraph instead.
    if (instId != null)
    {
      DeviceManager mgr = DeviceManager.getInstance();
      DeviceInstance inst = mgr.getDeviceInstance(instId);
      if (inst != null)
      {
        switch (serviceId)
        {
        case TRIGGER_DEVICE_IS:
          buff.append("When ");
          buff.append(inst.getName());
          buff.append(" is turned ");
          if ((stateValue != null) && (Input.checkboxValue(stateValue)))
            buff.append(" On ");
          else
            buff.append(" Off ");
          break;
        case TRIGGER_INPUT_IS:
        case TRIGGER_OUTPUT_IS:
          getIOText(buff, stateValue, nodeIdStr, mgr, inst);
        }

      }
      else
      {
        buff.append("<p class=\"errortext\">Invalid event trigger</p>");
      }
    }
    return buff.toString();
  }

  public void enable(HomeEventListener listener)
  {
  }

  public void disable(HomeEventListener listener)
  {
  }

  static
  {
    // Each trigger's service id is its position in TRIGGERS, so reordering TRIGGERS would
    // desynchronize the TRIGGER_ constants used in the switch statements.
    for (int i = 0; i < TRIGGERS.length; i++)
    {
      EventTrigger trig = new EventTrigger(TRIGGERS[i], i, StateTriggerService.class.getName());
      m_trigs.add(trig);
    }
  }
}
