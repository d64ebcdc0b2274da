/*
 * On start, stores the bundle context, sets the thread's context class loader to this bundle's,
 * and creates one motion trigger, one state trigger, one state condition and one control action
 * service. Each is registered as an OSGi service and with EventService. A motion producer and a
 * state producer are added to EventService and attached as listeners to MotionEventProducer and
 * StateManager. Stop detaches those two listeners and clears the context. Static getters expose
 * the motion producer and the context.
 */
package com.bradelor.bundle.drivers;

import com.bradelor.bundle.event.EventService;

import org.bradelor.device.event.MotionEventProducer;
import org.bradelor.statemanager.StateManager;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The bundleActivator for the com.bradelor.drivers bundle.
 * Registers the trigger/action/condition services of this bundle.
 */
public class DriversActivator implements BundleActivator
{
	/** The PID of the drivers bundle */

    public static final String DRIVERS_PID = "com.bradelor.drivers";

    /**
     * Set during start; null before the first start.
     */
    private static MotionDetectionProducer m_mprod = null;
    
    private static StateHomeEventProducer m_shep = null;
    
    private static BundleContext m_context = null;
    

    public void start(BundleContext context) throws Exception
    {
        m_context = context;
        
        // Class lookups through the context class loader during registration then resolve against
        // this bundle.
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        
        registerGenericServices(context);
        
    }

    /**
     * Registers Generic services
     * 
     */
    private void registerGenericServices(BundleContext context)
    {
        
        MotionDetectionMatcher mdm = new MotionDetectionMatcher();
        context.registerService(MotionDetectionMatcher.class.getName(), mdm, null);
        
        StateTriggerService sts = new StateTriggerService();
        context.registerService(StateTriggerService.class.getName(), sts, null);
        
        StateConditionService scs = new StateConditionService();
        context.registerService(StateConditionService.class.getName(), scs, null);
        
        ControlActionService cas = new ControlActionService();
        context.registerService(ControlActionService.class.getName(), cas, null);

        EventService svc = EventService.getInstance();
        svc.registerTriggerService(mdm);
        
        svc.registerTriggerService(sts);
        
        svc.registerConditionService(scs);
        
        svc.registerActionService(cas);
        
        m_mprod = new MotionDetectionProducer();
        // This object is both an event source for EventService and a listener on motion events.
        svc.addEventProducer(m_mprod);
        // listen for motion events
        MotionEventProducer producer = MotionEventProducer.getInstance();
        producer.addListener(m_mprod);
        
        m_shep = new StateHomeEventProducer();
        StateManager smgr = StateManager.getInstance();
        smgr.addListener(m_shep);
        svc.addEventProducer(m_shep);
        
    }

    public void stop(BundleContext context) throws Exception
    {
        // The motion and state listeners are removed, so a restart adds no second one. The
        // EventService registrations stay: a restart replaces them by name.
        MotionEventProducer.getInstance().removeListener(m_mprod);
        StateManager.getInstance().removeListener(m_shep);
        // After stop, getContext returns null.
        m_context = null;
    }

    
    public static MotionDetectionProducer getMotionProducer()
    {
        return m_mprod;
    }
    
    public static BundleContext getContext()
    {
        return m_context;
    }
}
