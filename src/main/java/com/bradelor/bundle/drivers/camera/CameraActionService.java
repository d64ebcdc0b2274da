/*
 * Carries out camera actions chosen in event rules: it records for a chosen number of seconds or
 * grabs a snapshot, and can then mail the result to a contact. getListenerActionEditHTML renders
 * form fields named by the caller's prefix plus a parameter key. updateListenerActionProperties
 * copies the submitted values into the ActionProperties, and execute and getActionText read those
 * same keys. execute resolves the stored device instance to its camera driver and turns the camera
 * on when the driver supports it before acting. A recording is mailed later by RecordMailer once
 * the driver reports the finished file, while a snapshot is mailed straight away through
 * sendPicture.
 */
package com.bradelor.bundle.drivers.camera;

import com.bradelor.bundle.alerts.AlertsService;
import com.bradelor.bundle.alerts.Contact;
import com.bradelor.bundle.event.ActionProperties;
import com.bradelor.bundle.event.ActionService;
import com.bradelor.bundle.event.EventAction;
import com.bradelor.bundle.event.HomeEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bradelor.bundle.device.DeviceHTMLUtil;
import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.bundle.device.DeviceManager;
import org.bradelor.bundle.device.BradeLorDriver;
import org.bradelor.bundle.explorer.Dir;
import org.bradelor.driverinterfaces.CameraDriver;
import org.bradelor.drivers.cameras.AbstractCameraDriver;
import org.bradelor.drivers.cameras.CameraFilesHandler;
import org.bradelor.drivers.cameras.RecordListener;
import org.bradelor.utils.html.Div;
import org.bradelor.utils.html.Input;
import org.bradelor.utils.html.Select;

public class CameraActionService implements ActionService {

	private static final Log m_logger = LogFactory.getLog(CameraActionService.class);

	/**
	 * Service ids are also positions in ACTIONS, because the static block gives each EventAction
	 * its array index as its id, so DO_RECORDING and TAKE_SNAP must match the order of ACTIONS.
	 */
	private static final int DO_RECORDING = 0;
	private static final int TAKE_SNAP = 1;

	private static final String STR_PERFORM_RECORDING = "Perform Recording";
	private static final String STR_TAKE_SNAPSHOT = "Take Snapshot";
	
	/**
	 * Used as the preselected length in the edit form and as the stored length when a recording
	 * action is saved without a submitted length.
	 */
	private static final String DEFAULT_RECORDING_LENGTH = "5";
	
	/**
	 * Actual names of the actions.
	 */
	private static final String ACTIONS[] = {STR_PERFORM_RECORDING, STR_TAKE_SNAPSHOT};
	
	/**
	 * The actions list.
	 */
	private static final List m_acts = new ArrayList();
	
	/**
	 * Each key is both the ActionProperties key and, after the caller's prefix, the name of the
	 * HTML form field read back in updateListenerActionProperties.
	 */
	private static final String PARAM_DEVICEID = "inst.id";
	private static final String PARAM_RECORDING_LENGTH = "camact.recordlen";
	private static final String PARAM_FORWARD_TYPE = "camact.forward";
	private static final String PARAM_FORWARD_CONTACT_ID = "camact.cnctid";
	
	/**
	 * Values of the forward radio buttons; getContact looks up a contact only when the stored
	 * forward type parses to FORWARD_EMAIL.
	 */
	private static final int FORWARD_NONE = 0;
	private static final int FORWARD_EMAIL = 1;
	
	static {
		// One EventAction per ACTIONS entry, with service id i, built once when the class loads.
		for (int i = 0; i < ACTIONS.length; i++) {
			m_acts.add(new EventAction(ACTIONS[i], i, CameraActionService.class.getName()));
		}
	}
	
    /**
     * Returns the shared static list, so every instance exposes the same action objects.
     */
    public List getActions() {
        return m_acts;
    }

    /**
     * Options for the recording length select, in seconds.
     */
    final private static Object[] RECORDING_LENGTHS = { "5", "10", "15", "20", "25", "30", "45", "60" };
    
