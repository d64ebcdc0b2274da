/*
 * Feeds bus monitor events into the 1-Wire event producer and checks the device instances it
 * keeps, found by their "owaddress" property. Per the assertions, type 0 events save or update
 * instances and type 1 events count as removals. The tests cover how an arrival names and binds a
 * new instance and how a later arrival updates the adapter properties. They also check that the
 * "One Wire Device Added" and "One Wire Device Removed" triggers, and listeners built by
 * OneWireMatcher, fire only for their own address.
 */
package com.bradelor.bundle.drivers.onewire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bradelor.bundle.drivers.HostTestCase;
import com.bradelor.bundle.event.EventService;
import com.bradelor.bundle.event.HomeEventListener;
import com.bradelor.bundle.event.TriggerProperties;
import com.dalsemi.onewire.adapter.DSPortAdapter;
import com.dalsemi.onewire.application.monitor.DeviceMonitorEvent;
import com.dalsemi.onewire.container.OneWireContainer;
import com.dalsemi.onewire.container.ThermometerContainer;

import java.util.List;

import org.bradelor.bundle.device.DeviceEventListener;
import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.bundle.device.DeviceManager;
import org.bradelor.device.event.DeviceEvent;
import org.bradelor.driverinterfaces.TemperatureSensorDriver;
import org.bradelor.drivers.standin.Example;
import org.bradelor.drivers.standin.LampDriver;
import org.junit.Test;

public class OneWireTest extends HostTestCase
{
    /**
     * The adapter shared by most events; its two names are expected back in the "owadname" and
     * "owportname" properties.
     */
    private static final DSPortAdapter ADAPTER = new DSPortAdapter("DS9490", "USB1");

    /** Hands the bus monitor's event to the 1-Wire producer, as the monitor would. */
    private static void bus(int type, DSPortAdapter adapter, OneWireContainer[] containers)
    {
        // The producer is fetched by name from the event service and cast to a device event
        // listener, so the event takes the same path as one from the monitor.
        DeviceEventListener producer = (DeviceEventListener)EventService.getInstance().getEventProducer("One Wire Event Producer");
        producer.fireDeviceEvent(new DeviceEvent(new DeviceMonitorEvent(type, adapter, containers)));
    }

    private static List at(String address)
    {
        // Returns every instance holding that address, so its size shows whether an arrival made a
        // new instance or updated an existing one.
        return DeviceManager.getInstance().getDeviceInstanceByProperty("owaddress", address);
    }

    @Test
    public void arrivalsSaveOrUpdateDeviceInstances()
    {
        // One arrival carries two containers: a thermometer and a generic container named
        // "Switch", both at new addresses.
        bus(0, ADAPTER, new OneWireContainer[] {new ThermometerContainer("10A1"), new OneWireContainer("20B2", "Switch")});
        DeviceInstance temp = (DeviceInstance)at("10A1").get(0);
        assertEquals("Thermometer - 10A1", temp.getName());
        assertEquals("DS9490", temp.getProperty("owadname"));
        assertEquals("USB1", temp.getProperty("owportname"));
        assertEquals("Thermometer", temp.getProperty("owname"));
        // The thermometer is bound to the temperature sensor driver class, while the generic
        // container below gets no device id.
        assertEquals(TemperatureSensorDriver.class.getName(), temp.getDeviceId());
        assertEquals("org.bradelor.drivers.onewire", temp.getProperty("DEVICE_CATEGORY"));
        assertNull(((DeviceInstance)at("20B2").get(0)).getDeviceId());

        // The name is changed before the address arrives again, to show that an update keeps the
        // instance's name.
        temp.setName("Cellar thermometer");
        // The second arrival comes through another adapter with a null port, and then a type 1
        // event follows. One instance remains, the adapter name changes to the new one, and the
        // null port leaves "USB1" in place.
        bus(0, new DSPortAdapter("DS2480", null), new OneWireContainer[] {new ThermometerContainer("10A1")});
        bus(1, ADAPTER, new OneWireContainer[] {new ThermometerContainer("10A1")});
        assertEquals(1, at("10A1").size());
        assertEquals("Cellar thermometer", temp.getName());
        assertEquals("DS2480", temp.getProperty("owadname"));
        assertEquals("USB1", temp.getProperty("owportname"));

        // A new address arriving through an adapter with a null port gets no port property at all.
        bus(0, new DSPortAdapter("DS2480", null), new OneWireContainer[] {new OneWireContainer("30C3", "Counter")});
        assertNull(((DeviceInstance)at("30C3").get(0)).getProperty("owportname"));
    }

