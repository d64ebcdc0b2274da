package com.bradelor.bundle.drivers.locks;

import com.bradelor.bundle.event.EventService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Registers the lock trigger and, if no producer with that name exists yet, the lock event
 * producer.
 */
public class Activator implements BundleActivator
{

    public void start(BundleContext context) throws Exception
    {
        LockTriggerService lts = new LockTriggerService();
        context.registerService(LockTriggerService.class.getName(), lts, null);

        EventService es = EventService.getInstance();
        es.registerTriggerService(lts);

        if (!es.getEventProducerNames().contains(LockEventProducer.NAME))
        {
            es.addEventProducer(new LockEventProducer());
        }
    }

    public void stop(BundleContext context) throws Exception
    {
    }
}
