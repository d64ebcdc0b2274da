package com.bradelor.bundle.drivers.camera;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Both lifecycle hooks are empty, so starting or stopping this bundle registers nothing.
 */
public class Activator implements BundleActivator {
    public void start(BundleContext context) throws Exception {
    }

    public void stop(BundleContext context) throws Exception {
    }
}
