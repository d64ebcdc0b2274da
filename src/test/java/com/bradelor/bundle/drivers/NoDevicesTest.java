/*
 * Runs on a host where this class adds no device before the first checks. Each motion, I/O,
 * One-Wire, Rako and control edit form therefore falls back to its error paragraph; the motion
 * form is compared whole, the others by their message.
 */
package com.bradelor.bundle.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradelor.bundle.event.ActionProperties;
import com.bradelor.bundle.event.ConditionProperties;
import com.bradelor.bundle.event.TriggerProperties;

import org.bradelor.drivers.standin.WebcamDriver;
import org.junit.Test;

/**
 * The edit forms while no device of their kind is installed.
 */
public class NoDevicesTest extends HostTestCase
{
    @Test
    public void editFormsShowTheirErrorLines()
    {
        TriggerProperties none = new TriggerProperties();
        // With no sensors the motion form is nothing but its error line wrapped in a div.
        assertEquals("<div><p class=\"errortext\">No motion detectors installed.</p></div>", triggerEdit("Motion Detected", none));
        assertTrue(triggerEdit("Input Changed", none).contains("No general purpose I/O devices installed."));
        assertTrue(conditionEdit("Output is", new ConditionProperties()).contains("No general purpose I/O devices installed."));
        assertTrue(triggerEdit("One Wire Device Added", none).contains("No One-Wire devices installed."));
        assertTrue(triggerEdit("Rako Button Press", none).contains("No Rako Panel devices added yet."));
        assertTrue(actionEdit("Turn On", new ActionProperties()).contains("No devices installed"));

        // Once a webcam exists the snapshot form lists it, but with empty properties it shows no
        // camact.forward field.
        device("Garden camera", WebcamDriver.class);
        String camera = actionEdit("Take Snapshot", new ActionProperties());
        assertTrue(camera.contains("Garden camera"));
        assertFalse(camera.contains("camact.forward"));
    }
}
