package com.bradelor.bundle.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradelor.bundle.event.ActionProperties;
import com.bradelor.bundle.event.ConditionProperties;
import com.bradelor.bundle.event.EventCondition;
import com.bradelor.bundle.event.EventService;
import com.bradelor.bundle.event.HomeEvent;
import com.bradelor.bundle.event.TriggerProperties;

import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.bundle.device.DeviceManager;
import org.bradelor.device.event.StateEvent;
import org.bradelor.drivers.standin.Example;
import org.bradelor.drivers.standin.IOBoardDriver;
import org.bradelor.drivers.standin.LampDriver;
import org.bradelor.statemanager.State;
import org.bradelor.statemanager.StateManager;
import org.junit.Test;

public class StateTest extends HostTestCase
{
    /**
     * Node-level properties: the board, the node number under state.nodeid, and the value on or
     * off.
     */
    private static TriggerProperties node(String trigger, DeviceInstance board, String nodeId, String value)
    {
        return Example.trigger(trigger, new String[] {"inst.id", board.getId(), "state.nodeid", nodeId, "state.value", value});
    }

    /**
     * Node-level counterpart of HostTestCase.isOn: a node with no State is off, and only state 1
     * is on.
     */
    private static boolean isOn(DeviceInstance board, int nodeId)
    {
        State state = StateManager.getInstance().getNodeState(board.getId(), nodeId);
        return state != null && state.getState() == 1;
    }

    @Test
    public void deviceTurnedOnFiresWhenTheDeviceIsTurnedOn()
    {
        DeviceInstance lamp = device("Kitchen lamp", LampDriver.class);
        DeviceInstance other = device("Porch lamp", LampDriver.class);
        LampDriver driver = (LampDriver)Example.driver(lamp);
        TriggerProperties trig = Example.trigger("Device Turned On/Off", new String[] {"inst.id", lamp.getId(), "state.value", "on"});
        String html = triggerEdit("Device Turned On/Off", trig);
        assertTrue(html.contains("selected=\"selected\">Kitchen lamp</option>"));
        assertTrue(html.contains("value=\"on\" checked=\"checked\""));
        // The expected text keeps the double space and the trailing space around On exactly as the
        // service writes them.
        assertEquals("When Kitchen lamp is turned  On ", triggerText("Device Turned On/Off", trig));

        turnsOn(trig, other);
        driver.turnOff(lamp);
        assertFalse(isOn(other));
        driver.turnOn(lamp);
        assertTrue(isOn(other));
    }

    @Test
    public void inputAndOutputChangedFireForTheirNodeAndValue()
    {
        DeviceInstance board = device("Garage board", IOBoardDriver.class);
        DeviceInstance lamp = device("Garage lamp", LampDriver.class);
        DeviceInstance lamp2 = device("Drive lamp", LampDriver.class);
        IOBoardDriver driver = (IOBoardDriver)Example.driver(board);
        TriggerProperties input = node("Input Changed", board, "0", "on");
        String html = triggerEdit("Input Changed", input);
        // Node 0 is listed as Door contact, and changing the node select submits the form at once.
        assertTrue(html.contains("When <select name=\"state.nodeid\" onchange=\"javascript: this.form.submit()\"><option value=\"0\" selected=\"selected\">Door contact"));
        assertTrue(html.contains("Open<input") && html.contains("Closed<input"));
        // On and off are shown with each node's own labels: Open and Closed here, and Silent for
        // the buzzer's off.
        assertEquals("For device Garage board when Door contact is Open", triggerText("Input Changed", input));
        TriggerProperties output = node("Output Changed", board, "3", "off");
        assertTrue(triggerEdit("Output Changed", output).contains("<option value=\"3\" selected=\"selected\">Buzzer</option>"));
        assertEquals("For device Garage board when Buzzer is Silent", triggerText("Output Changed", output));

        turnsOn(input, lamp);
        turnsOn(output, lamp2);
        // None of these matches: input 1 is another node, input 0 goes off rather than on, and
        // output 2 is not the watched output 3.
        driver.setInput(1, board, true);
        driver.setInput(0, board, false);
        driver.turnOffOutput(2, board);
        assertFalse(isOn(lamp) || isOn(lamp2));
        // Input 0 turning on matches the first trigger and output 3 turning off matches the
        // second, so both lamps end up on.
        driver.setInput(0, board, true);
        driver.turnOffOutput(3, board);
        assertTrue(isOn(lamp) && isOn(lamp2));
    }

