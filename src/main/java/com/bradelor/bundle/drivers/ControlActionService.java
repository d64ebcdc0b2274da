/*
 * Supplies three device-control event actions (turn on, turn off and dim) and handles each of them
 * from setup to execution. It builds the action list, draws HTML form pieces for editing an
 * action, copies submitted form values back into ActionProperties, describes a configured action
 * as text, and runs it against a device. The property "inst.id" names the device instance,
 * PARAM_NODE_ID picks an output on IO devices and ControlDriver.PARAM_AMOUNT holds the dim level.
 * The edit HTML, update and execute paths all share these keys, and form fields are named by a
 * prefix followed by the key. Execution finds the instance and its driver through DeviceManager
 * and dispatches on the action's service id.
 */
package com.bradelor.bundle.drivers;

import com.bradelor.bundle.event.ActionProperties;
import com.bradelor.bundle.event.ActionService;
import com.bradelor.bundle.event.EventAction;
import com.bradelor.bundle.event.EventService;
import com.bradelor.bundle.event.HomeEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bradelor.bundle.device.DeviceHTMLUtil;
import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.bundle.device.DeviceManager;
import org.bradelor.bundle.device.BradeLorDriver;
import org.bradelor.device.model.DeviceNode;
import org.bradelor.driverinterfaces.BinaryControllerDriver;
import org.bradelor.driverinterfaces.IODeviceDriver;
import org.bradelor.driverinterfaces.LightingDriver;
import org.bradelor.utils.html.Div;
import org.bradelor.utils.html.Input;
import org.bradelor.utils.html.Select;

public class ControlActionService implements ActionService
{
    
    /**
     * Options for the dim select, kept as percentage strings; execute strips the trailing "%", so
     * "90%" is applied as 90.
     */
    public static final String[] DIM_VALUES = {"90%", "80%", "70%", "60%", "50%",
                                                 "40%", "30%", "20%", "10%"
                                                };
    /**
     * TURN_ON, TURN_OFF and DIM_LIGHT must equal the positions of their names in ACTIONS, because
     * the static block uses each position as the service id.
     */
    public static final int TURN_ON = 0;
    
    public static final int TURN_OFF = 1;
    
    public static final int DIM_LIGHT = 2;
    
    public static final String ACTION_TURN_ON = "Turn On";
    
    public static final String ACTION_TURN_OFF = "Turn Off";
    
    public static final String ACTION_DIM_LIGHT = "Dim Light";
    
    /**
     * Property key for the output node number, used only with IODeviceDriver devices.
     */
    public static final String PARAM_NODE_ID = "casact.nodeid";
    
    protected static final String[] ACTIONS = {ACTION_TURN_ON, ACTION_TURN_OFF, ACTION_DIM_LIGHT};
    
    /**
     * Filled once by the static block; getActions hands out this same list object.
     */
    private static List m_acts = new ArrayList();
    
    static
    {
        for (int i = 0; i < ACTIONS.length; i++)
        {
            // The loop index becomes the service id, so "Dim Light" at index 2 gets id 2, which is
            // DIM_LIGHT.
            EventAction act = new EventAction(ACTIONS[i], i, ControlActionService.class.getName());
            m_acts.add(act);
        }
    }
    
