package com.dalsemi.onewire.container;

/**
 * Stand-in for the 1-Wire API's interface of temperature sensing devices.
 */
public interface TemperatureContainer
{
}
