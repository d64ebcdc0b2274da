package com.bradelor.bundle.drivers;

import com.bradelor.bundle.event.HomeEvent;
import com.bradelor.bundle.event.HomeEventProducer;

import org.bradelor.bundle.device.DeviceEventListener;
import org.bradelor.device.event.DeviceEvent;
import org.bradelor.device.event.StateEvent;

/**
 * State Event Producer.
 */
public class StateHomeEventProducer extends HomeEventProducer implements DeviceEventListener
{

	
	/**
	 * The name passed to HomeEventProducer when this producer is constructed.
	 */
	public static final String NAME = "State Event Producer";
	
	
	
	/**
	 * Create a new instance of StateHomeEventProducer
	 */
	protected StateHomeEventProducer()
	{
		// The constructor is protected, so only this package or subclasses can create instances.
		super(NAME);
	}
	
	
		
	
	
	/**
	 * Called with a device event to be processed.
	 * @param se
	 */
	public void fireDeviceEvent(DeviceEvent se)
	{
		Object source = se.getSource();
		// Only StateEvent sources are wrapped and fired, and the original source object is passed
		// on unchanged.
		if (StateEvent.class.isAssignableFrom(source.getClass()))
			fireEvent(new HomeEvent(source));
	}
	
	


	
}