    /** {@inheritDoc}
	 * 
	 */
    public void execute(EventAction action, ActionProperties props, HomeEventListener listen)
    {
        // With no instance id, or an id DeviceManager doesn't know, the method does nothing.
        String instId = props.getProperty("inst.id");
        DeviceManager mgr = DeviceManager.getInstance();
        if (instId != null)
        {
            DeviceInstance inst = mgr.getDeviceInstance(instId);
            if (inst != null)
            {
                BradeLorDriver driver = mgr.getDeviceDriver(inst.getDeviceId());
                // The binary controller check comes first, so a driver implementing both
                // interfaces is driven as binary and any stored node id is ignored.
                if (driver != null && BinaryControllerDriver.class.isAssignableFrom(driver.getClass()))
                {
                    BinaryControllerDriver binaryDriver = (BinaryControllerDriver)driver;
                    int actionType = action.getServiceId();
                    switch(actionType)
                    {
                        case TURN_ON:
                            binaryDriver.turnOn(inst);
                            break;
                        case TURN_OFF:
                            binaryDriver.turnOff(inst);
                            break;
                        case DIM_LIGHT:
                            // Dimming needs the driver to be a LightingDriver as well; otherwise
                            // DIM_LIGHT does nothing.
                            if (LightingDriver.class.isAssignableFrom(binaryDriver.getClass()))
                            {
                                LightingDriver lightingDriver = (LightingDriver)binaryDriver;
                                String amtStr = props.getProperty(ControlDriver.PARAM_AMOUNT);
                                // amount is either a select value such as "90%" or a plain number
                                if (amtStr.endsWith("%"))
                                {
                                    // "90%" becomes "90" here.
                                    amtStr = amtStr.substring(0, amtStr.length() - 1);
                                }
                                // A value that is still not an integer after stripping throws
                                // NumberFormatException.
                                int amt = Integer.valueOf(amtStr).intValue();
                                lightingDriver.setLevelAsPercentage(amt, inst);
                            }
                            break;
                        default:
                            break;
                    }
                }
                else if (driver != null && IODeviceDriver.class.isAssignableFrom(driver.getClass()))
                {
                    IODeviceDriver ioDriver = (IODeviceDriver)driver;
                    // Without a stored node id, nothing happens on an IO device.
                    String nodeIdStr = props.getProperty(PARAM_NODE_ID);
                    if (nodeIdStr != null)
                    {
                        int nodeId = Integer.valueOf(nodeIdStr).intValue();
                        int actionType = action.getServiceId();
                        switch(actionType)
                        {
                            // DIM_LIGHT has no effect on IO devices.
                            case TURN_ON:
                                ioDriver.turnOnOutput(nodeId, inst);
                                break;
                            case TURN_OFF:
                                ioDriver.turnOffOutput(nodeId, inst);
                                break;
                        }
                    }
                }
            }
        }
    }
    
    /** {@inheritDoc}
	 * 
	 */
    public List getActions()
    {
        // Returns the shared static list, so every instance sees the same list.
        return m_acts;
    }
    
    
    /**
     * Returns null for an unknown service id. On and off offer lighting, binary and IO devices
     * through getIOSelect. Dim offers only lighting devices, plus a dim select preset to the
     * stored amount.
     */
    public Div getListenerActionEditHTML(String prefix, EventAction action, ActionProperties props)
    {
        int serviceId = action.getServiceId();
        Div conts = new Div();
        String curVal = props.getProperty("inst.id");
        switch(serviceId)
        {
            case TURN_ON:
                conts.addChild("turn on ");
                getIOSelect(prefix, props, conts, curVal);
                break;
            case TURN_OFF:
                conts.addChild("turn off ");
                getIOSelect(prefix, props, conts, curVal);
                break;
            case DIM_LIGHT:
                conts.addChild("dim ");
                conts.addChild(DeviceHTMLUtil.getSelectDeviceByType(prefix, curVal, LightingDriver.class.getName()));
                conts.addChild(" to ");
                String amt = props.getProperty(ControlDriver.PARAM_AMOUNT);
                Object[] curDim = getCurrentDim(amt);
                conts.addChild(getDimSelect(prefix, curDim));
                break;
            default:
                return null;
        }
        return conts;
    }
    
    
    /**
     * Appends a device chooser to conts, then, if the resolved device has an IO driver, an
     * output-node select. More than one device gives a select, one device gives its name plus a
     * hidden inst.id field, and none gives an error paragraph.
     */
    private void getIOSelect(String prefix, ActionProperties props, Div conts, String curVal)
    {
        String[] type = new String[]{LightingDriver.class.getName(), 
                                	BinaryControllerDriver.class.getName(),
                                	IODeviceDriver.class.getName()};
        Select devSel = null;
        DeviceManager mgr = DeviceManager.getInstance();
        DeviceInstance inst = null;
        List devs = mgr.getDeviceInstancesByType(type);
        if (devs != null && devs.size() > 1)
        {
            devSel = DeviceHTMLUtil.getDeviceSelect(devs, prefix, curVal);
            // The node select depends on the chosen device, so changing the device resubmits the
            // form to redraw it.
            devSel.addAttribute("onchange", "javascript: this.form.submit()");
            if (curVal == null)
            {
                // If nothing is stored yet, the first device is treated as current so that its
                // output nodes can be shown.
                inst = (DeviceInstance)devs.get(0);
                curVal = inst.getId();
            }
        }
        else if (devs != null && devs.size() == 1)
        {
            inst = (DeviceInstance)devs.get(0);
            // With a single device, that device's id replaces any stored value.
            curVal = inst.getId();
        }
        // Reached with only a stored id (several devices), which must be looked up to find the
        // instance.
        if (inst == null && curVal != null)
        {
            inst = mgr.getDeviceInstance(curVal);
        }
        if (devSel != null)
        {
            conts.addChild(devSel);
        }
        else if (inst != null)
        {
        	conts.addChild(" device " + inst.getName());
        	conts.addChild(new Input(prefix + "inst.id","hidden",inst.getId()));
        }
        else
        {
            conts.addChild("<p class=\"errortext\">No devices installed</p>");
        }
        if (inst != null)
        {
        	BradeLorDriver driver = mgr.getDeviceDriver(inst.getDeviceId());
        	if (driver != null && IODeviceDriver.class.isAssignableFrom(driver.getClass()))
        	{
        	    IODeviceDriver ioDriver = (IODeviceDriver)driver;
        	    String curNode = props.getProperty(PARAM_NODE_ID);
        	    // When no node is stored, -1 is passed as the current node.
        	    int nodeId = -1;
        	    if (curNode != null)
        	    {
        	        nodeId = Integer.valueOf(curNode).intValue();
        	    }
        	    Select nodeSel = ioDriver.getOutputSelect(inst, prefix + PARAM_NODE_ID, nodeId);
        	    conts.addChild(nodeSel);
        	}
        }
    }

