package org.bradelor.drivers.cameras;

import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.bundle.explorer.Dir;

/**
 * Stand-in for the host's camera files handler.
 */
public class CameraFilesHandler
{
    /**
     * The folder that the instance's property "recording.dir" names, null when unset.
     */
    public static Dir getRecordingLocation(DeviceInstance inst)
    {
        String path = inst.getProperty("recording.dir");
        return (path == null ? null : new Dir(path));
    }
}
