package com.dalsemi.onewire.container;

/**
 * Stand-in for a 1-Wire API thermometer device container.
 */
public class ThermometerContainer extends OneWireContainer implements TemperatureContainer
{
    public ThermometerContainer(String address)
    {
        super(address, "Thermometer");
    }
}
