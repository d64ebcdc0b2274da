package org.bradelor.drivers.standin;

import java.util.HashSet;
import java.util.Set;

import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.device.event.DeviceEvent;
import org.bradelor.device.event.MotionEvent;
import org.bradelor.device.event.MotionEventProducer;
import org.bradelor.driverinterfaces.MotionDetectorDriver;

/**
 * Stand-in device: a motion detector. Detection is started and stopped per instance; a detection
 * reaches the host's MotionEventProducer only while it runs.
 */
public class MotionSensorDriver implements MotionDetectorDriver
{
    private Set m_detecting = new HashSet();

    public synchronized void startMotionDetect(DeviceInstance inst)
    {
        m_detecting.add(inst.getId());
    }

    public synchronized void stopMotionDetect(DeviceInstance inst)
    {
        m_detecting.remove(inst.getId());
    }

    /** Host side. */
    public synchronized boolean isDetecting(DeviceInstance inst)
    {
        return m_detecting.contains(inst.getId());
    }

    /** Host side: the sensor sees motion. */
    public void detect(DeviceInstance inst)
    {
        if (isDetecting(inst))
            MotionEventProducer.getInstance().fireDeviceEvent(new DeviceEvent(new MotionEvent(inst.getId())));
    }
}
