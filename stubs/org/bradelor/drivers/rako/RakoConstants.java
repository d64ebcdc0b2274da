package org.bradelor.drivers.rako;

/**
 * Stand-in for the host's Rako constants: none are used.
 */
public interface RakoConstants
{
}
