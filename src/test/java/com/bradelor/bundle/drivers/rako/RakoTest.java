/*
 * Sends instructions through the Rako dispatcher singleton and checks the states kept for lamps
 * found by their "rako.room" and "rako.channel" properties. It also covers the button press
 * trigger for a panel and the device turned on/off trigger that fires when an instruction lights a
 * lamp. As the assertions show, dispatch takes a room, a channel and an instruction, and channel 0
 * reaches every channel in the room.
 */
package com.bradelor.bundle.drivers.rako;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bradelor.bundle.drivers.HostTestCase;
import com.bradelor.bundle.event.TriggerProperties;

import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.drivers.rako.RakoMessageDispatcher;
import org.bradelor.drivers.standin.Example;
import org.bradelor.drivers.standin.LampDriver;
import org.bradelor.statemanager.State;
import org.bradelor.statemanager.StateManager;
import org.junit.Test;

public class RakoTest extends HostTestCase
{
    private static final RakoMessageDispatcher PANEL = RakoMessageDispatcher.getInstance();

    /**
     * Sets the room and channel that dispatch matches on, and returns the same instance so it can
     * wrap device() calls.
     */
    private static DeviceInstance inRoom(DeviceInstance inst, String room, String channel)
    {
        inst.setProperty("rako.room", room);
        inst.setProperty("rako.channel", channel);
        return inst;
    }

    private static DeviceInstance panel(String name, String room)
    {
        // A panel has no driver and is marked by its category property; it always sits on channel
        // "1" of its room.
        DeviceInstance panel = Example.addDevice(name, null);
        panel.setProperty("DEVICE_CATEGORY", "org.bradelor.drivers.rako.panel");
        return inRoom(panel, room, "1");
    }

    private static State state(DeviceInstance inst)
    {
        // Null until an instruction has reached the instance.
        return StateManager.getInstance().getState(inst.getId());
    }

    @Test
    public void instructionsSetTheStatesOfTheRoomOrChannel()
    {
        DeviceInstance one = inRoom(device("Ceiling", LampDriver.class), "5", "1");
        DeviceInstance two = inRoom(device("Wall", LampDriver.class), "5", "2");
        DeviceInstance elsewhere = inRoom(device("Landing", LampDriver.class), "6", "1");

        // Channel 2 alone: "one" on channel 1 still has no state, and instruction 4 gives "two"
        // the value -2.
        PANEL.dispatch(5, 2, 4);
        assertNull(state(one));
        assertEquals(-2, state(two).getValue());
        // Channel 0 reaches both channels of room 5, so instruction 6 gives each the value -4, and
        // "one" gets state 1.
        PANEL.dispatch(5, 0, 6);
        assertEquals(1, state(one).getState());
        assertEquals(-4, state(one).getValue());
        assertEquals(-4, state(two).getValue());
        // Instruction 0 on channel 1 sets "one" to state 2, while "two" keeps state 1.
        PANEL.dispatch(5, 1, 0);
        assertEquals(2, state(one).getState());
        assertEquals(1, state(two).getState());
        // After instructions 1, 7 and 2 to the whole room, "one" ends in state 2; room 6 is never
        // addressed, so "elsewhere" still has no state.
        PANEL.dispatch(5, 0, 1);
        PANEL.dispatch(5, 0, 7);
        PANEL.dispatch(5, 0, 2);
        assertEquals(2, state(one).getState());
        assertNull(state(elsewhere));
    }

    @Test
    public void buttonPressFiresForThatButtonOnThatPanel()
    {
        // Two panels in rooms 7 and 8; the form must list both, with the lounge panel selected.
        DeviceInstance panel = panel("Lounge panel", "7");
        panel("Study panel", "8");
        DeviceInstance lamp = device("Lounge lamp", LampDriver.class);
        // Instruction "4" is stored, and the form below is expected to label it "Scene 2".
        TriggerProperties scene2 = Example.trigger("Rako Button Press", new String[] {"inst.id", panel.getId(), "rako.instruction", "4"});
        String html = triggerEdit("Rako Button Press", scene2);
        assertTrue(html.contains("<option value=\"4\" selected=\"selected\">Scene 2</option>"));
        assertTrue(html.contains("<option value=\"" + panel.getId() + "\" selected=\"selected\">Lounge panel</option>"));
        assertTrue(html.contains("Study panel"));
        assertEquals("When button Scene 2 is pressed on panel Lounge panel", triggerText("Rako Button Press", scene2));

        turnsOn(scene2, lamp);
        // A different instruction on the right panel and the right instruction on the other panel
        // both leave the lamp off; only instruction 4 in room 7 turns it on.
        PANEL.dispatch(7, 1, 3);
        PANEL.dispatch(8, 1, 4);
        assertFalse(isOn(lamp));
        PANEL.dispatch(7, 1, 4);
        assertTrue(isOn(lamp));
    }

    @Test
    public void sceneTurningALightOnFiresDeviceTurnedOn()
    {
        DeviceInstance light = inRoom(device("Dining light", LampDriver.class), "9", "1");
        DeviceInstance lamp = device("Hall lamp", LampDriver.class);
        turnsOn(Example.trigger("Device Turned On/Off", new String[] {"inst.id", light.getId(), "state.value", "on"}), lamp);
        // Instruction 0 to the dining light's room leaves the hall lamp off, while instruction 5
        // makes the "on" trigger fire.
        PANEL.dispatch(9, 1, 0);
        assertFalse(isOn(lamp));
        PANEL.dispatch(9, 1, 5);
        assertTrue(isOn(lamp));
    }
}
