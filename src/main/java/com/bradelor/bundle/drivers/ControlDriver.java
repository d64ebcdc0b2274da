package com.bradelor.bundle.drivers;

/**
 * An interface for implementation by drivers for things you can control.
 */
public interface ControlDriver
{
	/**
	 * Generic device types.
	 */
	public static final String [] CONTROL_DEVICE_TYPES_STR = new String[] {"Heating", "Lighting", "Appliances", "Sensors"};

	/** Generic command for a light on. */
	public static final String PARAM_COMMAND_ON = "On";
	
	/** Generic command for a light off. */
	public static final String PARAM_COMMAND_OFF = "Off";
	
	/** Generic command for a light dim. */
	public static final String PARAM_COMMAND_DIM = "Dim";
	
	/** Generic command for a light bright. */
	public static final String PARAM_COMMAND_BRIGHT = "Brighten";
	
	/** Generic command for all lights on. */
	public static final String PARAM_COMMAND_ALL_LIGHTS_ON = "All-On";
	
	/** Generic command for all lights off. */
	public static final String PARAM_COMMAND_ALL_LIGHTS_OFF = "All-Off";
	
	/** Generic command for all units on the circuit off. */
	public static final String PARAM_COMMAND_ALL_UNITS_OFF = "Units-Off";

	/** Generic command for requesting status. */
	public static final String PARAM_COMMAND_STATUS_REQUEST = "Status";

	/** Generic command for requesting status upload. */
	public static final String PARAM_COMMAND_HAIL_REQUEST = "Hail";
	
	/** Parameter for amount, eg for dim level. */
	public static final String PARAM_AMOUNT = "amount";
	
    /** Lighting commands */
    public static final Object[] LIGHT_COMMANDS = new Object [] 
       					{PARAM_COMMAND_ON, PARAM_COMMAND_OFF, 
    					 PARAM_COMMAND_DIM, PARAM_COMMAND_BRIGHT };

	/** Appliance commands (on/off only) */
    public static final Object [] APP_COMMANDS = new Object [] 
    			{PARAM_COMMAND_ON, PARAM_COMMAND_OFF };

}
