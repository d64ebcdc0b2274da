package org.bradelor.drivers.standin;

import com.bradelor.bundle.event.EventService;

import org.bradelor.bundle.device.DeviceEventListener;
import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.device.event.LockEvent;
import org.bradelor.driverinterfaces.LockDriver;

/**
 * Stand-in device: a door lock, which hands its lock events to the producer named "Lock Event
 * Producer".
 */
public class DoorLockDriver implements LockDriver
{
    /** Host side: the lock reports an event of that type (a LockEvent constant). */
    public void report(DeviceInstance inst, int type)
    {
        DeviceEventListener producer = (DeviceEventListener)EventService.getInstance().getEventProducer("Lock Event Producer");
        producer.fireDeviceEvent(new LockEvent(inst.getId(), type));
    }
}
