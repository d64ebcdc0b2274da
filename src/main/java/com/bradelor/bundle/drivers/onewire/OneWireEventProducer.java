package com.bradelor.bundle.drivers.onewire;

import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.adapter.DSPortAdapter;
import com.dalsemi.onewire.application.monitor.DeviceMonitorEvent;
import com.dalsemi.onewire.container.OneWireContainer;
import com.dalsemi.onewire.container.TemperatureContainer;
import com.bradelor.bundle.event.HomeEvent;
import com.bradelor.bundle.event.HomeEventProducer;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bradelor.bundle.device.DeviceEventListener;
import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.bundle.device.DeviceManager;
import org.bradelor.device.event.DeviceEvent;
import org.bradelor.driverinterfaces.TemperatureSensorDriver;

public class OneWireEventProducer extends HomeEventProducer implements DeviceEventListener
{

    private static final Log m_logger = LogFactory.getLog(OneWireEventProducer.class);
    
    /**
     * The Name of this event producer
     */
    public static final String ONE_WIRE_EVENT_PRODUCER = "One Wire Event Producer";
    
    public OneWireEventProducer()
    {
        super(ONE_WIRE_EVENT_PRODUCER);       
    }
    
    /**
     * Called whenever something is plugged or unplugged.
     * We'll then need to process the events, and create a HomeEvent to fire.
     */
    public void fireDeviceEvent(DeviceEvent de)
    {        
        DeviceMonitorEvent evt = (DeviceMonitorEvent)de.getSource();
        int evtType = evt.getEventType();
        
        switch(evtType)
        {
            case(0): // devices added
                
                DSPortAdapter adap = evt.getAdapter();
                
                int addedCount = evt.getDeviceCount();
                
                //now check and see if we have the given devices in our on-wire list
                
                for(int i=0; i < addedCount; i++)
                {
                    OneWireContainer owc = evt.getContainerAt(i);
                    checkOneWireContainerAdd(owc, adap);
                }
                
                break;
                
            case(1): // devices removed
                
                int removedCount = evt.getDeviceCount();
                
                for(int i=0; i < removedCount; i++)
                {
                    OneWireContainer owc = evt.getContainerAt(i);
                    checkOneWireContainerRemove(owc);
                }
        }
        
        //fire the home event
        HomeEvent he = new HomeEvent(evt);
        this.fireEvent(he);
    } 

    
    /**
     * When a 1-Wire device is added, we look it up by its address in our list of device instances.
     * If exactly one is found it is updated, otherwise a new instance is created. The adapter, port,
     * address, name and device id are then set and the instance is saved.
     * @param owc The 1-Wire container that was added
     * @param adapter The adapter the device was found on
     */
    public static void checkOneWireContainerAdd(OneWireContainer owc, DSPortAdapter adapter)
    {
        DeviceManager manager = DeviceManager.getInstance();
        DeviceInstance owd = null;
        
        List exist = manager.getDeviceInstanceByProperty("owaddress", owc.getAddressAsString());
        
        // Zero matches or several matches both lead to a new instance, so an ambiguous address is
        // never resolved to one of several saved devices.
        if(exist != null && exist.size() == 1)
        {
            owd = (DeviceInstance)exist.get(0);
        }
        else
        {
            owd = new DeviceInstance();
        }
        
        owd.setProperty("owadname", adapter.getAdapterName());
        
        // A failed port lookup is only logged. The instance is still saved without a port name, or
        // with the value saved before.
        try
        {
            owd.setProperty("owportname", adapter.getPortName());
        }
        catch(OneWireException e)
        {
            m_logger.warn("Failed to get port name from adaptor", e);            
        }
        
        owd.setProperty("owaddress", owc.getAddressAsString());
        owd.setProperty("owname", owc.getName());
        owd.setDeviceId(getDeviceIdForOneWireDevice(owc));
        // The generated name is set only when none exists, so a name already saved for this
        // address is kept when the device is added again.
        String curName = owd.getName();
        
        if(curName == null)
        {
            owd.setName(owc.getName() + " - " + owc.getAddressAsString());
        }
        
        m_logger.info("ADDED One Wire Device: " + owc.getName() + " with address: " + owc.getAddressAsString());
        
        manager.saveDeviceInstance(owd);
    }
    
    /**
     * Given a OneWireContainre, identify what type of device it is, and return that id
     * @param owc The 1-Wire container to identify
     * 
     * @return String The device id.  If not found, null is returned
     */
    private static String getDeviceIdForOneWireDevice(OneWireContainer owc)
    {   	
    	if(TemperatureContainer.class.isAssignableFrom(owc.getClass())) {
    		return TemperatureSensorDriver.class.getName();
    	}
    	return null;
    }
    
    /**
     * When a device is removed, we just log a message saying that it's been removed.
     * @param owc The 1-Wire container that was removed
     */
    public static void checkOneWireContainerRemove(OneWireContainer owc)
    {        
        m_logger.info("REMOVED One Wire Device: " + owc.getName() + " with address: " + owc.getAddressAsString());       
    }

}
