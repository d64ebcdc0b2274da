/*
 * Checks the host start-up as a whole. The first test looks up each listed service, trigger,
 * condition, action and producer the driver bundles register, then stops the framework and expects
 * the drivers activator to clear its context. The second test restarts the host and counts the
 * device events that one motion detection and one Rako message produce. Any event handed on more
 * than once after the restart would show up as an extra count.
 */
package com.bradelor.bundle.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bradelor.bundle.event.EventService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bradelor.bundle.device.DeviceEventListener;
import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.device.event.DeviceEvent;
import org.bradelor.drivers.rako.RakoMessageDispatcher;
import org.bradelor.drivers.standin.Example;
import org.bradelor.drivers.standin.LampDriver;
import org.bradelor.drivers.standin.MotionSensorDriver;
import org.bradelor.statemanager.StateManager;
import org.junit.Test;
import org.osgi.framework.BundleContext;

public class StartTest extends HostTestCase
{
    @Test
    public void everyBundleRegistersItsServicesAndProducers() throws Exception
    {
        // Service names are checked under the com.bradelor.bundle.drivers prefix, so services in
        // sub-packages are listed with their package, as in camera.CameraActionService.
        BundleContext context = DriversActivator.getContext();
        String[] services = {"MotionDetectionMatcher", "StateTriggerService", "StateConditionService",
            "ControlActionService", "camera.CameraActionService", "onewire.OneWireMatcher",
            "rako.RakoPanelTrigger", "locks.LockTriggerService", "script.ScriptActionService"};
        for (int i = 0; i < services.length; i++)
            assertNotNull(services[i], context.getServiceReference("com.bradelor.bundle.drivers." + services[i]));

        EventService es = EventService.getInstance();
        String[] triggers = {"Motion Detected", "Device Turned On/Off", "Input Changed", "Output Changed",
            "One Wire Device Added", "One Wire Device Removed", "Rako Button Press", "Lock Status Trigger"};
        for (int i = 0; i < triggers.length; i++)
            assertNotNull(triggers[i], es.getTrigger(triggers[i]));
        assertNotNull(es.getCondition("Device is on/off"));
        assertNotNull(es.getCondition("Input is"));
        assertNotNull(es.getCondition("Output is"));
        String[] actions = {"Turn On", "Turn Off", "Dim Light", "Perform Recording", "Take Snapshot", "Run Script"};
        for (int i = 0; i < actions.length; i++)
            assertNotNull(actions[i], es.getEventAction(actions[i]));
        assertTrue(es.getEventProducerNames().containsAll(Arrays.asList(new String[] {"Motion Detection Producer",
            "State Event Producer", "One Wire Event Producer", "Rako Event Producer", "Lock Event Producer"})));
        // The activator's producer must be the very instance the EventService holds under
        // MotionDetectionProducer.NAME, not a second copy.
        assertSame(DriversActivator.getMotionProducer(), es.getEventProducer(MotionDetectionProducer.NAME));

        m_felix.stop();
        m_felix.waitForStop(0);
        assertNull(DriversActivator.getContext());
    }

    @Test
    public void aRestartedHostHandsOnEachEventOnce() throws Exception
    {
        // Restarting inside the test makes the bundles start a second time in this JVM before any
        // device is added.
        stopHost();
        startHost();
        DeviceInstance sensor = device("Hall sensor", MotionSensorDriver.class);
        DeviceInstance lamp = device("Hall lamp", LampDriver.class);
        DeviceInstance light = device("Dining light", LampDriver.class);
        // The Rako room and channel set on the light are what the later dispatch(9, 1, ...)
        // addresses.
        light.setProperty("rako.room", "9");
        light.setProperty("rako.channel", "1");
        turnsOn(Example.trigger("Motion Detected", pairs("inst.id", sensor.getId())), lamp);
        turnsOn(Example.trigger("Device Turned On/Off", new String[] {"inst.id", lamp.getId(), "state.value", "on"}), light);
        final List events = new ArrayList();
        StateManager.getInstance().addListener(new DeviceEventListener()
        {
            public void fireDeviceEvent(DeviceEvent evt)
            {
                events.add(evt);
            }
        });

        ((MotionSensorDriver)Example.driver(sensor)).detect(sensor);
        // Two events follow from the chain the listeners build: motion turns the hall lamp on, and
        // that change turns the dining light on.
        assertEquals(2, events.size());
        RakoMessageDispatcher.getInstance().dispatch(9, 1, 0);
        // The Rako message for room 9, channel 1 must add exactly one more event.
        assertEquals(3, events.size());
    }
}