    @Test
    public void severalInstancesOfOneAddressGetANewOne()
    {
        // With two instances already holding "40D4", the arrival adds a third instead of updating
        // either one, so the count goes from 2 to 3.
        Example.addDevice("First", null).setProperty("owaddress", "40D4");
        Example.addDevice("Second", null).setProperty("owaddress", "40D4");
        bus(0, ADAPTER, new OneWireContainer[] {new OneWireContainer("40D4", "Switch")});
        assertEquals(3, at("40D4").size());
    }

    @Test
    public void addedAndRemovedTriggersMatchTheDeviceAddress()
    {
        bus(0, ADAPTER, new OneWireContainer[] {new ThermometerContainer("50E5")});
        DeviceInstance temp = (DeviceInstance)at("50E5").get(0);
        DeviceInstance added = device("Added lamp", LampDriver.class);
        DeviceInstance removed = device("Removed lamp", LampDriver.class);
        // The properties store the thermometer's id, and the same properties are rendered below
        // with the Removed trigger's text as well.
        TriggerProperties onAdd = Example.trigger("One Wire Device Added", pairs("inst.id", temp.getId()));
        String html = triggerEdit("One Wire Device Added", onAdd);
        assertTrue(html.contains("When one wire device <select name=\"inst.id\"><option value=\"" + temp.getId() + "\" selected=\"selected\">Thermometer - 50E5</option>"));
        assertTrue(html.endsWith(" is added</div>"));
        assertEquals("When Thermometer - 50E5 is added", triggerText("One Wire Device Added", onAdd));
        assertEquals("When Thermometer - 50E5 is removed", triggerText("One Wire Device Removed", onAdd));
        turnsOn(onAdd, added);
        // The remove listener comes from OneWireMatcher for this instance; it gets a lamp action
        // and is then registered, which enables it.
        HomeEventListener onRemove = OneWireMatcher.getEventForDeviceRemove(temp);
        onRemove.addAction(Example.action("Turn On", pairs("inst.id", removed.getId())));
        EventService.getInstance().addHomeEventListener(onRemove);

        // Another address arriving and leaving fires neither the add trigger nor the remove
        // listener.
        bus(0, ADAPTER, new OneWireContainer[] {new ThermometerContainer("60F6")});
        bus(1, ADAPTER, new OneWireContainer[] {new ThermometerContainer("60F6")});
        assertFalse(isOn(added) || isOn(removed));
        // A type 1 event that lists both addresses turns on only the lamp for removal.
        bus(1, ADAPTER, new OneWireContainer[] {new ThermometerContainer("60F6"), new ThermometerContainer("50E5")});
        assertFalse(isOn(added));
        assertTrue(isOn(removed));
        // A type 0 event listing "50E5" then turns on the lamp for the add trigger.
        bus(0, ADAPTER, new OneWireContainer[] {new ThermometerContainer("60F6"), new ThermometerContainer("50E5")});
        assertTrue(isOn(added));
    }

    @Test
    public void listenerForDeviceAddRunsItsActions()
    {
        bus(0, ADAPTER, new OneWireContainer[] {new ThermometerContainer("70A7")});
        DeviceInstance lamp = device("Lamp", LampDriver.class);
        // The listener is built after the first arrival, so only the second arrival of "70A7" runs
        // its action.
        HomeEventListener onAdd = OneWireMatcher.getEventForDeviceAdd((DeviceInstance)at("70A7").get(0));
        onAdd.addAction(Example.action("Turn On", pairs("inst.id", lamp.getId())));
        EventService.getInstance().addHomeEventListener(onAdd);
        bus(0, ADAPTER, new OneWireContainer[] {new ThermometerContainer("70A7")});
        assertTrue(isOn(lamp));
    }
}
