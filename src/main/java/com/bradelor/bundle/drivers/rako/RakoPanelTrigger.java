package com.bradelor.bundle.drivers.rako;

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
import org.bradelor.drivers.rako.RakoConstants;
import org.bradelor.drivers.rako.RakoEvent;
import org.bradelor.utils.html.Div;
import org.bradelor.utils.html.Select;

/**
 * The Event Trigger for { @link RakoEvent }s.
 *
 */
public class RakoPanelTrigger implements TriggerService, RakoConstants {

  public static final String BUTTON_TRIGGER = "Rako Button Press";

  private static final String[] BUTTON_STRS =
                { "Scene 1", "Scene 2", "Scene 3", "Scene 4", "Off", "Up", "Down" };

  // Rako instruction codes, in the same order as BUTTON_STRS
  private static final int[] BUTTON_INSTS =
                { 3, 4, 5, 6,
                  0, 1, 2 };
  /**
   * Each entry is a {value, label} pair for the button select, e.g. {"3", "Scene 1"}. The value is
   * the string stored under rako.instruction.
   */
  private static final Object[] INST_VALS;

  static {
    INST_VALS = new Object[BUTTON_STRS.length];
    for (int i = 0; i < BUTTON_STRS.length; i++) {
      INST_VALS[i] = new String[] { String.valueOf(BUTTON_INSTS[i]), BUTTON_STRS[i]};
    }
  }

  /**
   * Service ids are the positions in TRIGGERS, so this must stay equal to the index of
   * BUTTON_TRIGGER in that array.
   */
  private static final int TRIGGER_BUTTON = 0;

  public static final String[] TRIGGERS = { BUTTON_TRIGGER };

  /**
   * One shared list is built once and getTriggers() returns it itself, so every caller sees the
   * same list.
   */
  private static final List m_trigs;

  private static final String PARAM_INSTRUCTION = "rako.instruction";

  static {
    m_trigs = new ArrayList();
    for (int i = 0; i < TRIGGERS.length; i++) {
      EventTrigger trig = new EventTrigger(TRIGGERS[i], i,
        RakoPanelTrigger.class.getName());
      m_trigs.add(trig);
    }
  }

  /**
   * Returns the list of event triggers.
   *
   * @return the list of event triggers
   */
  public List getTriggers() {
    return m_trigs;
  }

  /**
   * Returns the event producer for the trigger.
   *
   * @return the name of the event producer
   */
  public String getProducer() {
    // Must equal the name the event producer registers with, which links this trigger to
    // RakoStateListener.
    return RakoStateListener.NAME;
  }

  /**
   * Matches a { @link RakoEvent } with a trigger and properties.
   *
   * @param trigger a EventTrigger object
   * @param props the trigger properties
   * @param event the event to be matched
   * @return true if the RakoEvent matches the trigger and properties, false
   *    otherwise
   */
  public boolean matchTrigger(EventTrigger trigger, TriggerProperties props,
                              HomeEvent event) {
    int serviceId = trigger.getServiceId();
    Object evtSrc = event.getSource();
    // Events from any other source never match. The event source must not be null, since
    // getClass() is called on it.
    if (RakoEvent.class.isAssignableFrom(evtSrc.getClass())) {
      RakoEvent re = (RakoEvent)evtSrc;
      switch (serviceId) {
        case TRIGGER_BUTTON: {
                String instStr = props.getProperty(PARAM_INSTRUCTION);
                String devIdStr = props.getProperty("inst.id");
                // Both the panel id and the instruction must be set, and the panel id must equal
                // the event's device id.
                if (devIdStr != null && instStr != null &&
                    devIdStr.equals(re.getDeviceId())) {
                  // The stored instruction must be a decimal string, or Integer.valueOf throws
                  // NumberFormatException. For example, "3" matches the event fired for Scene 1.
                  int match = Integer.valueOf(instStr).intValue();
                  if (match == re.getInstruction()) {
                    return true;
                  }
                }
          }
        default:
      }
    }
    return false;
  }