    public void execute(EventAction action, ActionProperties props, HomeEventListener listen) {

    	int serviceId = action.getServiceId();
    	AbstractCameraDriver cDrive = null;
    	DeviceInstance inst = null;
    	
    	// The instance id leads to the instance, the instance's device id leads to the driver, and
    	// only drivers assignable to AbstractCameraDriver are used; a missing id, instance or
    	// driver leaves cDrive null and execute does nothing.
    	String instId = props.getProperty(PARAM_DEVICEID);
    	if (instId != null) {
    		DeviceManager mgr = DeviceManager.getInstance();
			inst = mgr.getDeviceInstance(instId);
			if (inst != null) {
				BradeLorDriver driver = mgr.getDeviceDriver(inst.getDeviceId());
				if (driver != null) {
					if (AbstractCameraDriver.class.isAssignableFrom(driver.getClass())) {
						cDrive = (AbstractCameraDriver) driver;
					}
				}
			}
    	}
    	
    	// The camera is switched on before either action, for drivers that report they can be
    	// turned on and off.
    	if (cDrive != null && cDrive.canTurnOnOff()) {
    		cDrive.turnOn(inst);
    	}
    	
    	if (inst != null && cDrive!= null) {
    		switch (serviceId) {
    		case DO_RECORDING: {
    			// With no stored length no recording starts; a non-numeric length throws
    			// NumberFormatException from Integer.valueOf.
    			String lengthStr = props.getProperty(PARAM_RECORDING_LENGTH);
    			if (lengthStr != null) {
    				int length = Integer.valueOf(lengthStr);
    				// A type 0 contact gets a RecordMailer as the listener, so the file is mailed
    				// when the driver reports the recording finished; any other case records with
    				// no listener.
    				Contact c = getContact(props);
    				if (c == null || c.getType() != 0 || inst == null) {
    					cDrive.capture(inst, length, null);
    				} else {
    					RecordMailer rm = new RecordMailer(c);
    					cDrive.capture(inst, length, rm);
    				}
    			}
    			break;
    		}
    		case TAKE_SNAP: {
    			// The snapshot is taken whether or not a contact is set; the returned name is
    			// resolved against the camera's recording location inside sendPicture.
    			String snapFileName = cDrive.grabSnapshot(inst);
    			Contact c = getContact(props);
    			if (c != null && c.getType() == 0 && inst != null) {
    				boolean sent = sendPicture(inst, snapFileName, c);
    				// A failed send is only logged and does not stop the action.
    				if (!sent) {
    					m_logger.info("Failed to send picture in snapshot event");
    				}
    			}
    			break;
    		}
    		default:
    			break;
    		}

    	}
    }

    /**
     * Builds the edit form as one sentence: the action wording, a select of devices of type
     * CameraDriver, a seconds select for recordings, then the forward choice; stored values from
     * props preselect each control.
     */
    public Div getListenerActionEditHTML(String prefix, EventAction action, ActionProperties props) {
    	int serviceId = action.getServiceId();

	    Div contents = new Div();
	    
		if (serviceId == DO_RECORDING) {
			contents.addChild("perform a recording on camera ");
		} else{
			contents.addChild("take a snapshot on camera");
		}

		String curVal = props.getProperty(PARAM_DEVICEID); 
    	Select camSel = DeviceHTMLUtil.getSelectDeviceByType(prefix, curVal, CameraDriver.class.getName());
	    contents.addChild(camSel);
    	
	    switch (serviceId) { 
	    case DO_RECORDING:
		    contents.addChild(" for ");
		    String curLen = props.getProperty(PARAM_RECORDING_LENGTH);
			// A new recording action shows the default length as selected.
			if (curLen == null)
				curLen = DEFAULT_RECORDING_LENGTH;
		    Select len = new Select(prefix + PARAM_RECORDING_LENGTH, false, new Object[] {curLen}, RECORDING_LENGTHS);
		    contents.addChild(len);
		    contents.addChild(" seconds.");
		    break;
	    
	    default: break;
	    }

	    AlertsService service = AlertsService.getInstance();
	    
	    // The forward radios and contact select appear only when at least one type 0 contact
	    // exists; without them the request carries no forward fields and the stored forward values
	    // stay as they were.
	    List cts = service.getContacts(0);
	    if (cts != null && cts.size() > 0) {

	    	// With no stored type the "do nothing" radio is checked; a stored "1" checks the email
	    	// radio instead.
	    	int type = FORWARD_NONE;
	    	String typeStr = props.getProperty(PARAM_FORWARD_TYPE);
	    	if (typeStr != null)
	    		type = Integer.valueOf(typeStr);
	    	
	    	Input fwdnon = new Input(prefix + PARAM_FORWARD_TYPE, "radio", FORWARD_NONE);
	    	if (type == FORWARD_NONE)
	    		fwdnon.setChecked(true);
	    	Input fwdeml = new Input(prefix + PARAM_FORWARD_TYPE, "radio", FORWARD_EMAIL);
	    	if (type == FORWARD_EMAIL)
	    		fwdeml.setChecked(true);
	    	
		    contents.addChild("<br/>");
		    contents.addChild(fwdnon);
		    contents.addChild(" and then do nothing.<br/>");
		    contents.addChild(fwdeml);
		    contents.addChild(" and then send it as an email to ");
	    	
		    String curId = props.getProperty(PARAM_FORWARD_CONTACT_ID);
		    
		    contents.addChild(service.getContactsSelect(prefix, curId, 0));
	    }
	    
		return contents;
    }

