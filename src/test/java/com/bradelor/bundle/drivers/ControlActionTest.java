package com.bradelor.bundle.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradelor.bundle.event.ActionProperties;

import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.drivers.standin.Example;
import org.bradelor.drivers.standin.LampDriver;
import org.bradelor.statemanager.State;
import org.bradelor.statemanager.StateManager;
import org.junit.Test;

public class ControlActionTest extends HostTestCase
{
    @Test
    public void turnOnTurnOffAndDimTheLamp()
    {
        DeviceInstance lamp = device("Desk lamp", LampDriver.class);
        // The static helpers build ActionProperties from a device id, and dim also carries its
        // amount. Here the amount is 40, which the executed action stores as the state value.
        ActionProperties on = ControlActionService.getDeviceOnAction(lamp.getId());
        ActionProperties off = ControlActionService.getDeviceOffAction(lamp.getId());
        ActionProperties dim = ControlActionService.getDeviceDimAction(lamp.getId(), 40);

        execute("Turn On", on);
        assertTrue(isOn(lamp));
        execute("Turn Off", off);
        // After Turn Off the state is 2, while isOn counts only state 1 as on.
        assertEquals(2, StateManager.getInstance().getState(lamp.getId()).getState());
        execute("Dim Light", dim);
        assertEquals(40, StateManager.getInstance().getState(lamp.getId()).getValue());

        assertEquals("turn on Desk lamp", actionText("Turn On", on));
        assertEquals("turn off Desk lamp", actionText("Turn Off", off));
        assertEquals("dim light Desk lamp to 40", actionText("Dim Light", dim));
        assertTrue(actionEdit("Turn On", on).contains("selected=\"selected\">Desk lamp</option>"));
    }

    @Test
    public void dimTakesTheSelectValueAndItsTextIsEscaped()
    {
        DeviceInstance lamp = device("Wall lamp", LampDriver.class);
        device("Floor lamp", LampDriver.class);
        // The amount is given as the text 70% and execution still stores 70, so the percent sign
        // does not stop the value from being read.
        ActionProperties dim = Example.action("Dim Light", new String[] {"inst.id", lamp.getId(), "amount", "70%"});
        String html = actionEdit("Dim Light", dim);
        // 70% stays the chosen option of the amount select, and the second lamp is offered in the
        // device select.
        assertTrue(html.contains("<option value=\"70%\" selected=\"selected\">70%</option>"));
        assertTrue(html.contains("Floor lamp"));

        execute("Dim Light", dim);
        State state = StateManager.getInstance().getState(lamp.getId());
        assertEquals(70, state.getValue());

        // Angle brackets in the amount come back as HTML entities in the action text.
        dim.setProperty("amount", "<5%>");
        assertEquals("dim light Wall lamp to &lt;5%&gt;", actionText("Dim Light", dim));
    }
}
