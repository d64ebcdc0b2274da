package com.bradelor.bundle.drivers;

import com.bradelor.bundle.event.EventService;
import com.bradelor.bundle.event.HomeEvent;
import com.bradelor.bundle.event.HomeEventProducer;

import java.util.List;

import org.bradelor.bundle.device.DeviceEventListener;
import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.bundle.device.DeviceManager;
import org.bradelor.bundle.device.BradeLorDriver;
import org.bradelor.device.event.DeviceEvent;
import org.bradelor.device.event.MotionEvent;
import org.bradelor.driverinterfaces.MotionDetectorDriver;

/**
 * Produces motion detection events.
 */
public class MotionDetectionProducer extends HomeEventProducer implements DeviceEventListener
{
	/**
	 * The name this producer is registered under. MotionDetectionMatcher.getProducer returns it to
	 * tie its triggers to this producer.
	 */
	public static final String NAME = "Motion Detection Producer";
	
	
	
	/**
	 * Create a new instance of MotionDetectionProducer
	 */
	public MotionDetectionProducer()
	{
		super(NAME);
	}
	
	
		
	
	
	/**
	 * Called with a device event to be processed.
	 * @param se
	 */
	public void fireDeviceEvent(DeviceEvent se)
	{
		Object source = se.getSource();
		// Only device events with a MotionEvent source are forwarded. Others are dropped.
		if (MotionEvent.class.isAssignableFrom(source.getClass()))
		{
			MotionEvent me = (MotionEvent)source;
			// Only the instance id is carried over into the event that is fired.
			motionDetected(me.getInstanceId());
		}
	}
	
	
	
	
	

	
	/**
	 * Called when motion is detected
	 * @param devInstId the id of the device instance notifying us
	 */
	public void motionDetected(String devInstId)
	{
		MotionEvent me = new MotionEvent(devInstId);
		HomeEvent evt = new HomeEvent(me);		
		fireEvent(evt);
	}
	
	

	
	
	
	
	/**
	 * Add a specific instance to the Producer
	 */
	public void addProducerInstance(String devInstId)
	{
		DeviceManager mgr = DeviceManager.getInstance();
		DeviceInstance inst = mgr.getDeviceInstance(devInstId);
		BradeLorDriver driver = mgr.getDeviceDriver(inst.getDeviceId());
		if (driver!=null)
		{
			EventService evt = EventService.getInstance();
			// Detection on an added instance starts only if an enabled listener already has a
			// motion trigger for it. This is the same lookup disable uses before stopping
			// detection.
			List listeners = evt.getHomeEventListeners(true, 0, MotionDetectionMatcher.TRIGGER_MOTION_DETECT, "inst.id", devInstId);
			if (listeners!=null&&listeners.size()>0)
			{
				if (MotionDetectorDriver.class.isAssignableFrom(driver.getClass()))
				{
					MotionDetectorDriver mdd = (MotionDetectorDriver)driver;
					mdd.startMotionDetect(inst);
				}
			}			
		}
	}

	
}