    /** {@inheritDoc}
	 * 
	 */
    public void updateListenerActionProperties(String prefix, EventAction action, ActionProperties props, Map requestProps)
    {
        // Request values are String arrays, and only the first element is used. The amount is
        // stored only for DIM_LIGHT and only when an instance id was submitted, while the node id
        // is stored whenever present. A missing key leaves the existing property unchanged.
        int serviceId = action.getServiceId();
        String[] devInst = (String[])requestProps.get(prefix + "inst.id");
        if (devInst != null)
        {
            String instId = devInst[0];
            props.setProperty("inst.id", instId);
            if (serviceId == DIM_LIGHT)
            {
                String[] amt = (String[])requestProps.get(prefix + ControlDriver.PARAM_AMOUNT);
                if (amt != null)
                {
                    props.setProperty(ControlDriver.PARAM_AMOUNT, amt[0]);
                }
            }
        }
        String[] nodeIdStr = (String[])requestProps.get(prefix + PARAM_NODE_ID);
        if (nodeIdStr != null)
        {
            props.setProperty(PARAM_NODE_ID, nodeIdStr[0]);
        }
    }
    
    /** {@inheritDoc}
	 * 
	 */
    public String getActionText(EventAction action, ActionProperties props)
    {
        // Builds a plain description, and returns an empty string when the instance id is missing
        // or unknown.
        StringBuffer text = new StringBuffer();
        String instId = props.getProperty("inst.id");
        if (instId != null)
        {
            DeviceManager mgr = DeviceManager.getInstance();
            DeviceInstance inst = mgr.getDeviceInstance(instId);
            if (inst != null)
            {
                BradeLorDriver driver = mgr.getDeviceDriver(inst.getDeviceId());
                int serviceId = action.getServiceId();
                switch(serviceId)
                {
                    // On and off share one branch; for example, TURN_OFF on a binary device named
                    // "Lamp" gives "turn off Lamp".
                    case TURN_ON:
                    case TURN_OFF:
                        text.append("turn ");
                        if (serviceId == TURN_ON)
                        {
                            text.append("on ");
                        }
                        else
                        {
                            text.append("off ");
                        }
                        // A driver of neither type leaves the text as "turn on " or "turn off "
                        // with no name.
                        if (driver != null && BinaryControllerDriver.class.isAssignableFrom(driver.getClass()))
                        {
                            text.append(inst.getName());
                        }
                        else if (driver != null && IODeviceDriver.class.isAssignableFrom(driver.getClass()))
                        {
                            // bit more detail for this one
                            boolean ok = false;
                            String nodeIdStr = props.getProperty(PARAM_NODE_ID);
                            if (nodeIdStr != null)
                            { 
                                // For IO devices, a missing node id or a node the driver cannot
                                // describe makes the whole result an error paragraph.
                                int nodeId = Integer.valueOf(nodeIdStr).intValue();
                                IODeviceDriver ioDriver = (IODeviceDriver)driver;
                                DeviceNode node = ioDriver.getNodeDetails(nodeId, inst);
                                if (node != null)
                                {
                                    ok = true;
                                    text.append(node.getName());
                                }
                            }
                            if (!ok)
                            {
                                return "<p class=\"errortext\">Invalid action.</p>";
                            }
                        }
                        break;
                    case DIM_LIGHT:
                        text.append("dim light ").append(inst.getName());
                        // The stored amount is escaped before it is added; for example, "dim light
                        // Lamp to 50%".
                        text.append(" to ").append(escapeHtml(props.getProperty(ControlDriver.PARAM_AMOUNT)));
                        break;
                    default:
                        break;
                }
            }
        }
        return text.toString();
    }
    
