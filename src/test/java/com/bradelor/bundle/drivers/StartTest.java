package com.bradelor.bundle.drivers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bradelor.bundle.event.EventService;

import java.util.Arrays;

import org.junit.Test;
import org.osgi.framework.BundleContext;

public class StartTest extends HostTestCase
{
    @Test
    public void everyBundleRegistersItsServicesAndProducers() throws Exception
    {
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
        assertSame(DriversActivator.getMotionProducer(), es.getEventProducer(MotionDetectionProducer.NAME));

        m_felix.stop();
        m_felix.waitForStop(0);
        assertNull(DriversActivator.getContext());
    }
}
