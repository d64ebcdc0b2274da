package org.bradelor.bundle.device;

/**
 * Stand-in for the host's marker interface of all device drivers.
 */
public interface BradeLorDriver
{
}
