package com.bradelor.bundle.drivers;

import com.bradelor.bundle.event.EventService;
import com.bradelor.bundle.event.EventTrigger;
import com.bradelor.bundle.event.HomeEvent;
import com.bradelor.bundle.event.HomeEventListener;
import com.bradelor.bundle.event.TriggerProperties;
import com.bradelor.bundle.event.TriggerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bradelor.bundle.device.DeviceHTMLUtil;
import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.bundle.device.DeviceManager;
import org.bradelor.bundle.device.BradeLorDriver;
import org.bradelor.device.event.MotionEvent;
import org.bradelor.driverinterfaces.MotionDetectorDriver;
import org.bradelor.utils.html.Div;
import org.bradelor.utils.html.Select;

/**
 * Matches motion detection events against listener triggers.
 */
public class MotionDetectionMatcher implements TriggerService
{
	/**
	 * Service id of the motion trigger. It must equal the index of TRIGGER_MOTION_DETECT in
	 * TRIGGERS, because getTriggers uses each array index as the id.
	 */
	protected static final int DETECT_MOTION = 0;

	protected static final String TRIGGER_MOTION_DETECT = "Motion Detected";	

	/**
	 * Order matters here. Each entry's position becomes the service id that matchTrigger,
	 * getListenerTriggerEditHTML and getTriggerText switch on.
	 */
	protected static final String TRIGGERS[] =
	{
		TRIGGER_MOTION_DETECT,
	};
	
	private static final String WHEN_MOTION_TEXT = "When motion is detected on ";


	
	
	/**
	 * Create a new instance of MotionDetectionMatcher
	 */
	public MotionDetectionMatcher()
	{
	}


				
				
	/**
	 * Get the list of triggers
	 */
	public List getTriggers()
	{
		List trigs = new ArrayList();
		for (int i=0; i<TRIGGERS.length; i++)
		{
			// The id is the array position, so the first and only entry gets id 0, which is
			// DETECT_MOTION.
			trigs.add(new EventTrigger(TRIGGERS[i], i, MotionDetectionMatcher.class.getName()));
		}
		return trigs;
	}
	
	
	
	
	
		
		
	/**
	 * Get the name of the producer this matches events from
	 */
	public String getProducer()
	{
		return MotionDetectionProducer.NAME;
	}





	/**
	 * Match an event against the trigger for a specific listener
	 * @return boolean true to match an event.
	 */
	public boolean matchTrigger(EventTrigger trigger, TriggerProperties props, HomeEvent event)
	{
		int serviceId = trigger.getServiceId();
		String instId;
		// A trigger with no device instance chosen never matches.
		if ((instId=props.getProperty("inst.id"))!=null)
		{
			switch (serviceId)
			{
				case DETECT_MOTION:
					Object source = event.getSource();
					// Events whose source is not a MotionEvent are ignored rather than cast.
					if (MotionEvent.class.isAssignableFrom(source.getClass()))
					{
						MotionEvent me = (MotionEvent)source;
						String mdInstId = me.getInstanceId();
						// Only motion from the configured device instance fires this listener. An
						// event with a null instance id never matches.
						if (mdInstId!=null&&mdInstId.equals(instId))
							return true;
					}
			}
		}
		return false;
	}





