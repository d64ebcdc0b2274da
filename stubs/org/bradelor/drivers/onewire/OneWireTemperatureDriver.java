package org.bradelor.drivers.onewire;

import org.bradelor.driverinterfaces.TemperatureSensorDriver;

/**
 * Stand-in device: the 1-Wire temperature sensor driver. Registered under the name of
 * TemperatureSensorDriver, it gives the saved 1-Wire temperature instances this package as their
 * DEVICE_CATEGORY.
 */
public class OneWireTemperatureDriver implements TemperatureSensorDriver
{
}
