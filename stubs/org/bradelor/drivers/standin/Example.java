package org.bradelor.drivers.standin;

import com.bradelor.bundle.drivers.DriversActivator;
import com.bradelor.bundle.event.ActionProperties;
import com.bradelor.bundle.event.ActionService;
import com.bradelor.bundle.event.ConditionProperties;
import com.bradelor.bundle.event.ConditionService;
import com.bradelor.bundle.event.EventAction;
import com.bradelor.bundle.event.EventCondition;
import com.bradelor.bundle.event.EventService;
import com.bradelor.bundle.event.EventTrigger;
import com.bradelor.bundle.event.HomeEventListener;
import com.bradelor.bundle.event.TriggerProperties;
import com.bradelor.bundle.event.TriggerService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.bradelor.bundle.device.BradeLorDriver;
import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.bundle.device.DeviceManager;
import org.bradelor.driverinterfaces.TemperatureSensorDriver;
import org.bradelor.drivers.onewire.OneWireTemperatureDriver;
import org.bradelor.statemanager.StateManager;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * The start: Felix runs every bundle activator of the project as a system bundle activator, the
 * stand-in drivers are registered, and one listener, built through the services' own calls as the
 * host's listener editor would, turns a lamp on when a sensor sees motion.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        Framework felix = startHost();
        DeviceInstance lamp = addDevice("Hall lamp", LampDriver.class.getName());
        DeviceInstance sensor = addDevice("Hall sensor", MotionSensorDriver.class.getName());

        HomeEventListener listener = new HomeEventListener();
        TriggerProperties trig = trigger("Motion Detected", new String[] {"inst.id", sensor.getId()});
        ActionProperties act = action("Turn On", new String[] {"inst.id", lamp.getId()});
        listener.setTrigger(trig);
        listener.addAction(act);
        EventService.getInstance().addHomeEventListener(listener);

        ((MotionSensorDriver)driver(sensor)).detect(sensor);

        EventService es = EventService.getInstance();
        EventTrigger motion = es.getTrigger("Motion Detected");
        EventAction turnOn = es.getEventAction("Turn On");
        System.out.println(((TriggerService)service(motion)).getTriggerText(motion, trig)
            + ": " + ((ActionService)service(turnOn)).getActionText(turnOn, act));
        int state = StateManager.getInstance().getState(lamp.getId()).getState();
        System.out.println(lamp.getName() + " is " + (state == 1 ? "on" : "off"));

        felix.stop();
        felix.waitForStop(0);
    }

    /**
     * Starts Felix with the project's bundle activators and registers the stand-in drivers, each
     * under its class name (the 1-Wire one under TemperatureSensorDriver's).
     */
    public static Framework startHost() throws Exception
    {
        Map config = new HashMap();
        config.put(Constants.FRAMEWORK_STORAGE, "felix-cache");
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put("felix.systembundle.activators", Arrays.asList(new Object[] {
            new DriversActivator(),
            new com.bradelor.bundle.drivers.camera.Activator(),
            new com.bradelor.bundle.drivers.onewire.Activator(),
            new com.bradelor.bundle.drivers.rako.Activator(),
            new com.bradelor.bundle.drivers.locks.Activator(),
            new com.bradelor.bundle.drivers.script.Activator(),
        }));
        Framework felix = new Felix(config);
        felix.start();

        DeviceManager mgr = DeviceManager.getInstance();
        mgr.addDeviceDriver(LampDriver.class.getName(), new LampDriver());
        mgr.addDeviceDriver(MotionSensorDriver.class.getName(), new MotionSensorDriver());
        mgr.addDeviceDriver(IOBoardDriver.class.getName(), new IOBoardDriver(true, true));
        mgr.addDeviceDriver(WebcamDriver.class.getName(), new WebcamDriver());
        mgr.addDeviceDriver(DoorLockDriver.class.getName(), new DoorLockDriver());
        mgr.addDeviceDriver(TemperatureSensorDriver.class.getName(), new OneWireTemperatureDriver());
        return felix;
    }

    /** Saves a device instance of the driver known under deviceId. */
    public static DeviceInstance addDevice(String name, String deviceId)
    {
        DeviceInstance inst = new DeviceInstance();
        inst.setName(name);
        inst.setDeviceId(deviceId);
        DeviceManager.getInstance().saveDeviceInstance(inst);
        return inst;
    }

    public static BradeLorDriver driver(DeviceInstance inst)
    {
        return DeviceManager.getInstance().getDeviceDriver(inst.getDeviceId());
    }

    /** The service that offers the entry, from the OSGi registry. */
    public static Object service(EventCondition entry)
    {
        BundleContext context = DriversActivator.getContext();
        return context.getService(context.getServiceReference(entry.getServiceClassName()));
    }

    /** A request as the listener editor posts it: each value a String[]. */
    public static Map request(String[] pairs)
    {
        Map request = new HashMap();
        for (int i = 0; i < pairs.length; i += 2)
        {
            request.put(pairs[i], new String[] {pairs[i + 1]});
        }
        return request;
    }

    /** The properties of the named trigger, filled by its service from the request pairs. */
    public static TriggerProperties trigger(String name, String[] pairs)
    {
        EventTrigger entry = EventService.getInstance().getTrigger(name);
        TriggerProperties props = new TriggerProperties();
        props.setCondActId(entry.getId());
        ((TriggerService)service(entry)).updateListenerTriggerProperties("", entry, props, request(pairs));
        return props;
    }

    /** The properties of the named condition, filled by its service from the request pairs. */
    public static ConditionProperties condition(String name, String[] pairs)
    {
        EventCondition entry = EventService.getInstance().getCondition(name);
        ConditionProperties props = new ConditionProperties();
        props.setCondActId(entry.getId());
        ((ConditionService)service(entry)).updateListenerConditionProperties("", entry, props, request(pairs));
        return props;
    }

    /** The properties of the named action, filled by its service from the request pairs. */
    public static ActionProperties action(String name, String[] pairs)
    {
        EventAction entry = EventService.getInstance().getEventAction(name);
        ActionProperties props = new ActionProperties();
        props.setCondActId(entry.getId());
        ((ActionService)service(entry)).updateListenerActionProperties("", entry, props, request(pairs));
        return props;
    }
}