  /**
   * Returns the HTML fragment to present the user to edit the trigger
   * properties for a listener.
   *
   * @param prefix the name prefix to be used
   * @param trigger the trigger being displayed
   * @param props the current properties of the trigger
   * @return the Div for the properties step
   */
  public Div getListenerTriggerEditHTML(String prefix, EventTrigger trigger,
                                        TriggerProperties props) {
    Div contents = null;
    int serviceId = trigger.getServiceId();
    switch (serviceId) {
      case TRIGGER_BUTTON: {
          DeviceManager mgr = DeviceManager.getInstance();
          List devs = mgr.getDeviceInstanceByProperty("DEVICE_CATEGORY",
                                                      "org.bradelor.drivers.rako.panel");
          // Only devices in the Rako panel category are offered. With none, an error message is
          // shown instead of the form.
          if (devs.size() > 0) {
            contents = new Div();
            contents.addChild("When button ");
            contents.addChild(getButtonSelect(prefix, props));
            contents.addChild(" is pressed on panel ");
            contents.addChild(DeviceHTMLUtil.getDeviceSelect(
              devs, prefix, props.getProperty("inst.id")));
          } else {
            contents = new Div();
            contents.addChild("<p class=\"errortext\">No Rako Panel " +
                              "devices added yet. Please add a Panel " +
                              "device first.</p>");
          }
        }
        break;
      default:
    }
    // Null for any service id other than TRIGGER_BUTTON.
    return contents;
  }

  private Select getButtonSelect(String prefix, TriggerProperties props) {
    String curInstStr = props.getProperty(PARAM_INSTRUCTION);
    Object[] curVal = null;
    if (curInstStr != null) {
      // A null current value leaves the select with nothing chosen.
      curVal = new Object[] { curInstStr };
    }
    // The field name must be prefix + PARAM_INSTRUCTION, because updateListenerTriggerProperties
    // reads that key back.
    return new Select(prefix + PARAM_INSTRUCTION, false, curVal, INST_VALS);
  }

  /**
   * Updates the HTTP request data to the trigger properties for a listener.
   *
   * @param prefix the name prefix used
   * @param trigger the trigger being displayed
   * @param props the current properties of the trigger, updated with the
   *        HTTP request data
   * @param requestProps the HTTP request properties to be updated
   */
  public void updateListenerTriggerProperties(String prefix, EventTrigger trigger,
                                              TriggerProperties props,
                                              Map requestProps) {
    // Request values are String arrays, and only the first element is used. A missing key leaves
    // the stored property unchanged.
    String[] devInst = (String[])requestProps.get(
      prefix + "inst.id");
    if (devInst != null) {
      props.setProperty("inst.id", devInst[0]);
    }
    String[] matchStr = (String[])requestProps.get(prefix + PARAM_INSTRUCTION);
    if (matchStr != null) {
      props.setProperty(PARAM_INSTRUCTION, matchStr[0]);
    }
  }

  /**
   * Returns a human readble representation of the trigger with the given
   * properties.
   *
   * @param trigger the trigger whose text representation is required
   * @param props the current properties of the trigger
   */
  public String getTriggerText(EventTrigger trigger, TriggerProperties props) {
    StringBuffer buff = null;
    int serviceId = trigger.getServiceId();
    switch (serviceId) {
      case TRIGGER_BUTTON: {
          String instStr = props.getProperty(PARAM_INSTRUCTION);
          String devIdStr = props.getProperty(
            "inst.id");
          if (instStr != null && devIdStr != null) {
            DeviceManager mgr = DeviceManager.getInstance();
            DeviceInstance inst = mgr.getDeviceInstance(devIdStr);
            if (inst != null) {
              buff = new StringBuffer();
              buff.append("When button ");
              // Label lookup runs in reverse through BUTTON_INSTS. An instruction such as 4 gives
              // "Scene 2".
              int instruction = Integer.valueOf(instStr).intValue();
              String buttonStr = null;
              for (int i = 0; i < BUTTON_INSTS.length; i++) {
                if (instruction == BUTTON_INSTS[i]) {
                  buttonStr = BUTTON_STRS[i];
                  break;
                }
              }
              buff.append(buttonStr).append(" is ")
                  .append("pressed on panel ");
              buff.append(inst.getName());
            }
          }
        }
        break;
      default:
    }
    // Null when the service id is unknown, a property is missing, or the panel device no longer
    // exists.
    return (buff != null ? buff.toString() : null);
  }

  /**
   * Enables the trigger the supplied listener. Performs checks and inits
   * relating to the trigger.
   *
   * @param listener the listener being enabled
   */
  public void enable(HomeEventListener listener) {
  }

  /**
   * Disabes a trigger from the supplied listener.
   * Performs actions relating to the listener no longer being active.
   *
   * @param listener the listener being disabled
   */
  public void disable(HomeEventListener listener) {
  }
}