    /**
     * Each field is copied only when it is in the request, and only its first value is kept, so
     * absent fields leave earlier stored values in place.
     */
    public void updateListenerActionProperties(String prefix, EventAction action, ActionProperties props, Map requestProps) {

    	String [] instId = (String[])requestProps.get(prefix + PARAM_DEVICEID); 
    	if (instId != null) {
    		props.setProperty(PARAM_DEVICEID, instId[0]);
    	}

	    int serviceId = action.getServiceId();

	    // For recordings an absent length field keeps the stored length, or stores the default
	    // when none exists, so execute and getActionText find a length.
	    if (serviceId == DO_RECORDING) {
		    String [] recLength = (String[])requestProps.get(prefix + PARAM_RECORDING_LENGTH);
		    String curLen = props.getProperty(PARAM_RECORDING_LENGTH);
		    if (recLength != null) {
		    	props.setProperty(PARAM_RECORDING_LENGTH, recLength[0]);
		    } else if (curLen == null) {
		    	props.setProperty(PARAM_RECORDING_LENGTH, DEFAULT_RECORDING_LENGTH);
		    }
		}	    
    	
    	String[] typeStr = (String[])requestProps.get(prefix + PARAM_FORWARD_TYPE);
		if (typeStr != null) {
			props.setProperty(PARAM_FORWARD_TYPE, typeStr[0]);
		}

		// The contact id is read from the request key prefix plus "contact.Id" and stored under
		// PARAM_FORWARD_CONTACT_ID, the key getContact reads.
		String[] contactIdStr = (String[])requestProps.get(prefix + "contact.Id");
		if (contactIdStr != null) {
			props.setProperty(PARAM_FORWARD_CONTACT_ID, contactIdStr[0]);
		}
		
    }

    /**
     * Returns an empty string when no device id is stored or the instance no longer exists.
     * Example: a camera named Porch, length "10" and a type 0 contact named Home give "start a
     * recording on camera Porch for 10 seconds then forward as an email to Home".
     */
    public String getActionText(EventAction action, ActionProperties props) {

    	StringBuffer text = new StringBuffer();
    	
    	String instId = props.getProperty(PARAM_DEVICEID);
    	if (instId != null) {
    		DeviceManager mgr = DeviceManager.getInstance();
    		DeviceInstance inst = mgr.getDeviceInstance(instId);
    		
    		if (inst != null) {
			
		    	int serviceId = action.getServiceId();
		    	
		    	switch (serviceId) {
		    	case DO_RECORDING:
		    		String lengthStr = props.getProperty(PARAM_RECORDING_LENGTH);
		    		if (lengthStr != null) {
		    			text.append("start a recording on camera ");
		    			text.append(inst.getName());
		    			text.append(" for ").append(lengthStr).append(" seconds");
		    		}
		    		break;
		    	case TAKE_SNAP:
		    		text.append("take a snapshot on camera ");
		    		text.append(inst.getName());
		    		
		    		break;
	    		default: break;
		    	}
			    Contact c = getContact(props);
			    
			    if (c != null && c.getType() == 0) {
			    	text.append(" then forward as an email to ");
			    	text.append(c.getName());
	    		}
    		}
	    	
    	}

		return text.toString();
    }

    /**
     * Returns null unless the forward type is FORWARD_EMAIL and a contact id is stored; a missing
     * type counts as FORWARD_NONE, and a non-numeric type or id throws NumberFormatException.
     */
    private Contact getContact(ActionProperties props) {
    	Contact con = null;
    	
    	String forwardTypeStr = props.getProperty(PARAM_FORWARD_TYPE);
	    String conIdStr = props.getProperty(PARAM_FORWARD_CONTACT_ID);
	    
	    int fwdType = FORWARD_NONE;
	    if (forwardTypeStr != null) {
	    	fwdType = Integer.valueOf(forwardTypeStr);
	    }
	    
	    if (conIdStr != null && fwdType == FORWARD_EMAIL) {
	    	
	    	AlertsService as = AlertsService.getInstance();
	    	int conId = Integer.valueOf(conIdStr);
	    	con = as.getContact(conId);
	    }
    	return con;
    }
    
    
    
    /**
     * Listener handed to capture so that the finished recording is mailed to the contact chosen
     * when the action ran.
     */
    private class RecordMailer implements RecordListener {

    	private Contact m_c = null;
    	
    	public RecordMailer(Contact c) {
    		m_c = c;
    	}
    	
		public void recordStarted(String instId) {
		}

		/**
		 * The path reported by the driver is used as given, with no recording-location lookup.
		 */
		public void recordFinished(String instId, String filePath) {
			sendPicture(filePath, m_c);
		}
    }
    
    /**
     * Joins the snapshot name to the camera's recording directory; returns false when the camera
     * has no recording location.
     */
    public static boolean sendPicture(DeviceInstance inst, String snapFileName, Contact c) {
    	boolean sent = false;
    	
		Dir dir = CameraFilesHandler.getRecordingLocation(inst);
    	
    	//get some email contact and tell it to send to this address with the camera snap attached.
				
		if (dir != null) {
			File f = new File(dir.getPath(), snapFileName);
			sent = sendPicture(f.getPath(), c);
		}
		
		return sent;
		
    }
    
    /**
     * Mails only when the file exists and otherwise returns false; the subject is fixed, the body
     * empty, and the file path goes to sendMail as its last argument.
     */
    public static boolean sendPicture(String filePath, Contact c) {
    	boolean sent = false;
    	AlertsService as = AlertsService.getInstance();
		File f = new File(filePath);
		if (f.exists()) {
			sent = as.sendMail(c.getId(), "Alert sent from BradeLor", "", f.getPath());
		}
    	return sent;
    }
}
