package org.bradelor.drivers.cameras;

/**
 * Stand-in for the host's listener on a camera recording.
 */
public interface RecordListener
{
    public void recordStarted(String instId);

    public void recordFinished(String instId, String filePath);
}
