/*
 * On bundle start, prepares the scripts folder through the ScriptFactory singleton, then registers
 * one ScriptActionService both as an OSGi service and as an action service of the EventService;
 * stop does nothing.
 */
package com.bradelor.bundle.drivers.script;

import com.bradelor.bundle.event.EventService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Sets up the scripts folder and registers the script action.
 */
public class Activator implements BundleActivator
{

    public void start(BundleContext context) throws Exception
    {
        ScriptFactory.getInstance().setupFolder();

        ScriptActionService sas = new ScriptActionService();
        context.registerService(ScriptActionService.class.getName(), sas, null);
        EventService.getInstance().registerActionService(sas);
    }

    public void stop(BundleContext context) throws Exception
    {
    }
}