    @Test
    public void inputSwitchesAnOutputOnlyWhileTheLampIsOff()
    {
        DeviceInstance board = device("Hall board", IOBoardDriver.class);
        DeviceInstance lamp = device("Hall lamp", LampDriver.class);
        IOBoardDriver driver = (IOBoardDriver)Example.driver(board);
        LampDriver lamps = (LampDriver)Example.driver(lamp);
        // For this condition state.value 2 reads as off, as the text "Hall lamp is off" shows.
        ConditionProperties lampOff = Example.condition("Device is on/off", new String[] {"inst.id", lamp.getId(), "state.value", "2"});
        // casact.nodeid aims Turn On at node 2 of the board, which the edit form names Relay.
        ActionProperties relayOn = Example.action("Turn On", new String[] {"inst.id", board.getId(), "casact.nodeid", "2"});
        assertTrue(conditionEdit("Device is on/off", lampOff).contains("value=\"2\" checked=\"checked\""));
        assertEquals("Hall lamp is off", conditionText("Device is on/off", lampOff));
        assertTrue(actionEdit("Turn On", relayOn).contains("<select name=\"casact.nodeid\"><option value=\"2\" selected=\"selected\">Relay</option>"));
        assertEquals("turn on Relay", actionText("Turn On", relayOn));
        listen(node("Input Changed", board, "0", "on"), lampOff, relayOn);

        // While the lamp is on the condition fails, so the relay stays off even though the input
        // trigger matches.
        lamps.turnOn(lamp);
        driver.setInput(0, board, true);
        assertFalse(isOn(board, 2));
        lamps.turnOff(lamp);
        // Input 0 is cleared first, so that setting it again is a fresh off-to-on change that
        // happens while the lamp is off.
        driver.setInput(0, board, false);
        driver.setInput(0, board, true);
        assertTrue(isOn(board, 2));

        execute("Turn Off", Example.action("Turn Off", new String[] {"inst.id", board.getId(), "casact.nodeid", "2"}));
        assertFalse(isOn(board, 2));
        relayOn.setProperty("casact.nodeid", "9");
        // A node id the board does not have turns the action text into an error paragraph.
        assertEquals("<p class=\"errortext\">Invalid action.</p>", actionText("Turn On", relayOn));
    }

    @Test
    public void inputAndOutputConditionsMatchTheCurrentNodeState()
    {
        DeviceInstance board = device("Shed board", IOBoardDriver.class);
        IOBoardDriver driver = (IOBoardDriver)Example.driver(board);
        ConditionProperties pressed = Example.condition("Input is", new String[] {"inst.id", board.getId(), "state.nodeid", "1", "state.value", "on"});
        ConditionProperties silent = Example.condition("Output is", new String[] {"inst.id", board.getId(), "state.nodeid", "3", "state.value", "off"});
        // A service built here is enough to test match. The HomeEvent carries no state, so the
        // result depends on the node state the board holds at the time.
        StateConditionService service = new StateConditionService();
        HomeEvent event = new HomeEvent(this);
        EventCondition inputIs = EventService.getInstance().getCondition("Input is");
        EventCondition outputIs = EventService.getInstance().getCondition("Output is");
        assertEquals("For device Shed board when Push button is Pressed", conditionText("Input is", pressed));
        // The device is fixed by a hidden inst.id field, followed by the node select.
        assertTrue(conditionEdit("Input is", pressed).startsWith("<div><input type=\"hidden\" name=\"inst.id\" value=\"" + board.getId() + "\"/><p>For device Shed board</p><p><select"));

        assertFalse(service.match(inputIs, pressed, event));
        driver.setInput(1, board, true);
        driver.turnOffOutput(3, board);
        assertTrue(service.match(inputIs, pressed, event));
        assertTrue(service.match(outputIs, silent, event));
        driver.turnOnOutput(3, board);
        assertFalse(service.match(outputIs, silent, event));
    }

