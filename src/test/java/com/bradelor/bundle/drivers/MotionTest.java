package com.bradelor.bundle.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradelor.bundle.event.EventService;
import com.bradelor.bundle.event.HomeEventListener;
import com.bradelor.bundle.event.TriggerProperties;

import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.drivers.standin.Example;
import org.bradelor.drivers.standin.LampDriver;
import org.bradelor.drivers.standin.MotionSensorDriver;
import org.junit.Test;

public class MotionTest extends HostTestCase
{
    private static TriggerProperties motionOn(DeviceInstance sensor)
    {
        // The trigger is tied to one sensor only through its inst.id property.
        return Example.trigger("Motion Detected", pairs("inst.id", sensor.getId()));
    }

    @Test
    public void motionFromTheChosenSensorRunsTheActions()
    {
        DeviceInstance lamp = device("Porch lamp", LampDriver.class);
        DeviceInstance sensor = device("Porch sensor", MotionSensorDriver.class);
        DeviceInstance other = device("Garage sensor", MotionSensorDriver.class);
        MotionSensorDriver driver = (MotionSensorDriver)Example.driver(sensor);
        TriggerProperties trig = motionOn(sensor);

        String html = triggerEdit("Motion Detected", trig);
        assertTrue(html.contains("<option value=\"" + sensor.getId() + "\" selected=\"selected\">Porch sensor</option>"));
        assertTrue(html.contains("Garage sensor"));
        // The sensor select offers motion sensors, so the lamp is not listed.
        assertFalse(html.contains("Porch lamp"));
        assertEquals("When motion is detected on Porch sensor", triggerText("Motion Detected", trig));

        turnsOn(trig, lamp);
        // Motion on another sensor, even with detection started, must not reach the listener bound
        // to the porch sensor.
        driver.startMotionDetect(other);
        driver.detect(other);
        assertFalse(isOn(lamp));
        driver.detect(sensor);
        assertTrue(isOn(lamp));
    }

    @Test
    public void detectionRunsWhileAnEnabledListenerWatchesTheSensor()
    {
        DeviceInstance lamp = device("Hall lamp", LampDriver.class);
        DeviceInstance sensor = device("Hall sensor", MotionSensorDriver.class);
        MotionSensorDriver driver = (MotionSensorDriver)Example.driver(sensor);
        EventService es = EventService.getInstance();

        HomeEventListener first = turnsOn(motionOn(sensor), lamp);
        // Two listeners watch the same sensor. Detection keeps running after the first is removed
        // and stops only once the second is removed too.
        HomeEventListener second = turnsOn(motionOn(sensor), lamp);
        assertTrue(driver.isDetecting(sensor));
        es.removeHomeEventListener(first);
        assertTrue(driver.isDetecting(sensor));
        es.removeHomeEventListener(second);
        assertFalse(driver.isDetecting(sensor));
    }

    @Test
    public void producerFiresMotionAndStartsDetectionOnWatchedInstances()
    {
        DeviceInstance lamp = device("Stair lamp", LampDriver.class);
        DeviceInstance sensor = device("Stair sensor", MotionSensorDriver.class);
        DeviceInstance unwatched = device("Loft sensor", MotionSensorDriver.class);
        MotionSensorDriver driver = (MotionSensorDriver)Example.driver(sensor);
        MotionDetectionProducer producer = DriversActivator.getMotionProducer();

        turnsOn(motionOn(sensor), lamp);
        // Detection is stopped first, so the assertions below show that addProducerInstance
        // restarts it, and only for the instance a listener watches.
        driver.stopMotionDetect(sensor);
        producer.addProducerInstance(sensor.getId());
        producer.addProducerInstance(unwatched.getId());
        assertTrue(driver.isDetecting(sensor));
        assertFalse(driver.isDetecting(unwatched));

        // Calling motionDetected on the producer directly fires the trigger for that instance,
        // without going through the driver.
        producer.motionDetected(sensor.getId());
        assertTrue(isOn(lamp));
    }
}
