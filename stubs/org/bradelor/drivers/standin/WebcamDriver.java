package org.bradelor.drivers.standin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.bundle.explorer.Dir;
import org.bradelor.drivers.cameras.AbstractCameraDriver;
import org.bradelor.drivers.cameras.CameraFilesHandler;
import org.bradelor.drivers.cameras.RecordListener;
import org.bradelor.statemanager.StateManager;

/**
 * Stand-in device: a camera. Snapshots and recordings are files written into the instance's
 * recording location; without one, nothing is written.
 */
public class WebcamDriver extends AbstractCameraDriver
{
    private int m_files = 0;

    public boolean canTurnOnOff()
    {
        return true;
    }

    public void turnOn(DeviceInstance inst)
    {
        StateManager.getInstance().setState(inst.getId(), 1, 0, true);
    }

    public String grabSnapshot(DeviceInstance inst)
    {
        String name = "snapshot-" + inst.getId() + "-" + (++m_files) + ".jpg";
        write(inst, name, "snapshot of " + inst.getName());
        return name;
    }

    public void capture(DeviceInstance inst, int seconds, RecordListener listener)
    {
        String name = "recording-" + inst.getId() + "-" + (++m_files) + ".avi";
        if (listener != null)
            listener.recordStarted(inst.getId());
        File file = write(inst, name, seconds + " seconds of " + inst.getName());
        if (listener != null && file != null)
            listener.recordFinished(inst.getId(), file.getPath());
    }

    /** The file written, null when there is no recording location or it fails. */
    private File write(DeviceInstance inst, String name, String content)
    {
        Dir dir = CameraFilesHandler.getRecordingLocation(inst);
        if (dir == null)
            return null;
        File file = new File(dir.getPath(), name);
        file.getParentFile().mkdirs();
        try
        {
            FileWriter out = new FileWriter(file);
            out.write(content);
            out.close();
            return file;
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
