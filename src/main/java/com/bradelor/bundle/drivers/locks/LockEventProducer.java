/*
 * Turns each DeviceEvent it receives as a DeviceEventListener into a HomeEvent and fires it under
 * NAME, which LockTriggerService returns from getProducer so its triggers receive these events.
 */
package com.bradelor.bundle.drivers.locks;

import com.bradelor.bundle.event.HomeEvent;
import com.bradelor.bundle.event.HomeEventProducer;

import org.bradelor.bundle.device.DeviceEventListener;
import org.bradelor.device.event.DeviceEvent;

/**
 * Produces events for the lock driver.
 */
public class LockEventProducer extends HomeEventProducer implements DeviceEventListener {

	public static final String NAME = "Lock Event Producer";

	public LockEventProducer() {
		super(NAME);
	}

	public void fireDeviceEvent(DeviceEvent se) {
	    HomeEvent he = new HomeEvent(se);
	    fireEvent(he);
	}
}