    /**
     * Gets an Action with the specified instance Id to turn on
     */
    public static ActionProperties getDeviceOnAction(String instId)
    {
        // -1 tells getDeviceAction not to store an amount.
        return getDeviceAction(instId, ACTION_TURN_ON, -1);
    }
    
    /**
     * Gets an Action with the specified instance Id to turn off
     */
    public static ActionProperties getDeviceOffAction(String instId)
    {
        return getDeviceAction(instId, ACTION_TURN_OFF, -1);
    }
    
    /**
     * Gets an Action with the specified instance Id to dim to the specified value
     */
    public static ActionProperties getDeviceDimAction(String instId, int amount)
    {
        return getDeviceAction(instId, ACTION_DIM_LIGHT, amount);        
    }

    /**
     * Creates an ActionProperties object with the specified parameters
     * 
     * @param instId The instanceId of the device that this action refers to
     * @param actionName The name of the action to return
     * @param amount If not -1, this will be used to set the parameter 'amount' with that value
     */
    private static ActionProperties getDeviceAction(String instId, String actionName, int amount)
    {
        
        // The action id comes from EventService's lookup by name, such as "Turn On", so the result
        // refers to whatever action EventService holds under that name.
        ActionProperties props = new ActionProperties();
        props.setProperty("inst.id", instId);
        // -1 is the marker for no amount, so a dim level of -1 cannot be stored this way.
        if (amount != -1)
        {
            props.setProperty(ControlDriver.PARAM_AMOUNT, String.valueOf(amount));
        }
        EventService service = EventService.getInstance();
        EventAction act = service.getEventAction(actionName);
        props.setCondActId(act.getId());
        return props;
    }
    
    /**
     * Wraps the stored amount in a one-element array, or returns null when it is unset, as the
     * current-values argument for Select.
     */
    public static Object[] getCurrentDim(String dimParam)
    {
        
        Object[] curVals = null;
        
        if (dimParam != null)
        {
            curVals = new Object[1];
            curVals[0] = dimParam;
        }
        
        return curVals;
    }
    
    /**
     * The field is named with the prefix plus PARAM_AMOUNT, which is the key
     * updateListenerActionProperties reads back.
     */
    public static String getDimSelect(String prefix, Object[] curVals)
    {
        
        Select sel = new Select(prefix + ControlDriver.PARAM_AMOUNT, false, curVals, DIM_VALUES);
        
        return sel.toString();
    }

    /**
     * Null stays null. Otherwise the five HTML special characters are replaced, e.g. "<5%>"
     * becomes "&lt;5%&gt;".
     */
    private static String escapeHtml(String value)
    {
        if (value == null)
        {
            return null;
        }
        // The buffer starts at the input length and grows as entities lengthen the text.
        StringBuffer out = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c); break;
            }
        }
        return out.toString();
    }
}
