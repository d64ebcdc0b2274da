/*
 * Starts the bundle: it registers a OneWireMatcher as an OSGi service and as a trigger service
 * with the shared EventService, then adds a OneWireEventProducer. The stop method does nothing.
 */
package com.bradelor.bundle.drivers.onewire;

import com.bradelor.bundle.event.EventService;

import java.util.Set;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator
{
    
    public void start(BundleContext context) throws Exception
    {
        OneWireMatcher matcher = new OneWireMatcher();
        context.registerService(OneWireMatcher.class.getName(), matcher, null);
        
        EventService es = EventService.getInstance();
        es.registerTriggerService(matcher);
        
        OneWireEventProducer ow = new OneWireEventProducer();
        Set prods = es.getEventProducerNames();
        
        // The producer is added only if no producer with the same name is already registered with
        // the EventService.
        if(! prods.contains(ow.getName()) )
        {
            es.addEventProducer(ow);
        }
    }

    public void stop(BundleContext context) throws Exception
    {
    }
   
}
