/*
 * Checks the lock status trigger in two ways. The first test covers its edit form and its text for
 * a stored lock and event type, and checks that it fires only when both the lock and the event
 * type match. The second test calls the trigger service's match directly, then fires a plain
 * device event through the named lock producer.
 */
package com.bradelor.bundle.drivers.locks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradelor.bundle.drivers.HostTestCase;
import com.bradelor.bundle.event.EventService;
import com.bradelor.bundle.event.HomeEvent;
import com.bradelor.bundle.event.TriggerProperties;

import org.bradelor.bundle.device.DeviceEventListener;
import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.device.event.DeviceEvent;
import org.bradelor.device.event.LockEvent;
import org.bradelor.drivers.standin.DoorLockDriver;
import org.bradelor.drivers.standin.Example;
import org.bradelor.drivers.standin.LampDriver;
import org.junit.Test;

public class LockTest extends HostTestCase
{
    @Test
    public void lockStatusTriggerFiresForTheChosenEventType()
    {
        DeviceInstance lock = device("Front door", DoorLockDriver.class);
        DeviceInstance lamp = device("Porch lamp", LampDriver.class);
        DoorLockDriver driver = (DoorLockDriver)Example.driver(lock);
        // The trigger stores the lock's id and event type "2", which the form below is expected to
        // show as the selected "is opened".
        TriggerProperties opened = Example.trigger("Lock Status Trigger", new String[] {"inst.id", lock.getId(), "lock.evt.type", "2"});
        String html = triggerEdit("Lock Status Trigger", opened);
        assertTrue(html.contains("<select name=\"inst.id\"><option value=\"" + lock.getId() + "\" selected=\"selected\">Front door</option></select>"));
        assertTrue(html.contains("<option value=\"2\" selected=\"selected\">is opened</option><option value=\"3\">is closed</option>"));
        // Unselected types are listed too; the assertion checks both "0" (is unlocked) and "5"
        // (alarm is activated).
        assertTrue(html.contains("<option value=\"0\">is unlocked</option>") && html.contains("<option value=\"5\">alarm is activated</option>"));
        assertEquals("When Front door is opened", triggerText("Lock Status Trigger", opened));

        // The back door is added only after the form is checked, because the select asserted above
        // must hold the front door alone.
        DeviceInstance back = device("Back door", DoorLockDriver.class);
        turnsOn(opened, lamp);
        // A LOCKED event on the chosen lock and an OPEN event on another lock both leave the lamp
        // off, so the type and the instance have to match together.
        driver.report(lock, LockEvent.LOCKED);
        driver.report(back, LockEvent.OPEN);
        assertFalse(isOn(lamp));
        driver.report(lock, LockEvent.OPEN);
        assertTrue(isOn(lamp));
    }

    @Test
    public void noMatchWithoutAStoredTypeOrALockEvent()
    {
        // The service is built on its own here, so matchTrigger is tested without the event
        // service.
        LockTriggerService service = new LockTriggerService();
        TriggerProperties props = new TriggerProperties();
        HomeEvent open = new HomeEvent(new LockEvent("1", LockEvent.OPEN));
        // With no stored type or instance, an OPEN event from instance "1" does not match.
        assertFalse(service.matchTrigger(trigger("Lock Status Trigger"), props, open));
        props.setProperty("lock.evt.type", "2");
        props.setProperty("inst.id", "1");
        // Once type "2" and instance "1" are stored, the same event matches.
        assertTrue(service.matchTrigger(trigger("Lock Status Trigger"), props, open));

        DeviceInstance lamp = device("Garden lamp", LampDriver.class);
        // The event service finds the trigger's service through this id when it dispatches, so
        // without it the listener would never be tried.
        props.setCondActId(trigger("Lock Status Trigger").getId());
        turnsOn(props, lamp);
        ((DeviceEventListener)EventService.getInstance().getEventProducer("Lock Event Producer")).fireDeviceEvent(new DeviceEvent("1"));
        // The fired event is a plain DeviceEvent, not a LockEvent, so the lamp stays off even
        // though the stored id and type would fit an OPEN lock event.
        assertFalse(isOn(lamp));
    }
}
