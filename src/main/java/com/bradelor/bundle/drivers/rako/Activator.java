package com.bradelor.bundle.drivers.rako;

import com.bradelor.bundle.event.EventService;

import org.bradelor.drivers.rako.RakoMessageDispatcher;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The Bundle Activator for the Rako controller bundle.
 * This bundle handles communications with and events from the
 * Rako lighting system.
 *
 */
public class Activator implements BundleActivator {

  private RakoStateListener m_listProd = null;

  /**
   * Services registered here are unregistered by the OSGi framework when the bundle stops, so
   * stop() only removes the dispatcher listener.
   */
  public void start(BundleContext context) throws Exception {

    RakoPanelTrigger rpt = new RakoPanelTrigger();
    context.registerService(RakoPanelTrigger.class.getName(), rpt, null);

    EventService svc = EventService.getInstance();
    svc.registerTriggerService(rpt);

    RakoMessageDispatcher disp = RakoMessageDispatcher.getInstance();
    // One listener instance serves as both the dispatcher's Rako listener and the event service's
    // producer, so the events it fires come from the messages it receives.
    m_listProd = new RakoStateListener();

    disp.addListener(m_listProd);
    svc.addEventProducer(m_listProd);
  }

  public void stop(BundleContext context) throws Exception {
    RakoMessageDispatcher.getInstance().removeListener(m_listProd);
  }
}