    @Test
    public void stateMatchComparesDeviceAndNodeStatesWithOnAndOff()
    {
        StateTriggerService service = new StateTriggerService();
        TriggerProperties on = new TriggerProperties();
        on.setProperty("inst.id", "7");
        on.setProperty("state.value", "on");
        TriggerProperties offNode = new TriggerProperties();
        offNode.setProperty("inst.id", "7");
        offNode.setProperty("state.value", "off");
        offNode.setProperty("state.nodeid", "3");
        // deviceOn is a state with node -1, while nodeOff is a state for node 3; the first carries
        // state 1, the second state 2.
        HomeEvent deviceOn = new HomeEvent(new StateEvent(new State("7", -1, 1, 0)));
        HomeEvent nodeOff = new HomeEvent(new StateEvent(new State("7", 3, 2, 0)));

        // Device Turned On/Off accepts the device-level event but not the node event, and Input
        // Changed the reverse.
        assertTrue(service.matchTrigger(trigger("Device Turned On/Off"), on, deviceOn));
        assertFalse(service.matchTrigger(trigger("Device Turned On/Off"), on, nodeOff));
        assertTrue(service.matchTrigger(trigger("Input Changed"), offNode, nodeOff));
        assertFalse(service.matchTrigger(trigger("Input Changed"), offNode, deviceOn));
        // An event whose source is not a StateEvent does not match, and neither does a trigger
        // whose state.value has been cleared.
        assertFalse(service.matchTrigger(trigger("Device Turned On/Off"), on, new HomeEvent("not a state")));
        on.setProperty("state.value", null);
        assertFalse(service.matchTrigger(trigger("Device Turned On/Off"), on, deviceOn));
    }

    @Test
    public void ioEditAndTextReportWhatIsMissing()
    {
        // Built with both flags false and registered under the key bare board, this driver is the
        // one the forms below report as having no inputs or outputs enabled.
        DeviceManager.getInstance().addDeviceDriver("bare board", new IOBoardDriver(false, false));
        DeviceInstance bare = Example.addDevice("Bare board", "bare board");
        DeviceInstance board = device("Loft board", IOBoardDriver.class);
        // This device names a driver key that was never registered, which gives the "Driver not
        // found" text.
        DeviceInstance lost = Example.addDevice("Lost board", "no such driver");
        TriggerProperties props = node("Input Changed", bare, "0", "on");
        String html = triggerEdit("Input Changed", props);
        assertTrue(html.contains("<p>Select another device <select name=\"inst.id\""));
        assertTrue(html.contains("No inputs enabled on this device."));
        assertTrue(triggerEdit("Output Changed", props).contains("No outputs enabled on this device."));

        // Each error has its own text: no such node on the device, no driver for the instance, and
        // no state.nodeid at all.
        assertEquals("<p class=\"errortext\">Invalid event. Node not found.</p>", triggerText("Input Changed", props));
        props.setProperty("inst.id", lost.getId());
        assertEquals("<p class=\"errortext\">Invalid event. Driver not found.</p>", triggerText("Input Changed", props));
        assertTrue(triggerEdit("Input Changed", props).contains("No inputs enabled on this device."));
        TriggerProperties noNode = Example.trigger("Input Changed", pairs("inst.id", board.getId()));
        assertEquals("<p class=\"errortext\">Invalid event. Missing parameter.</p>", triggerText("Input Changed", noNode));
    }
}
