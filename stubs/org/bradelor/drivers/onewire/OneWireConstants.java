package org.bradelor.drivers.onewire;

/**
 * Stand-in for the host's 1-Wire constants: none are used.
 */
public interface OneWireConstants
{
}
