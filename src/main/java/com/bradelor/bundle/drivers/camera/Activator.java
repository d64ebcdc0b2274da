package com.bradelor.bundle.drivers.camera;

import com.bradelor.bundle.event.EventService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Registers the camera actions with the OSGi registry and the event service.
 */
public class Activator implements BundleActivator {
    public void start(BundleContext context) throws Exception {
        CameraActionService cas = new CameraActionService();
        context.registerService(CameraActionService.class.getName(), cas, null);
        EventService.getInstance().registerActionService(cas);
    }

    public void stop(BundleContext context) throws Exception {
    }
}
