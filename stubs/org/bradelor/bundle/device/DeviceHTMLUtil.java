package org.bradelor.bundle.device;

import java.util.List;

import org.bradelor.utils.html.Select;

/**
 * Stand-in for the host's device HTML helpers: selects of device instances.
 */
public class DeviceHTMLUtil
{
    /**
     * A select named prefix + "inst.id" with an {id, name} option for each instance, curVal
     * selected. A null list gives an empty select.
     */
    public static Select getDeviceSelect(List devs, String prefix, String curVal)
    {
        int count = (devs == null ? 0 : devs.size());
        Object[] values = new Object[count];
        for (int i = 0; i < count; i++)
        {
            DeviceInstance inst = (DeviceInstance)devs.get(i);
            values[i] = new String[] {inst.getId(), inst.getName()};
        }
        Object[] curVals = (curVal == null ? null : new Object[] {curVal});
        return new Select(prefix + "inst.id", false, curVals, values);
    }

    public static Select getSelectDeviceByType(String prefix, String curVal, String type)
    {
        return getSelectDeviceByType(prefix, curVal, new String[] {type});
    }

    /**
     * The device select of the instances of those types, null when there are none.
     */
    public static Select getSelectDeviceByType(String prefix, String curVal, String[] types)
    {
        List devs = DeviceManager.getInstance().getDeviceInstancesByType(types);
        if (devs.size() == 0)
            return null;
        return getDeviceSelect(devs, prefix, curVal);
    }
}