	/**
	 * Get html controls to edit a listener trigger and return them as a Div
	 * @param prefix - prefix to add to all input names to allow multiple listeners to be updated
	 * @param trigger - the trigger to configure
	 * @param props - any associated trigger properties
	 * @return Div controls matching trigger
	 */
	public Div getListenerTriggerEditHTML(String prefix, EventTrigger trigger, TriggerProperties props)
	{
		int serviceId = trigger.getServiceId();
		Div conts = new Div();
		String curVals = props.getProperty("inst.id");
		Select sel;
		switch (serviceId)
		{
			case DETECT_MOTION:
				// The select lists only devices of MotionDetectorDriver type. A null select means
				// there are none, so an error line is shown instead.
				if ((sel=DeviceHTMLUtil.getSelectDeviceByType(prefix, curVals, MotionDetectorDriver.class.getName()))!=null)
				{
					conts.addChild(WHEN_MOTION_TEXT);
					conts.addChild(sel);
				}
				else
					conts.addChild("<p class=\"errortext\">No motion detectors installed.</p>");
		}
		return conts;
	}



	
	/**
	 * Update the trigger properties from the passed in request properties.
	 * @param prefix - prefix to adjust all attribute names by
	 * @param trigger - the trigger to update
	 * @param props - the trigger properties to be updated from the request parameters
	 * @param requestProps request properties Map
	 */
	public void updateListenerTriggerProperties(String prefix, EventTrigger trigger, TriggerProperties props, Map requestProps)
	{
		String devInst[]; 
		// The request value is a String array. Only its first element is kept, and a missing
		// parameter leaves the stored instance unchanged.
		if ((devInst=(String[])requestProps.get(prefix+"inst.id"))!=null)
		{
			String instId = devInst[0];
			props.setProperty("inst.id", instId);	
		}
	}



	
	
	/**
	 * Get the text for the specified trigger
	 * @param trigger - the trigger to create text for
	 * @param props - the trigger properties
	 * @return String text describing the listener behavior
	 */
	public String getTriggerText(EventTrigger trigger, TriggerProperties props)
	{
		StringBuffer text = new StringBuffer();
		String instId = props.getProperty("inst.id");
		// Empty text is returned when no instance is set or the instance no longer exists.
		if (instId!=null)
		{
			DeviceManager mgr = DeviceManager.getInstance();
			DeviceInstance inst = mgr.getDeviceInstance(instId);
			if (inst!=null)
			{
				int serviceId = trigger.getServiceId();
				switch (serviceId)
				{
					case DETECT_MOTION:
						text.append(WHEN_MOTION_TEXT);
						text.append(inst.getName());
						break;
				}
			}
		}
		return text.toString();
	}




	
	
	
	/**
	 * Enable the trigger by starting motion detection on the device
	 * @param listener
	 */
	public void enable(HomeEventListener listener)
	{		
		TriggerProperties props = listener.getTrigger();
		String instId = props.getProperty("inst.id");
		DeviceManager mgr = DeviceManager.getInstance();
		DeviceInstance inst = mgr.getDeviceInstance(instId);
		if (inst!=null)
		{
			BradeLorDriver driver = mgr.getDeviceDriver(inst.getDeviceId());
			if (driver!=null)
			{
				// Detection starts only when the instance's driver implements
				// MotionDetectorDriver. Other drivers are passed over without error.
				if (MotionDetectorDriver.class.isAssignableFrom(driver.getClass()))
				{
					MotionDetectorDriver mdd = (MotionDetectorDriver)driver;
					mdd.startMotionDetect(inst);
				}
			}
		}
	}




	
	
	/**
	 * Disable the trigger, stopping motion detection once no enabled listeners remain
	 * @param listener
	 */
	public void disable(HomeEventListener listener)
	{
		EventService evt = EventService.getInstance();
		TriggerProperties props = listener.getTrigger();
		String instId = props.getProperty("inst.id");
		EventTrigger trig = evt.getTrigger(props.getCondActId());
		if (instId!=null&&trig!=null)
		{
			// Detection is per device instance, so it is stopped only when the lookup finds no
			// enabled listener on this trigger that still uses the same instance.
			List lists = evt.getHomeEventListeners(true, 0, trig.getName(), "inst.id", instId);
			if (lists==null||lists.size()==0)
			{
				DeviceManager mgr = DeviceManager.getInstance();
				DeviceInstance inst = mgr.getDeviceInstance(instId);				
				if (inst!=null)
				{
					BradeLorDriver driver = mgr.getDeviceDriver(inst.getDeviceId());
					if (driver!=null&&MotionDetectorDriver.class.isAssignableFrom(driver.getClass()))
					{
						MotionDetectorDriver mdd = (MotionDetectorDriver)driver;
						mdd.stopMotionDetect(inst);
					}
				}
			}
		}
	}

	
	
	
}
