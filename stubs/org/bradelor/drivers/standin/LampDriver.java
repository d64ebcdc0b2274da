package org.bradelor.drivers.standin;

import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.driverinterfaces.LightingDriver;
import org.bradelor.statemanager.StateManager;

/**
 * Stand-in device: a dimmable lamp. On, off and level are written to the state manager with
 * notify (on 1, off 2; the value is the level).
 */
public class LampDriver implements LightingDriver
{
    public void turnOn(DeviceInstance inst)
    {
        StateManager.getInstance().setState(inst.getId(), 1, 100, true);
    }

    public void turnOff(DeviceInstance inst)
    {
        StateManager.getInstance().setState(inst.getId(), 2, 0, true);
    }

    public void setLevelAsPercentage(int percent, DeviceInstance inst)
    {
        StateManager.getInstance().setState(inst.getId(), 1, percent, true);
    }
}
